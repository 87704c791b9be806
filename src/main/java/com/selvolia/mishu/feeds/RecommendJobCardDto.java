package com.selvolia.mishu.feeds;

import java.io.Serializable;

/**
 * One job card of a feed's extension list (FeedExtDto); nothing reads its fields yet.
 */
public class RecommendJobCardDto implements Serializable {
}
