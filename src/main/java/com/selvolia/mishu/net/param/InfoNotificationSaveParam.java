/*
 * Holds five on/off booleans, each false until set, plus receiveStart and receiveEnd strings that
 * stay null; with only the default constructor, callers assign every field directly.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class InfoNotificationSaveParam extends BaseParam
{
    @ParamField
    public boolean recruitOn;

    @ParamField
    public boolean feedOn;
    
    @ParamField
    public boolean jobOn;

    @ParamField
    public boolean connOn;

    @ParamField
    public boolean soundOn;

    @ParamField
    public String receiveStart;

    @ParamField
    public String receiveEnd;
}
