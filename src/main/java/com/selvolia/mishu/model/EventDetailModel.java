/*
 * Issues the event detail screen's server calls (loading the detail, following, starting or
 * ending, liking, signing up, paging shares, comments and likes, and adding or deleting comments)
 * and reports each outcome to a SubscribeCallback. Every response is first checked with
 * DensityUtil.isValid. A valid response goes to success, and an invalid one or a network error
 * goes to failed, apart from one code override in the detail load. The detail load reports to the
 * callback stored by setModelListener, while the other methods report to the callback passed with
 * each call. Detail, paging and comment requests reuse one lazily created RequestBuilder per
 * endpoint, and the follow, start/end, like and signup requests build a new one each time.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.callback.SubscribeCallback;
import com.selvolia.mishu.net.param.EventAddCommentParam;
import com.selvolia.mishu.net.param.EventCommentParam;
import com.selvolia.mishu.net.param.EventDelCommentParam;
import com.selvolia.mishu.net.param.EventDetailParam;
import com.selvolia.mishu.net.param.EventSignupParam;
import com.selvolia.mishu.net.result.EventAddCommentResult;
import com.selvolia.mishu.net.result.EventCommentResult;
import com.selvolia.mishu.net.result.EventDetailResult;
import com.selvolia.mishu.net.result.EventLikeResult;
import com.selvolia.mishu.net.result.EventShareResult;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtil;

public class EventDetailModel {
    /**
     * Receives the detail load's results only. It is read when the response arrives, so it can be
     * set or replaced after loadEventDetail is called, as long as that happens before the
     * response. While it is null, detail responses are dropped without effect.
     */
    SubscribeCallback mListener;
    Context mContext;
    /**
     * Created on the first loadEventDetail call and kept. Its URL and listener are bound once, so
     * later calls only swap the param and execute again.
     */
    private RequestBuilder<EventDetailResult> mEventDetailOperate;
    /**
     * Each of these builders is created on first use by its method and then reused. Unlike the
     * detail builder, each has its listener replaced on every call so that it carries that call's
     * callback.
     */
    private RequestBuilder<EventShareResult> mShareOperate;
    private RequestBuilder<EventCommentResult> mCommentOperate;
    private RequestBuilder<EventLikeResult> mLikeOperate;
    private RequestBuilder<EventAddCommentResult> mAddCommentOperate;
    private RequestBuilder<ApiResponse> mDeleteCommontOperate;

    public EventDetailModel(Context context) {
        mContext = context;
    }

    public void loadEventDetail(final long eventId) {
        // Only the first call builds and configures the request; later calls skip this block and
        // reuse the configured builder.
        if (mEventDetailOperate == null) {
            mEventDetailOperate = new RequestBuilder<>(mContext);
            mEventDetailOperate.url(ApiConfig.baseUrl + "/a/t/activity/detail.json").listener(new RequestBuilder.Listener<EventDetailResult>() {
                @Override
                public void onResponse(EventDetailResult response) {
                    boolean isValid = DensityUtil.isValid(mContext, response);
                    if (mListener != null) {
                        // code 5136 is still delivered as a result, with status 5
                        if ("5136".equals(response.code)) {
                            // The override discards both the isValid outcome and any data the
                            // server sent. Data becomes a new EventDetailData with only status
                            // set, so the callback sees a success with status 5. This happens only
                            // while mListener is non-null.
                            isValid = true;
                            response.data = new EventDetailResult.EventDetailData();
                            response.data.status = 5;
                        }
                        if (isValid) {
                            mListener.success(response);
                        } else {
                            mListener.failed();
                        }
                    }
                }

                @Override
                public void onErrorResponse(RequestError networkError) {
                    if (mListener != null) {
                        mListener.failed();
                    }
                }
            }, EventDetailResult.class);

        }
        // The param is set on every call before execute, so each load sends that call's eventId
        // through the shared builder.
        mEventDetailOperate.param(new EventDetailParam(eventId));
        mEventDetailOperate.execute();
    }

    /**
     * Sets the callback used by loadEventDetail only; every other method takes its own listener
     * argument instead.
     */
    public void setModelListener(SubscribeCallback listener) {
        mListener = listener;
    }

    /**
     * Follows when isFollow is true and unfollows otherwise, choosing between two endpoints. The
     * outcome is shown as a toast even when listener is null.
     */
    public void attention(long eventId, final boolean isFollow, final SubscribeCallback listener) {
        String api = isFollow ? ApiConfig.baseUrl + "/a/t/activity/follow.json" :
                ApiConfig.baseUrl + "/a/t/activity/unfollow.json";
        new RequestBuilder<ApiResponse>(mContext).url(api)
                .param(new EventDetailParam(eventId))
                .listener(new RequestBuilder.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        boolean isValid = DensityUtil.isValid(mContext, response);
                        // The toast is shown before the listener check, so it appears on every
                        // response, valid or not.
                        attentionToast(isFollow, isValid);
                        if (listener != null) {
                            if (isValid) {
                                listener.success(response);
                            } else {
                                listener.failed();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(RequestError networkError) {
                        // A network error counts as a failed follow or unfollow for the toast.
                        attentionToast(isFollow, false);
                        if (listener != null) {
                            listener.failed();
                        }
                    }
                }, ApiResponse.class).execute();
    }

    /**
     * Picks one of four toast texts from the two flags: the outer branch is the action and the
     * inner branch is success or failure. For example, isFollow false with isSuc true selects the
     * third text.
     */
    final void attentionToast(boolean isFollow, boolean isSuc) {
        if (isFollow) {
            if (isSuc) {
                ToastUtil.show("已关注");
            } else {
                ToastUtil.show("关注失败");
            }
        } else {
            if (isSuc) {
                ToastUtil.show("已取消关注");
            } else {
                ToastUtil.show("取消关注失败");
            }
        }
    }

    /**
     * Starts the event when isStart is true and ends it otherwise. The request is dispatched
     * through send with no separate execute call, and success passes on the full response.
     */
    public void controlEvent(long eventId, boolean isStart, final SubscribeCallback listener) {
        String api = isStart ? ApiConfig.baseUrl + "/a/t/activity/start.json" :
                ApiConfig.baseUrl + "/a/t/activity/end.json";
        new RequestBuilder<ApiResponse>(mContext).url(api)
                .param(new EventDetailParam(eventId))
                .send(new RequestBuilder.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        boolean isValid = DensityUtil.isValid(mContext, response);
                        if (listener != null) {
                            if (isValid) {
                                listener.success(response);
                            } else {
                                listener.failed();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(RequestError networkError) {
                        if (listener != null) {
                            listener.failed();
                        }
                    }
                }, ApiResponse.class);
    }

    /**
     * Likes or unlikes according to isLike. On success the callback receives the isLike flag
     * rather than the response, so the caller learns which action went through.
     */
    public void praiseEvent(long eventId, final boolean isLike, final SubscribeCallback listener) {
        String api = isLike ? ApiConfig.baseUrl + "/a/t/activity/like.json" :
                ApiConfig.baseUrl + "/a/t/activity/dislike.json";
        new RequestBuilder<ApiResponse>(mContext).url(api).
                param(new EventDetailParam(eventId)).send(new RequestBuilder.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                boolean isValid = DensityUtil.isValid(mContext, response);
                if (listener != null) {
                    if (isValid) {
                        listener.success(isLike);
                    } else {
                        listener.failed();
                    }
                }
            }

            @Override
            public void onErrorResponse(RequestError networkError) {
                if (listener != null) {
                    listener.failed();
                }
            }
        }, ApiResponse.class);

    }

    /**
     * Registers for the event with the remark sent alongside the id in EventSignupParam. It always
     * uses a fresh builder dispatched through send.
     */
    public void singupEvent(long eventId, String remark, final SubscribeCallback listener) {
        new RequestBuilder<ApiResponse>(mContext).url(ApiConfig.baseUrl + "/a/t/activity/register.json")
                .param(new EventSignupParam(eventId, remark)).send(new RequestBuilder.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                boolean isValid = DensityUtil.isValid(mContext, response);
                if (listener != null) {
                    if (isValid) {
                        listener.success(response);
                    } else {
                        listener.failed();
                    }
                }
            }

            @Override
            public void onErrorResponse(RequestError networkError) {
                if (listener != null) {
                    listener.failed();
                }
            }
        }, ApiResponse.class);
    }

    /**
     * 加载share页面
     */
    public void loadShareData(long eventId, long timestamp, int direction, final SubscribeCallback<EventShareResult> listener) {
        // The URL is set once on creation; the listener and param below are reset on every call.
        if (mShareOperate == null) {
            mShareOperate = new RequestBuilder<>(mContext);
            mShareOperate.url(ApiConfig.baseUrl + "/a/t/activity/share-page.json");
        }
        // The builder is shared across calls, so rebinding the listener here makes this call's
        // callback the receiver.
        mShareOperate.listener(new RequestBuilder.Listener<EventShareResult>() {
            @Override
            public void onResponse(EventShareResult response) {
                boolean isValid = DensityUtil.isValid(mContext, response);
                if (listener != null) {
                    if (isValid) {
                        listener.success(response);
                    } else {
                        listener.failed();
                    }
                }
            }

            @Override
            public void onErrorResponse(RequestError networkError) {
                if (listener != null) {
                    listener.failed();
                }
            }
        }, EventShareResult.class);
        // The share, comment and like pages all send EventCommentParam built from eventId,
        // timestamp and direction.
        mShareOperate.param(new EventCommentParam(eventId, timestamp, direction));
        mShareOperate.execute();
    }

    /**
     * 评论页面的分页加载
     */
    public void loadCommentData(long eventId, long timestamp, int direction, final SubscribeCallback<EventCommentResult> listener) {
        if (mCommentOperate == null) {
            mCommentOperate = new RequestBuilder<>(mContext);
            mCommentOperate.url(ApiConfig.baseUrl + "/a/t/activity/comment-page.json");
        }
        mCommentOperate.listener(new RequestBuilder.Listener<EventCommentResult>() {
            @Override
            public void onResponse(EventCommentResult response) {
                boolean isValid = DensityUtil.isValid(mContext, response);
                if (listener != null) {
                    if (isValid) {
                        listener.success(response);
                    } else {
                        listener.failed();
                    }
                }
            }

            @Override
            public void onErrorResponse(RequestError networkError) {
                if (listener != null) {
                    listener.failed();
                }
            }
        }, EventCommentResult.class);
        // Set after the listener, so the executed request carries both this call's param and this
        // call's callback.
        mCommentOperate.param(new EventCommentParam(eventId, timestamp, direction));
        mCommentOperate.execute();
    }

    /**
     * 赞页面的分页加载
     */
    public void loadLikeData(long eventId, long timestamp, int direction, final SubscribeCallback<EventLikeResult> listener) {
        // Same shape as loadCommentData, differing only in endpoint and result type.
        if (mLikeOperate == null) {
            mLikeOperate = new RequestBuilder<>(mContext);
            mLikeOperate.url(ApiConfig.baseUrl + "/a/t/activity/like-page.json");
        }
        mLikeOperate.listener(new RequestBuilder.Listener<EventLikeResult>() {
            @Override
            public void onResponse(EventLikeResult response) {
                boolean isValid = DensityUtil.isValid(mContext, response);
                if (listener != null) {
                    if (isValid) {
                        listener.success(response);
                    } else {
                        listener.failed();
                    }
                }
            }

            @Override
            public void onErrorResponse(RequestError networkError) {
                if (listener != null) {
                    listener.failed();
                }
            }
        }, EventLikeResult.class);
        mLikeOperate.param(new EventCommentParam(eventId, timestamp, direction));
        mLikeOperate.execute();
    }

    /**
     * 删除活动评论
     */
    public void deleteCommont(long eventId, long commentId, final SubscribeCallback listener) {
        // Reuses one builder across deletions. The event id and comment id of the comment to
        // remove are sent in EventDelCommentParam.
        if (mDeleteCommontOperate == null) {
            mDeleteCommontOperate = new RequestBuilder<>(mContext);
            mDeleteCommontOperate.url(ApiConfig.baseUrl + "/a/t/activity/comment/delete.json");
        }
        mDeleteCommontOperate.listener(new RequestBuilder.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                boolean isValid = DensityUtil.isValid(mContext, response);
                if (listener != null) {
                    if (isValid) {
                        // Success carries null, so the callback receives no server data and has to
                        // rely on its own record of which comment was removed.
                        listener.success(null);
                    } else {
                        listener.failed();
                    }
                }
            }

            @Override
            public void onErrorResponse(RequestError networkError) {
                if (listener != null) {
                    listener.failed();
                }
            }
        }, ApiResponse.class);
        mDeleteCommontOperate.param(new EventDelCommentParam(eventId, commentId));
        mDeleteCommontOperate.execute();
    }

    /**
     * 发表评论
     */
    public void sendComment(long eventId, long pid, String comment, final SubscribeCallback<EventAddCommentResult> listener) {
        if (mAddCommentOperate == null) {
            mAddCommentOperate = new RequestBuilder<>(mContext);
            mAddCommentOperate.url(ApiConfig.baseUrl + "/a/t/activity/comment.json");
        }
        mAddCommentOperate.listener(new RequestBuilder.Listener<EventAddCommentResult>() {
            @Override
            public void onResponse(EventAddCommentResult response) {
                boolean isValid = DensityUtil.isValid(mContext, response);
                if (listener != null) {
                    if (isValid) {
                        listener.success(response);
                    } else {
                        listener.failed();
                    }
                }
            }

            @Override
            public void onErrorResponse(RequestError networkError) {
                if (listener != null) {
                    listener.failed();
                }
            }
        }, EventAddCommentResult.class);
        // pid is sent together with the event id and comment text. On success the callback
        // receives the parsed EventAddCommentResult as is.
        mAddCommentOperate.param(new EventAddCommentParam(eventId, pid, comment));
        mAddCommentOperate.execute();
    }
}
