/*
 * Fills types with string keys taken from one key, a caller's list or one of the static helpers,
 * and the constants are those keys. Each helper returns a new ArrayList, so callers may change the
 * result without affecting later calls. getNewFriendsParam reads ActionBarHelper.getUserKind() on
 * every call, so its result follows the user kind at that moment.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RedDataParam extends BaseParam {

    /**
     * Leaves types null; callers must assign it.
     */
    public RedDataParam() {

    }

    public RedDataParam(String type) {
        // Wraps the single key in a fresh mutable list, so PARAM_MYF gives a list holding just
        // "myF".
        types = new ArrayList<String>();
        types.add(type);
    }

    public RedDataParam(List<String> types) {
        // Stores the caller's list itself, so later edits to that list change this object's types.
        this.types = types;
    }

    public static final String PARAM_MY2F = "my2F";
    public static final String PARAM_FOLWM = "folWM";
    public static final String PARAM_FOLHUN = "folHun";
    public static final String PARAM_FOLCOMP = "folComp";
    public static final String PARAM_MYF = "myF";
    public static final String PARAM_NEWF = "newF";
    public static final String PARAM_INTP = "intP";
    public static final String PARAM_MYFOL = "myFol";
    public static final String PARAM_MYFANS = "myFans";
    public static final String PARAM_NEWFANS = "newFans";

    @ParamField
    public List<String> types;

    /**
     * Five keys in a fixed order: myF, my2F, folHun, folWM, intP.
     */
    public static List<String> getCConnectionParam() {
        List<String> list = new ArrayList<String>();
        list.add(PARAM_MYF);
        list.add(PARAM_MY2F);
        list.add(PARAM_FOLHUN);
        list.add(PARAM_FOLWM);
        list.add(PARAM_INTP);
        return list;
    }

    public static List<String> getMediaConnectionParam() {
        List<String> list = new ArrayList<String>();
        list.add(PARAM_MYFANS);
        list.add(PARAM_FOLHUN);
        list.add(PARAM_FOLWM);
        list.add(PARAM_MYFOL);
        return list;
    }

    public static List<String> getCompanyParam() {
        List<String> list = new ArrayList<String>();
        list.add(PARAM_FOLCOMP);
        return list;
    }

    /** 猎媒用户取新粉丝，其他用户取新朋友 */
    public static List<String> getNewFriendsParam() {

        List<String> list = new ArrayList<String>();
        if (DensityUtil.isMediaUser(ActionBarHelper.getUserKind())) {
            list.add(PARAM_NEWFANS);
        } else {
            list.add(PARAM_NEWF);
        }
        return list;
    }

}
