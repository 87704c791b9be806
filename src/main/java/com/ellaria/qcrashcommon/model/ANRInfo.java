/*
 * Builds, serializes and restores a single ANR (application not responding) record. One of the two
 * init overloads fills it from the static QCrashBase.mParams: process id, app id, app version and
 * process name, plus optional logcat and open-file text gathered through Utils. toJson, parserJson
 * and toContentValues all use the same key constants, so a record written by toJson can be read
 * back by parserJsonStr. The base timestamps and pid come from BaseInfo and are merged into every
 * output.
 */
package com.ellaria.qcrashcommon.model;

import android.content.ContentValues;

import com.ellaria.qcrashcommon.QCrashBase;
import com.ellaria.qcrashcommon.utils.Contant;
import com.ellaria.qcrashcommon.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ANRInfo  extends BaseInfo {

    /**
     * Each key is used both as the JSON name and as the ContentValues column. All except
     * KEY_ISAPPLICATIONFOREGROUND end with a colon, and that colon is part of the stored key.
     */
    public final static String KEY_STACKTRAC = "stackTrac:";
    public final static String KEY_LOGCAT = "logcat:";
    public final static String KEY_FDMESSAGE = "fdMessage:";
    public final static String KEY_ISAPPLICATIONFOREGROUND = "isApplicationForeground";
    public final static String KEY_PROCESSNAME = "processName:";
    public final static String KEY_APPID = "appId:";
    public final static String KEY_APPVERSION = "appVersion:";
    public final static String KEY_OTHERTHREADSINFO = "otherThreadsInfo:";

    private String processName;
    private String appId;
    private String appVersion;
    private String stackTrac = null;
    private String logcat = null;
    private String fdMessage = null;
    /**
     * Stays Contant.UNKNOW unless parserJson overwrites it, because neither init overload sets it.
     */
    private String isApplicationForeground= Contant.UNKNOW;
    private String otherThreadsInfo = null;

    public ANRInfo(){
    }

    /**
     * Reads the three logcat line counts from QCrashBase.mParams, so those params must be set
     * before this is called. With main=0, system=0 and events=0, no logcat process is started and
     * logcat stays null.
     */
    public void init(){
        String logcat = null;
        int main = QCrashBase.mParams.getAnrLogcatMainLines();
        int system = QCrashBase.mParams.getAnrLogcatSystemLines();
        int events = QCrashBase.mParams.getAnrLogcatEventsLines();
        if(main > 0 || system > 0 || events > 0){
            logcat = Utils.getLogcat(main,system,events);
        }
        String fds = null;
        // The open file descriptor listing is gathered only when the params enable it, so
        // fdMessage otherwise stays null.
        if(QCrashBase.mParams.isAnrFds()){
            fds = Utils.getFds();
        }
        init(logcat,fds);
    }

    /**
     * Copies pid and the identity fields from QCrashBase.mParams and stores the given texts, which
     * may be null. Start time, crash time, stack trace, foreground state and other-thread info are
     * left as they were, so a caller that already holds the logcat and fd strings can use this
     * overload directly.
     */
    public void init(String logcat,String fds){
        pid = QCrashBase.mParams.getPid();
        appVersion = QCrashBase.mParams.getAppVersion();
        processName = QCrashBase.mParams.getProcessName();
        appId = QCrashBase.mParams.getAppId();

        this.logcat = logcat;
        this.fdMessage = fds;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // org.json's put removes a key when its value is null, so null fields such as an
        // uncollected logcat are absent from the output rather than written as null.
        return super.toJson()
                .put(KEY_APPID,appId)
                .put(KEY_APPVERSION,appVersion)
                .put(KEY_STACKTRAC,stackTrac)
                .put(KEY_LOGCAT,logcat)
                .put(KEY_FDMESSAGE,fdMessage)
                .put(KEY_ISAPPLICATIONFOREGROUND, isApplicationForeground)
                .put(KEY_OTHERTHREADSINFO, otherThreadsInfo)
                .put(KEY_PROCESSNAME, processName);
    }

    @Override
    public void parserJsonStr(String json) throws JSONException {
        // Malformed text throws JSONException here, before any field is changed.
        JSONObject jsonObject = new JSONObject(json);
        parserJson(jsonObject);
    }

    @Override
    public void parserJson(JSONObject json) throws JSONException {
        // Keys read with getString and getInt are required and throw JSONException when absent;
        // the optional text fields read with optString stay null when absent.
        startTime = json.getString(KEY_TIME_START);
        crashTime = json.getString(KEY_TIME_ERROR);
        pid = json.getInt(KEY_PID);

        processName = json.getString(KEY_PROCESSNAME);
        appId = json.getString(KEY_APPID);
        appVersion = json.getString(KEY_APPVERSION);

        stackTrac = json.optString(KEY_STACKTRAC, null);
        logcat = json.optString(KEY_LOGCAT, null);
        fdMessage = json.optString(KEY_FDMESSAGE, null);

        isApplicationForeground = json.getString(KEY_ISAPPLICATIONFOREGROUND);
        otherThreadsInfo = json.optString(KEY_OTHERTHREADSINFO, null);

    }

    @Override
    public ContentValues toContentValues() {
        // Uses the same keys as toJson and includes the base time and pid columns; null strings
        // are stored as explicit null values rather than being dropped.
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TIME_START, startTime);
        contentValues.put(KEY_TIME_ERROR, crashTime);
        contentValues.put(KEY_PID, pid);
        contentValues.put(KEY_PROCESSNAME, processName);
        contentValues.put(KEY_APPID, appId);
        contentValues.put(KEY_APPVERSION, appVersion);

        contentValues.put(KEY_STACKTRAC, stackTrac);
        contentValues.put(KEY_LOGCAT, logcat);
        contentValues.put(KEY_FDMESSAGE, fdMessage);

        contentValues.put(KEY_ISAPPLICATIONFOREGROUND, isApplicationForeground);
        contentValues.put(KEY_OTHERTHREADSINFO, otherThreadsInfo);
        return contentValues;
    }


    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getStackTrac() {
        return stackTrac;
    }

    public void setStackTrac(String stackTrac) {
        this.stackTrac = stackTrac;
    }
}
