/*
 * Turns three shapes of server JSON into QuestionCommentInfo objects and, for an answer detail,
 * stores one row per qa_id in the answerdetail table through Sprinkles. fromQuestionComment and
 * fromAnswerList each build a parent that holds only a total or the question, plus a list of child
 * instances, one per element of the items array, with either comment fields or answer fields
 * filled in. fromDetail fills a single instance from data.proxyQaQuestionDto, reuses any saved row
 * with the same qa_id, keeps the whole response text in detailJson and saves it. The one class
 * thus serves as container, list row and cached detail, and each path fills a different subset of
 * fields.
 */
package com.selvolia.mishu.model;

import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;
import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.Query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the fields carrying a Column annotation (id, detail_json and qa_id) map to columns of this
 * table; every other field is filled from JSON by a parser and is not restored by a query.
 */
@Table("answerdetail")
public class QuestionCommentInfo extends Model implements Serializable {

    /**
     * Version tag for Java serialization, which also writes the unmapped fields and the child
     * list.
     */
    private static final long serialVersionUID = 1L;
    /**
     * JSON key names as the server sends them; several differ from the field they feed, so match
     * on the key string, not the constant name.
     */
    private static final String KEY_QQ_ID = "qq_id";
    private static final String KEY_COMMENT_COUNT = "commentCount";
    private static final String KEY_DING_COUNT = "dingCount";
    private static final String KEY_QUESTION_CONTENT = "question_content";
    private static final String KEY_QUESTION_JOB_TITLE = "question_jobtitle";
    /**
     * Despite the constant's name this key reads answer_user_jobtitle_name, and both answer
     * parsers store it in mQuestionJobTitleName.
     */
    private static final String KEY_QUESTION_JOB_TITLE_NAME = "answer_user_jobtitle_name";
    private static final String KEY_ANSWER_CONTENT = "answer_content";
    private static final String KEY_ANSWER_USER_NAME = "answer_user_name";
    private static final String KEY_ANSWER_USER_PHOTO = "answer_user_photo";
    private static final String KEY_ANSWER_USER_INDUSTRY = "answer_user_industry";
    private static final String KEY_ANSWER_USER_INDUSTRY_NAME = "answer_user_industry_name";
    private static final String KEY_USER_TYPE = "answer_user_type";
    private static final String KEY_ANSWER_USER_KIND = "answer_user_kind";
    private static final String KEY_ANSWER_USER_ID = "answer_user_id";
    private static final String KEY_ANSWER_TIME = "answer_time";
    private static final String KEY_QA_ID = "qa_id";
    private static final String KEY_IS_LIKED = "isLiked";

    /**
     * Keys of one element of the items array, read only by fromQuestionComment.
     */
    private static final String KEY_COMMENT_ID = "comment_id";
    private static final String KEY_COMMENT_CONTENT = "comment_content";
    private static final String KEY_COMMENT_USER_NAME = "comment_user_name";
    private static final String KEY_COMMENT_USER_PHOTO = "comment_user_photo";
    private static final String KEY_COMMENT_USER_TYPE = "comment_user_type";
    private static final String KEY_COMMENT_USER_KIND = "comment_user_kind";
    private static final String KEY_COMMENT_USER_ID = "comment_user_id";
    private static final String KEY_COMMENT_TIME = "comment_time";

    /**
     * Name of the array both list parsers walk; each element becomes one child instance.
     */
    private static final String KEY_SUBITEMS = "items";
    private static final String KEY_QUESTION_COMMENT_TOTAL_COUNT = "totalcount";

    /**
     * Row key the database assigns on first save; fromDetail keeps it by reloading the earlier
     * row, so a later save updates that row rather than adding another.
     */
    @AutoIncrement
    @Column("id")
    @Key
    private long id;

    /**
     * Text of the whole response passed to fromDetail, not only the inner detail object.
     */
    @Column("detail_json")
    private String detailJson;

