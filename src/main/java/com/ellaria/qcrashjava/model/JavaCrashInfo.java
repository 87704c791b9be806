/*
 * Captures a snapshot of a Java crash and converts it to and from JSON, to ContentValues and to a
 * readable text report. The constructor runs init, which reads the throwable's stack trace and
 * takes the pid, app id, version, process name and the logcat, fd and thread-dump options from the
 * shared QCrashBase.mParams, so those parameters must be set before any record is built. toJson,
 * parserJson and toContentValues use the same key strings, including literal keys for the
 * inherited startTime, crashTime and pid; parserJsonStr only wraps the string in a JSONObject.
 */
package com.ellaria.qcrashjava.model;

import android.content.ContentValues;

import com.ellaria.qcrashcommon.QCrashBase;
import com.ellaria.qcrashcommon.model.BaseInfo;
import com.ellaria.qcrashcommon.monitor.ActivityMonitor;
import com.ellaria.qcrashcommon.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaCrashInfo extends BaseInfo {

    /**
     * These keys are both JSON names and ContentValues columns, and all but the foreground key end
     * in a colon; renaming one breaks the reading of stored records.
     */
    public static final String KEY_STACKTRAC = "stackTrac:";
    public static final String KEY_LOGCAT = "logcat:";
    public static final String KEY_FDMESSAGE = "fdMessage:";
    public static final String KEY_ISAPPLICATIONFOREGROUND = "isApplicationForeground";
    public static final String KEY_OTHERTHREADSINFO = "otherThreadsInfo:"; //其他线程的信息
    public static final String KEY_PROCESSNAME = "processName:";

    public static final String KEY_APPID = "appId:";
    public static final String KEY_APPVERSION = "appVersion:";

    private String stackTrac = null;
    private String appVersion;
    private String processName;
    private String appId;
    private String logcat = null;
    private String fdMessage = null;
    /**
     * Placeholder that init always replaces with "foreground:YES" or "foreground:NO".
     */
    private String isApplicationForeground = "UNKNOW";
    private String otherThreadsInfo = null;

    public JavaCrashInfo(Thread t, Throwable e) {
        init(t, e);
    }

    void init(Thread t, Throwable e) {
        // 获取奔溃时的打印堆栈
        try {
            // A failure while building the trace is only printed, which leaves stackTrac null.
            stackTrac = Utils.getStackTrace(e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        pid = QCrashBase.mParams.getPid();
        appVersion = QCrashBase.mParams.getAppVersion();
        processName = QCrashBase.mParams.getProcessName();
        appId = QCrashBase.mParams.getAppId();

        // 添加日志内容
        int maxMain = QCrashBase.mParams.getJavaLogcatMainLines();
        int maxSystem = QCrashBase.mParams.getJavaLogcatSystemLines();
        int maxEvents = QCrashBase.mParams.getJavaLogcatEventsLines();
        // Logcat is read only when at least one buffer has a positive line limit; with limits of
        // 0, 0 and 0 logcat stays null, and the text report shows "null".
        if (maxMain > 0 || maxSystem > 0 || maxEvents > 0) {
            logcat = Utils.getLogcat(maxMain, maxSystem, maxEvents);
        }

        // 添加进程的fd信息
        if (QCrashBase.mParams.isJavaFds()) {
            fdMessage = Utils.getFds();
        }
        // Read from ActivityMonitor at crash time, so it reflects the state when the record is
        // built.
        isApplicationForeground = "foreground:" + (ActivityMonitor.getInstance().isApplicationForeground() ? "YES" : "NO");

        if (QCrashBase.mParams.isJavaDumpAllThreads()) {
            // The dump receives the crashing thread's name together with the whitelist and the
            // count cap from the parameters.
            otherThreadsInfo = Utils.getOtherThreadsInfo(t.getName(), QCrashBase.mParams.getJavaDumpAllThreadsWhiteList(), QCrashBase.mParams.getJavaDumpAllThreadsCountMax());
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // JSONObject.put removes the key when the value is null, so null fields are absent from
        // the JSON; the startTime key ends in a full-width colon, not ':'.
        return super.toJson()
                .put("startTime\uff1a", startTime)
                .put("errorTime:", crashTime)
                .put("pid:", pid)
                .put(KEY_APPID, appId)
                .put(KEY_APPVERSION, appVersion)
                .put(KEY_STACKTRAC, stackTrac)
                .put(KEY_LOGCAT, logcat)
                .put(KEY_FDMESSAGE, fdMessage)
                .put(KEY_ISAPPLICATIONFOREGROUND, isApplicationForeground)
                .put(KEY_OTHERTHREADSINFO, otherThreadsInfo)
                .put(KEY_PROCESSNAME, processName);
    }

    @Override
    public void parserJsonStr(String jsonStr) throws JSONException {
        parserJson(new JSONObject(jsonStr));
    }

    @Override
    public void parserJson(JSONObject jsonObject) throws JSONException {
        // Keys read with getString or getInt must be present, or a JSONException is thrown;
        // logcat, fd message and thread info use optString with a null default because toJson
        // omits them when null.
        startTime = jsonObject.getString("startTime\uff1a");
        crashTime = jsonObject.getString("errorTime:");
        pid = jsonObject.getInt("pid:");
        processName = jsonObject.getString(KEY_PROCESSNAME);
        appId = jsonObject.getString(KEY_APPID);
        appVersion = jsonObject.getString(KEY_APPVERSION);
        stackTrac = jsonObject.getString(KEY_STACKTRAC);
        logcat = jsonObject.optString(KEY_LOGCAT, null);
        fdMessage = jsonObject.optString(KEY_FDMESSAGE, null);
        isApplicationForeground = jsonObject.getString(KEY_ISAPPLICATIONFOREGROUND);
        otherThreadsInfo = jsonObject.optString(KEY_OTHERTHREADSINFO, null);
    }

    @Override
    public ContentValues toContentValues() {
        // Unlike the JSON form, ContentValues keeps null entries, so every key is present as a
        // column.
        ContentValues values = new ContentValues();
        values.put("startTime\uff1a", startTime);
        values.put("errorTime:", crashTime);
        values.put("pid:", pid);
        values.put(KEY_PROCESSNAME, processName);
        values.put(KEY_APPID, appId);
        values.put(KEY_APPVERSION, appVersion);
        values.put(KEY_STACKTRAC, stackTrac);
        values.put(KEY_LOGCAT, logcat);
        values.put(KEY_FDMESSAGE, fdMessage);
        values.put(KEY_ISAPPLICATIONFOREGROUND, isApplicationForeground);
        values.put(KEY_OTHERTHREADSINFO, otherThreadsInfo);
        return values;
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

    /**
     * Plain-text report with CRLF line breaks; any null section prints as "null" through string
     * concatenation.
     */
    public String getTitleMessage() {
        return "App启动时间：" + startTime + "----*******************************************************" +
                "-------\r\n" +
                "----------------信息-----------------------------\r\n" +
                "崩溃时间点：" + crashTime + "\r\n" +
                "进程名称：" + processName + "\r\n" +
                "app的id：" + appId + "\r\n" +
                "app的版本号：" + appVersion + "\r\n" +
                "是否是在前台：" + isApplicationForeground
                + "\r\n-------------------------错误信息------------------\r\n"
                + stackTrac + "\r\n-------------------------日志信息------------------\r\n"
                + logcat + "\r\n-------------------------fd信息------------------\r\n"
                + fdMessage + "\r\n-------------------------其他线程信息------------------\r\n"
                + otherThreadsInfo + "\r\n";
    }
}
