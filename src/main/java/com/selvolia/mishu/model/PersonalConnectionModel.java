/*
 * Issues the job requests for a connection's job page: job detail, applying with a resume, pausing
 * or republishing, refreshing, and a relation lookup. handleRequest and refreshPosition need the
 * PersonalJobParam from the two-argument constructor and do nothing without it; the other methods
 * need only a non-null context. Results go to three small listener interfaces. Many outcomes are
 * shown to the user with UiUtils toasts or a dialog instead of reaching a listener.
 */
package com.selvolia.mishu.model;

import android.content.Context;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.model.result.BaseResult;
import com.calrero.swift.net.request.http.HttpRequest;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.PausePositionParam;
import com.selvolia.mishu.net.param.PersonalJobParam;
import com.selvolia.mishu.net.param.QuickAddInterestedFriendsParam;
import com.selvolia.mishu.net.param.SendResumeParam;
import com.selvolia.mishu.net.result.PersonalJobResult;
import com.selvolia.mishu.net.result.RelationResult;
import com.selvolia.mishu.net.result.SendResumeResult;
import com.selvolia.mishu.util.ResultUtils;
import com.selvolia.mishu.util.UiUtils;

@SuppressWarnings("rawtypes")
public class PersonalConnectionModel {
    Context mContext;
    /**
     * Job query params, set only by the two-argument constructor and left null by the
     * single-context one.
     */
    public PersonalJobParam jobParam;

    public PersonalConnectionModel(PersonalJobParam param, Context cxt) {
        this.jobParam = param;
        this.mContext = cxt;
    }

    public PersonalConnectionModel(Context cxt) {
        this.mContext = cxt;
    }

