/*
 * Sprinkles model stored in the wenda table that also serves as a container. fromQuestion turns
 * the datas array of a server reply into child WenDaInfo objects, one per array element, and
 * returns a parent that holds only that list. Each child gets its qq_id, qa_id, title, detail,
 * photo and ding count from its JSON item, while the parent's own columns stay at their defaults.
 * A WenDaTodayInfo can be attached through setWenDaToday and read back with getWenDaToday.
 */
package com.selvolia.mishu.model;

import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;
import se.emilsjolander.sprinkles.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table("wenda")
public class WenDaInfo extends Model implements Serializable {
    private static final String KEY_SUBITEMS = "items";
    private static final String KEY_QQ_ID = "qq_id";
    private static final String KEY_QA_ID = "qa_id";
    private static final String KEY_QUESTION_TITLE = "question_desc";
    private static final String KEY_QUESTION_DETAIL = "answer_desc";
    /**
     * The JSON key here is dingCount while the database column is ding_count. The other persisted
     * fields reuse their JSON key constants as column names.
     */
    private static final String KEY_DING_COUNT = "dingCount";
    private static final String KEY_ANSWER_USER_PHOTO = "answer_user_photo";

    private static final String KEY_DAILY_RECONMEND_QQ_ID = "qq_id";
    private static final String KEY_DAILY_RECOMMEND_QA_ID = "qa_id";
    private static final String KEY_DAILY_RECOMMEND_ICON = "qt_img";

    @Column(KEY_QQ_ID)
    private int mQqId;
    @Column(KEY_QA_ID)
    private int mQaId;
    @Column("ding_count")
    private int mDingCount;
    @Column(KEY_ANSWER_USER_PHOTO)
    private String mAnswerUserPhoto;
    @Column(KEY_QUESTION_TITLE)
    private String mQuestionTitle;
    @Column(KEY_QUESTION_DETAIL)
    private String mQuestionDetail;
    /**
     * This list and todayInfo carry no Column annotation, unlike the fields above.
     */
    private List<WenDaInfo> mQuestionCommentInfos;

    private WenDaTodayInfo todayInfo;

    /**
     * Primary key, marked so the database assigns it on insert.
     */
    @AutoIncrement()
    @Key
    @Column("id")
    private long id;

    public static WenDaInfo fromQuestion(JSONObject jsonObject) {
        WenDaInfo questionListInfo = new WenDaInfo();
        List<WenDaInfo> questionCommentInfos = new ArrayList<WenDaInfo>();
        // If the reply has no datas array, items is null and items.length() throws
        // NullPointerException, which the catch below does not cover.
        JSONArray items = jsonObject.optJSONArray("datas");
        try {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                WenDaInfo questionCommentInfo = new WenDaInfo();
                // optInt and optString fill a missing key with 0 or an empty string, so an
                // incomplete item still yields a child.
                questionCommentInfo.setQqId(item.optInt(KEY_QQ_ID));
                questionCommentInfo.setQaId(item.optInt(KEY_QA_ID));
                questionCommentInfo.setQuestionTitle(item.optString(KEY_QUESTION_TITLE));
                questionCommentInfo.setAnswerUserPhoto(item.optString(KEY_ANSWER_USER_PHOTO));
                questionCommentInfo.setDingCount(item.optInt(KEY_DING_COUNT));
                questionCommentInfo.setQuestionDetail(item.optString(KEY_QUESTION_DETAIL));
                questionCommentInfos.add(questionCommentInfo);
            }
            // Runs only after the whole loop succeeds. If any element is not a JSON object,
            // getJSONObject throws and the stack trace is printed. The parent is then returned
            // with a null list, and the items already parsed are dropped.
            questionListInfo.setQuestionCommentInfos(questionCommentInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return questionListInfo;
    }


    public int getQqId() {
        return mQqId;
    }

    public void setQqId(int qqId) {
        mQqId = qqId;
    }

    public int getQaId() {
        return mQaId;
    }

    public void setQaId(int qaId) {
        mQaId = qaId;
    }

    public int getDingCount() {
        return mDingCount;
    }

    public void setDingCount(int dingCount) {
        mDingCount = dingCount;
    }

    public String getAnswerUserPhoto() {
        return mAnswerUserPhoto;
    }

    public void setAnswerUserPhoto(String answerUserPhoto) {
        mAnswerUserPhoto = answerUserPhoto;
    }

    public String getQuestionTitle() {
        return mQuestionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        mQuestionTitle = questionTitle;
    }

    public List<WenDaInfo> getQuestionCommentInfos() {
        return mQuestionCommentInfos;
    }

    public String getQuestionDetail() {
        return mQuestionDetail;
    }

    public void setQuestionDetail(String questionDetail) {
        mQuestionDetail = questionDetail;
    }

    public void setQuestionCommentInfos(List<WenDaInfo> questionCommentInfos) {
        mQuestionCommentInfos = questionCommentInfos;
    }


    public void setWenDaToday(WenDaTodayInfo wenDaToday) {
        todayInfo = wenDaToday;
    }

    public WenDaTodayInfo getWenDaToday() {
        return todayInfo;
    }

}
