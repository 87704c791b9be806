/*
 * Callback that receives a collected Java crash record; implementations may throw checked
 * exceptions.
 */
package com.ellaria.qcrashjava.interfaces;

import com.ellaria.qcrashjava.model.JavaCrashInfo;

public interface ICrashJavaCallback {

    void onCrash(final JavaCrashInfo javaCrashInfo) throws Exception;
}