    public void handleRequest(final PersonalConnectionListener listener) {
        // Without jobParam nothing is sent and the listener is not called.
        if (jobParam != null) {
            HttpRequest thread = new HttpRequest(this.mContext);
            thread.param(jobParam)
                    .callback(new HttpRequest.ResponseListener<PersonalJobResult>() {

                        @Override
                        public void onResponse(PersonalJobResult response) {
                            if (ResultUtils.isSuccess(mContext, response)) {
                                if (response != null && response.data != null
                                        && response.data.jobInfo != null) {
                                    listener.success(response.data.jobInfo);
                                }
                            } else {
                                // Of the unsuccessful results only code "5132" reaches failed, and
                                // it passes the code itself rather than a message; other codes and
                                // transport errors notify nobody.
                                if ("5132".equals(response.code)) {
                                    listener.failed(response.code);
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(RequestError error) {
                        }
                    }, PersonalJobResult.class)
                    .url(ApiConfig.HOST + "/a/t/c2c/job/query-detail.json").submit();
        }
    }

    /**
     * 发送简历
     * 
     * @param isChineseVerson 是否发送中文版简历
     * @param jobId 职位ID
     * @param listener 监听
     */
    public void sendResume(final boolean isChineseVerson, long jobId, final ResumeListener listener) {
        if (this.mContext != null) {
            // The language flag picks which stored resume id to send: the Chinese one when true,
            // the English one otherwise.
            String resumeId = isChineseVerson ? ActionBarHelper.getChineseResumeId() : ActionBarHelper.getEnglishResumeId();
            SendResumeParam sendParam = new SendResumeParam(resumeId, jobId);
            HttpRequest thread = new HttpRequest(this.mContext);
            thread.param(sendParam)
                    .url(ApiConfig.HOST + "/a/t/c2c/job/apply.json")
                    .callback(new HttpRequest.ResponseListener<SendResumeResult>() {

                        @Override
                        public void onResponse(SendResumeResult response) {
                            if (ResultUtils.isSuccess(mContext, response)) {
                                SendResumeResult.SendResumeData data = response.data;
                                if (data != null) {
                                    // When the server flags the resume as incomplete
                                    // (resIsUnintegrity equal to 1), an integrity dialog is shown
                                    // instead of calling success; the 1 or 2 passed on follows the
                                    // Chinese or English choice.
                                    if (data.resIsUnintegrity == 1) {
                                        UiUtils.showResumeIntegrityDialog(mContext, data.integrity, isChineseVerson ? 1 : 2, UiUtils.getIntegrityMessage(data.integrity));
                                    } else {
                                        listener.success();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(RequestError e) {
                        }
                    }, SendResumeResult.class).submit();
        }
    }

    /**
     * 暂停/恢复一个职位
     * 
     * @param jobId
     * @param url 暂停职位url：/a/t/c2c/job/pause.json--恢复职位url:/a/t/c2c/job/republish.json
     */
    public void pauseAndRecoverPosition(long jobId, final String url, final PersonalConnectionListener listener) {
        if (this.mContext != null) {
            HttpRequest thread = new HttpRequest(this.mContext);
            // The url is appended to HOST as given; the request shows loading and is marked not
            // cancelable.
            thread.url(ApiConfig.HOST + url)
                    .param(new PausePositionParam(jobId)).showLoading(true).cancelable(false)
                    .submit(new HttpRequest.ResponseListener<BaseResult>() {

                        @Override
                        public void onResponse(BaseResult response) {
                            if (ResultUtils.isSuccess(mContext, response)) {
                                // Any url other than the pause path is treated as republish, so
                                // success reports one of the two fixed paths, not the url that was
                                // passed. For example, "/a/t/c2c/job/republish.json" takes the
                                // else branch and reports the republish path.
                                if ("/a/t/c2c/job/pause.json".equals(url)) {
                                    listener.success("/a/t/c2c/job/pause.json");
                                    UiUtils.showToast("暂停职位成功");
                                } else {
                                    listener.success("/a/t/c2c/job/republish.json");
                                    UiUtils.showToast("恢复职位成功");
                                }
                            } else {
                                UiUtils.showToast(response.msg);
                            }
                        }

                        @Override
                        public void onErrorResponse(RequestError e) {
                            // Errors follow the same rule: only the exact pause path gets the
                            // pause-failure toast, and every other url gets the republish one.
                            if ("/a/t/c2c/job/pause.json".equals(url)) {
                                UiUtils.showToast("暂停职位失败");
                            } else {
                                UiUtils.showToast("恢复职位失败");
                            }
                        }
                    }, BaseResult.class);
        }
    }

    /**
     * 刷新一个职位
     * 
     * @param listener
     */
    public void refreshPosition(final ResumeListener listener) {
        // Needs both jobParam and context, and sends the same jobParam that handleRequest uses,
        // here to the refresh endpoint.
        if (this.jobParam != null && this.mContext != null) {
            HttpRequest thread = new HttpRequest(this.mContext);
            thread.param(jobParam)
                    .callback(new HttpRequest.ResponseListener<BaseResult>() {

                        @Override
                        public void onResponse(BaseResult response) {
                            if (ResultUtils.isSuccess(mContext, response)) {
                                UiUtils.showToast("刷新成功");
                                listener.success();
                            } else {
                                // Failure messages go only to a toast, since ResumeListener has no
                                // failure method.
                                UiUtils.showToast(response.msg);
                            }
                        }

                        @Override
                        public void onErrorResponse(RequestError error) {
                            UiUtils.showToast("刷新失败");
                        }
                    }, BaseResult.class).url(ApiConfig.HOST + "/a/t/c2c/job/refresh-job.json").submit();
        }
    }

    /**
     * 获取连接详情(friendRelation)
     * 
     * @param otherId
     * @param listener
     */
    @Deprecated
    @SuppressWarnings("unchecked")
    public void getRelation(int otherId, final RelationListener listener) {
        // The param is built before the context check, but the request is sent only when context
        // is non-null.
        final QuickAddInterestedFriendsParam param = new QuickAddInterestedFriendsParam();
        param.otherId = otherId;
        if (this.mContext != null) {
            HttpRequest thread = new HttpRequest(this.mContext);
            thread.callback(new HttpRequest.ResponseListener<RelationResult>() {
                @Override
                public void onResponse(RelationResult result) {

                    // Only a successful result with data reaches the listener; failures and
                    // transport errors notify nobody.
                    if (ResultUtils.isSuccess(mContext, result) == true && result.data != null) {
                        listener.success(result.data.relation);
                    }
                }

                @Override
                public void onErrorResponse(RequestError e) {
                }
            }, RelationResult.class).url(ApiConfig.HOST + "/a/t/conn/c-relation.json").param(param).submit();
        }
    }

    /**
     * success(dto) comes from handleRequest, success(url) from pauseAndRecoverPosition with the
     * pause or republish path, and failed from handleRequest's one coded case.
     */
    public interface PersonalConnectionListener {
        public void success(PersonalJobResult.ConnectionJobDetailDto dto);

        public void success(String url);

        public void failed(String msg);
    }

    public interface ResumeListener {
        public void success();
    }

    public interface RelationListener {
        public void success(int relation);
    }
}