    /**
     * None of the fields from here to mQuestionAnonymity has a Column annotation; they hold values
     * only while the object lives, or through Java serialization.
     */
    private int mQqId;
    private int mDingCount;
    private int mCommentCount;
    private String mQuestionContent;
    private String mQuestionJobTitle;
    private String mQuestionJobTitleName;
    private String mAnswerContent;
    private String mAnswerUserName;
    private String mAnswerUserPhoto;
    private String mAnswerUserIndustry;
    private String mAnswerUserIndustryName;
    private String mAnswerUserType;
    private String mAnswerUserKind;
    private int mAnswerUserId;
    private String mAnswerTime;

    private int mIsLiked;

    /**
     * Comment fields, set only on the children built by fromQuestionComment.
     */
    private int mCommentId;
    private String mCommentContent;
    private String mCommentUserName;
    private String mCommentUserPhoto;
    private String mCommentUserType;
    private String mCommentUserKind;
    private int mCommentUserId;
    private String mCommentTime;

    /**
     * Receives answer_user_type in fromAnswerList and fromDetail; mAnswerUserType, despite its
     * name, is set by none of the three parsers and stays null unless a caller sets it.
     */
    private String mUserType;

    /**
     * Children built from the items array; null on instances from fromDetail and on the children
     * themselves, since only the two list parsers set it.
     */
    private List<QuestionCommentInfo> mQuestionCommentInfos;

    /**
     * Set only by fromQuestionComment from totalcount and independent of the list size: totalcount
     * 30 with 10 items gives 30 here and 10 children.
     */
    private int mTotalCount;

    /**
     * Set only by fromDetail, from questionAnonymity, 0 when absent.
     */
    private int mQuestionAnonymity;

    /**
     * The third mapped column, and the value fromDetail searches by when it looks for an earlier
     * row.
     */
    @Column(KEY_QA_ID)
    private int mQaId;

    /**
     * Builds a container from a comment page: totalcount goes on the parent, and each items
     * element becomes a child with the comment's id, content and time, the commenting user's
     * photo, name, type, kind and id, plus qq_id and qa_id. Missing string keys give empty strings
     * and missing numbers 0; nothing is saved.
     */
    public static QuestionCommentInfo fromQuestionComment(JSONObject jsonObject) throws JSONException {
        QuestionCommentInfo questionCommentInfo = new QuestionCommentInfo();
        questionCommentInfo.setTotalCount(jsonObject.optInt(KEY_QUESTION_COMMENT_TOTAL_COUNT, 0));
        // Precondition: items must be present and an array, since the loop reads its length
        // directly; an empty array yields an empty child list.
        JSONArray subitems = jsonObject.optJSONArray(KEY_SUBITEMS);
        List<QuestionCommentInfo> quCommentInfos = new ArrayList<QuestionCommentInfo>();
        for (int i = 0; i < subitems.length(); i++) {
            // getJSONObject throws JSONException if an element is not an object, which ends the
            // whole parse and returns nothing.
            JSONObject item = subitems.getJSONObject(i);
            QuestionCommentInfo qcInfo = new QuestionCommentInfo();
            qcInfo.setCommentUserPhoto(item.optString(KEY_COMMENT_USER_PHOTO));
            qcInfo.setCommentUserName(item.optString(KEY_COMMENT_USER_NAME));
            qcInfo.setCommentTime(item.optString(KEY_COMMENT_TIME));
            qcInfo.setCommentUserType(item.optString(KEY_COMMENT_USER_TYPE));
            qcInfo.setCommentContent(item.optString(KEY_COMMENT_CONTENT));
            qcInfo.setCommentId(item.optInt(KEY_COMMENT_ID));
            qcInfo.setCommentUserKind(item.optString(KEY_COMMENT_USER_KIND));
            qcInfo.setCommentUserId(item.optInt(KEY_COMMENT_USER_ID));
            qcInfo.setQqId(item.optInt(KEY_QQ_ID));
            qcInfo.setQaId(item.optInt(KEY_QA_ID));
            quCommentInfos.add(qcInfo);
        }
        questionCommentInfo.setQuestionCommentInfos(quCommentInfos);
        return questionCommentInfo;
    }

