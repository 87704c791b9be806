/*
 * Serializable triple of name, code and a marked flag, all public, with toString printing each of
 * them.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

public class MarkedNameCodeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String code;
    public boolean marked;

    @Override
    public String toString() {
        return "MarkedNameCodeDto [name=" + name + ", code=" + code + ", marked="
                + marked + "]";
    }

}
