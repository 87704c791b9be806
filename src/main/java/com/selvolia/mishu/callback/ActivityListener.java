package com.selvolia.mishu.callback;

/**
 * What a page that opens the answer detail hands to it (AnswerDetailActivity.setListener).
 */
public interface ActivityListener {
}