    /**
     * Builds a container from an answer list: the question text and qq_id go from qqQuestionDto
     * onto the parent, and each items element becomes a child with the answer fields, dingCount,
     * isLiked, qq_id and qa_id. Unlike fromQuestionComment it sets no total count, and like it
     * saves nothing.
     */
    public static QuestionCommentInfo fromAnswerList(JSONObject jsonObject) throws JSONException {
        JSONArray subitems = jsonObject.optJSONArray(KEY_SUBITEMS);
        QuestionCommentInfo questionCommentInfo = new QuestionCommentInfo();
        List<QuestionCommentInfo> answerActivityInfos = new ArrayList<QuestionCommentInfo>();
        // Precondition: both qqQuestionDto and items must be present, as each is used without a
        // null check.
        JSONObject qqObj = jsonObject.optJSONObject("qqQuestionDto");
        questionCommentInfo.setQuestionContent(qqObj.optString(KEY_QUESTION_CONTENT));
        questionCommentInfo.setQqId(qqObj.optInt(KEY_QQ_ID));
        for (int i = 0; i < subitems.length(); i++) {
            JSONObject item = subitems.getJSONObject(i);
            QuestionCommentInfo info = new QuestionCommentInfo();
            info.setDingCount(item.optInt(KEY_DING_COUNT));
            info.setAnswerContent(item.optString(KEY_ANSWER_CONTENT));
            info.setAnswerUserName(item.optString(KEY_ANSWER_USER_NAME));
            info.setAnswerUserPhoto(item.optString(KEY_ANSWER_USER_PHOTO));
            info.setAnswerUserIndustryName(item.optString(KEY_ANSWER_USER_INDUSTRY_NAME));
            info.setQuestionJobTitleName(item.optString(KEY_QUESTION_JOB_TITLE_NAME));
            info.setUserType(item.optString(KEY_USER_TYPE));
            info.setQqId(item.optInt(KEY_QQ_ID));
            info.setQaId(item.optInt(KEY_QA_ID));
            info.setIsLiked(item.optInt(KEY_IS_LIKED));
            answerActivityInfos.add(info);
        }
        questionCommentInfo.setQuestionCommentInfos(answerActivityInfos);
        return questionCommentInfo;
    }

    public long getId() {
        return id;
    }

    public String getDetailJson() {
        return detailJson;
    }

