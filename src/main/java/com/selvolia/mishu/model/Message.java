/*
 * Builds a message record from a server JSON object and holds it for display. fromJson reads each
 * key with the org.json opt getters, so a missing key leaves 0 or an empty string instead of
 * throwing. It builds a nested Attach only when attachForm holds a JSON object. The date field is
 * derived rather than just stored: setDate reads the current lastMsgDate, so the stored text
 * depends on which of the two setters ran first.
 */
package com.selvolia.mishu.model;

import com.selvolia.mishu.util.ViewUtils;

import org.json.JSONObject;

public class Message {
    private String  photo;
    private String  name;
    /**
     * Stays null when the JSON has no attachForm object; toString prints a placeholder text in
     * that case.
     */
    private Attach  attachForm;  //附加数据对象
    private String  context;     //文章简介
    private String  date;        //文章时间
    private String  attach_type; //附加类型
    private String  title;       //文章标题
    private int     attach;      //文章id
    private int     whose;       //消息类型
    /**
     * Filled from the lastMsgDate key, not from date; setDate formats it into the display text.
     */
    private long    lastMsgDate; //时间戳
    private String  type;

    private static final String KEY_CONTEXT = "context";
    private static final String KEY_DATE = "date";
    private static final String KEY_ATTACH_TYPE = "attach_type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_ATTACH = "attach";
    private static final String KEY_WHOSE = "whose";
    private static final String KEY_ATTACH_FORM = "attachForm";
    private static final String KEY_MESSAGE_KIND = "messageKind";
    private static final String KEY_NAME = "name";
    private static final String KEY_PHOTO = "photo";

    private static final String KEY_DATE2 = "lastMsgDate";


    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Attach getAttachForm() {
        return attachForm;
    }

    public void setAttachForm(Attach attachForm) {
        this.attachForm = attachForm;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getDate() {
        return date;
    }

    // 优先使用由时间戳格式化得到的时间，格式化失败时使用传入的值
    public void setDate(String date) {


       // The argument survives only when ViewUtils.formatTime returns null for lastMsgDate;
       // otherwise it is discarded. A later setLastMsgDate does not refresh date, so the text
       // reflects the timestamp held at this call.
       date = ViewUtils.formatTime(lastMsgDate)!=null ? ViewUtils.formatTime(lastMsgDate):date;
        this.date = date;
    }

    public String getAttach_type() {
        return attach_type;
    }

    public void setAttach_type(String attach_type) {
        this.attach_type = attach_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAttach() {
        return attach;
    }

    public void setAttach(int attach) {
        this.attach = attach;
    }

    public int getWhose() {
        return whose;
    }

    public void setWhose(int whose) {
        this.whose = whose;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLastMsgDate() {
        return lastMsgDate;
    }

    public void setLastMsgDate(long lastMsgDate) {
        this.lastMsgDate = lastMsgDate;
    }

    @Override
    public String toString() {
        return "Message [context=" + context + ", date=" + date + ", attach_type=" + attach_type + ", title=" + title + ", attach=" + attach + ", whose=" + whose + ", lastMsgDate=" + lastMsgDate + ", type=" + type + ", name=" + name + ", attachForm="
                + (attachForm == null ? "attachForm==null" : attachForm.toString()) + "]";
    }

    public final static Message fromJson(JSONObject obj){
        Message msg = new Message();
        // optInt gives 0 for an absent or non-numeric attach, and a numeric string such as "42" is
        // coerced to 42.
        msg.setAttach(obj.optInt(KEY_ATTACH));
        msg.setAttach_type(obj.optString(KEY_ATTACH_TYPE));
        msg.setContext(obj.optString(KEY_CONTEXT));
        // The timestamp is set first: setDate formats it.
        msg.setLastMsgDate(obj.optLong(KEY_DATE2));
        msg.setDate(obj.optString(KEY_DATE));
        msg.setTitle(obj.optString(KEY_TITLE));
        msg.setName(obj.optString(KEY_NAME));
        msg.setWhose(obj.optInt(KEY_WHOSE));
        // The type field is read from the messageKind key, not from a key named type.
        msg.setType(obj.optString(KEY_MESSAGE_KIND));
        String photo = obj.optString(KEY_PHOTO);
        msg.setPhoto(photo);

        JSONObject attachObj =obj.optJSONObject(KEY_ATTACH_FORM);
        // optJSONObject returns null for an absent key or a value that is not an object, which
        // leaves attachForm null.
        if(attachObj!=null){
            Attach attachForm = Attach.fromJson(attachObj);
            msg.setAttachForm(attachForm);
        }
        return msg;
    }


}
