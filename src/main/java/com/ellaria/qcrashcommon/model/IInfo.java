/*
 * Serializable contract for crash records that convert to and from JSON and export themselves as
 * ContentValues.
 */
package com.ellaria.qcrashcommon.model;

import android.content.ContentValues;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public interface IInfo extends Serializable {
    JSONObject toJson() throws JSONException;

    void parserJsonStr(String jsonStr) throws JSONException;

    void parserJson(JSONObject json) throws JSONException;

    ContentValues toContentValues();

}