    public void setDetailJson(String detailJson) {
        this.detailJson = detailJson;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Parses one answer detail, merges it into the saved row with the same qa_id if there is one,
     * saves and returns the instance. Example: qa_id 42 gives the query select * from answerdetail
     * where qa_id=42; if a row comes back its id is kept and save overwrites it, otherwise a new
     * instance is inserted with a fresh id.
     */
    public static QuestionCommentInfo fromDetail(JSONObject jObj) throws JSONException {
        // Both data and proxyQaQuestionDto must be present; neither lookup is checked before use.
        JSONObject data = jObj.optJSONObject("data");
        JSONObject detailObj = data.optJSONObject("proxyQaQuestionDto");
        // The qa_id goes into the SQL as an int, 0 when absent; a null result means no stored row
        // matched.
        QuestionCommentInfo info = Query.one(QuestionCommentInfo.class, "select * from " + "answerdetail" + " where qa_id=" + detailObj.optInt(KEY_QA_ID, 0)).get();
        // Of a reloaded row only id matters here: detail_json and qa_id are overwritten below, and
        // the unmapped fields come back at their defaults.
        if (info == null) {
            info = new QuestionCommentInfo();
        }
        info.setQaId(detailObj.optInt(KEY_QA_ID, 0));
        info.setQqId(detailObj.optInt(KEY_QQ_ID, 0));
        info.setDingCount(detailObj.optInt(KEY_DING_COUNT));
        info.setQuestionContent(detailObj.optString(KEY_QUESTION_CONTENT));
        info.setCommentCount(detailObj.optInt(KEY_COMMENT_COUNT));
        info.setAnswerContent(detailObj.optString(KEY_ANSWER_CONTENT));
        info.setAnswerUserName(detailObj.optString(KEY_ANSWER_USER_NAME));
        info.setAnswerUserPhoto(detailObj.optString(KEY_ANSWER_USER_PHOTO));
        info.setAnswerUserIndustryName(detailObj.optString(KEY_ANSWER_USER_INDUSTRY_NAME));
        info.setQuestionJobTitleName(detailObj.optString(KEY_QUESTION_JOB_TITLE_NAME));
        info.setAnswerTime(detailObj.optString(KEY_ANSWER_TIME));
        info.setUserType(detailObj.optString(KEY_USER_TYPE));
        info.setAnswerUserKind(detailObj.optString(KEY_ANSWER_USER_KIND));
        info.setAnswerUserId(detailObj.optInt(KEY_ANSWER_USER_ID));
        info.setIsLiked(detailObj.optInt(KEY_IS_LIKED, 0));
        // Stores the full response jObj, data wrapper included, as text.
        info.setDetailJson(String.valueOf(jObj));
        info.setQuestionAnonymity(detailObj.optInt("questionAnonymity"));
        // Writes the row before returning, so the returned instance carries its row id.
        info.save();
        return info;
    }

    public int getQqId() {
        return mQqId;
    }

    public void setQqId(int qqId) {
        this.mQqId = qqId;
    }

    public int getQaId() {
        return mQaId;
    }

    public void setQaId(int mQaId) {
        this.mQaId = mQaId;
    }

    public int getDingCount() {
        return mDingCount;
    }

    public void setDingCount(int dingCount) {
        this.mDingCount = dingCount;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        this.mCommentCount = commentCount;
    }

    public String getQuestionContent() {
        return mQuestionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.mQuestionContent = questionContent;
    }

    public String getQuestionJobTitle() {
        return mQuestionJobTitle;
    }

    public void setQuestionJobTitle(String questionJobTitle) {
        this.mQuestionJobTitle = questionJobTitle;
    }

    public String getQuestionJobTitleName() {
        return mQuestionJobTitleName;
    }

    public void setQuestionJobTitleName(String questionJobTitleName) {
        this.mQuestionJobTitleName = questionJobTitleName;
    }

    public String getAnswerContent() {
        return mAnswerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.mAnswerContent = answerContent;
    }

    public String getAnswerUserName() {
        return mAnswerUserName;
    }

    public void setAnswerUserName(String answerUserName) {
        this.mAnswerUserName = answerUserName;
    }

    public String getAnswerUserPhoto() {
        return mAnswerUserPhoto;
    }

    public void setAnswerUserPhoto(String answerUserPhoto) {
        this.mAnswerUserPhoto = answerUserPhoto;
    }

    public String getAnswerUserIndustry() {
        return mAnswerUserIndustry;
    }

    public void setAnswerUserIndustry(String answerUserIndustry) {
        this.mAnswerUserIndustry = answerUserIndustry;
    }

    public String getAnswerUserIndustryName() {
        return mAnswerUserIndustryName;
    }

    public void setAnswerUserIndustryName(String mAnswerIndustryName) {
        this.mAnswerUserIndustryName = mAnswerIndustryName;
    }

    public String getAnswerUserType() {
        return mAnswerUserType;
    }

    public void setAnswerUserType(String mAnswerUserType) {
        this.mAnswerUserType = mAnswerUserType;
    }

    public String getAnswerUserKind() {
        return mAnswerUserKind;
    }

    public void setAnswerUserKind(String answerUserKind) {
        this.mAnswerUserKind = answerUserKind;
    }

    public int getAnswerUserId() {
        return mAnswerUserId;
    }

    public void setAnswerUserId(int answerUserId) {
        this.mAnswerUserId = answerUserId;
    }

    public String getAnswerTime() {
        return mAnswerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.mAnswerTime = answerTime;
    }

    public int getIsLiked() {
        return mIsLiked;
    }

    public void setIsLiked(int isLiked) {
        this.mIsLiked = isLiked;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object's children.
     */
    public List<QuestionCommentInfo> getQuestionCommentInfos() {
        return mQuestionCommentInfos;
    }

    public int getCommentId() {
        return mCommentId;
    }

    public void setCommentId(int mCommentId) {
        this.mCommentId = mCommentId;
    }

    public String getCommentContent() {
        return mCommentContent;
    }

    public void setCommentContent(String mCommentContent) {
        this.mCommentContent = mCommentContent;
    }

    public String getCommentUserName() {
        return mCommentUserName;
    }

    public void setCommentUserName(String mCommentUserName) {
        this.mCommentUserName = mCommentUserName;
    }

    public String getCommentUserPhoto() {
        return mCommentUserPhoto;
    }

    public void setCommentUserPhoto(String mCommentUserPhoto) {
        this.mCommentUserPhoto = mCommentUserPhoto;
    }

    public String getCommentUserType() {
        return mCommentUserType;
    }

    public void setCommentUserType(String mCommentUserType) {
        this.mCommentUserType = mCommentUserType;
    }

    public String getCommentUserKind() {
        return mCommentUserKind;
    }

    public void setCommentUserKind(String mCommentUserKind) {
        this.mCommentUserKind = mCommentUserKind;
    }

    public int getCommentUserId() {
        return mCommentUserId;
    }

    public void setCommentUserId(int mCommentUserId) {
        this.mCommentUserId = mCommentUserId;
    }

    public String getCommentTime() {
        return mCommentTime;
    }

    public void setCommentTime(String mCommentTime) {
        this.mCommentTime = mCommentTime;
    }

    public void setQuestionCommentInfos(List<QuestionCommentInfo> questionCommentInfos) {
        this.mQuestionCommentInfos = questionCommentInfos;
    }

    public String getUserType() {
        return mUserType;
    }

    public void setUserType(String mUserType) {
        this.mUserType = mUserType;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int mTotalCount) {
        this.mTotalCount = mTotalCount;
    }

    public int getQuestionAnonymity() {
        return mQuestionAnonymity;
    }

    public void setQuestionAnonymity(int mQuestionAnonymity) {
        this.mQuestionAnonymity = mQuestionAnonymity;
    }

    /**
     * Lists every field, including detailJson and the child list, whose elements print through
     * this same method, so a parent with many children yields a long string.
     */
    @Override
    public String toString() {
        return "QuestionCommentInfo [mQqId=" + mQqId + ", mDingCount=" + mDingCount + ", mCommentCount="
                + mCommentCount + ", mQuestionContent=" + mQuestionContent + ", mQuestionJobTitle="
                + mQuestionJobTitle + ", mQuestionJobTitleName=" + mQuestionJobTitleName + ", mAnswerContent="
                + mAnswerContent + ", mAnswerUserName=" + mAnswerUserName + ", mAnswerUserPhoto=" + mAnswerUserPhoto
                + ", mAnswerUserIndustry=" + mAnswerUserIndustry + ", mAnswerUserIndustryName="
                + mAnswerUserIndustryName + ", mAnswerUserType=" + mAnswerUserType + ", mAnswerUserKind="
                + mAnswerUserKind + ", mAnswerUserId=" + mAnswerUserId + ", mAnswerTime=" + mAnswerTime
                + ", mIsLiked=" + mIsLiked + ", mCommentId=" + mCommentId + ", mCommentContent=" + mCommentContent
                + ", mCommentUserName=" + mCommentUserName + ", mCommentUserPhoto=" + mCommentUserPhoto
                + ", mCommentUserType=" + mCommentUserType + ", mCommentUserKind=" + mCommentUserKind
                + ", mCommentUserId=" + mCommentUserId + ", mCommentTime=" + mCommentTime + ", mUserType=" + mUserType
                + ", mTotalCount=" + mTotalCount + ", mQuestionAnonymity=" + mQuestionAnonymity
                + ", mQuestionCommentInfos=" + mQuestionCommentInfos + ", id=" + id + ", detailJson=" + detailJson
                + ", mQaId=" + mQaId + "]";
    }

}
