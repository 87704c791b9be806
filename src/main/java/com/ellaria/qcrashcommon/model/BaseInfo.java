/*
 * Common base for info records: it holds the start time, crash time and pid, and writes them as
 * the first JSON keys. Subclasses such as ANRInfo extend toJson and override the parse and
 * ContentValues methods, which do nothing useful here.
 */
package com.ellaria.qcrashcommon.model;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseInfo implements IInfo {
    /**
     * These keys are shared by subclasses for JSON names and ContentValues columns, so renaming
     * one breaks reading back previously stored records.
     */
    public final static String KEY_TIME_START = "startTime：";
    public final static String KEY_TIME_ERROR = "errorTime:";
    public final static String KEY_PID = "pid:";

    protected String startTime;
    protected String crashTime;
    protected int pid;

    @Override
    public JSONObject toJson() throws JSONException {
        // Subclasses chain their own puts onto this object, so these three keys appear in every
        // serialized record.
        return new JSONObject()
                .put(KEY_TIME_START,startTime)
                .put(KEY_TIME_ERROR,crashTime)
                .put(KEY_PID,pid);
    }

    @Override
    public String toString() {
        try {
            // If serialization throws, this falls back to Object's default class-and-hash text
            // instead of propagating the exception.
            return toJson().toString();
        }catch (Exception e){
            return super.toString();
        }
    }

    /**
     * No-op defaults: a subclass that does not override these methods silently ignores its input.
     */
    @Override
    public void parserJsonStr(String json) throws JSONException {

    }

    @Override
    public void parserJson(JSONObject json) throws JSONException {

    }

    @Override
    public ContentValues toContentValues() {
        // Returns null here; ANRInfo overrides it with a filled ContentValues.
        return null;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCrashTime() {
        return crashTime;
    }

    public void setCrashTime(String crashTime) {
        this.crashTime = crashTime;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

}
