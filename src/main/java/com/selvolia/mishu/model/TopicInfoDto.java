/*
 * Serializable record of a topic id with an index and a length; all three are boxed, so each may
 * be null, and toString prints them.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

public class TopicInfoDto  implements Serializable {
    public Long      topicId;
    public Integer   index ;
    public Integer   length;

    @Override
    public String toString() {
        return "TopicInfoDto{" +
                "topicId=" + topicId +
                ", index=" + index +
                ", length=" + length +
                '}';
    }
}
