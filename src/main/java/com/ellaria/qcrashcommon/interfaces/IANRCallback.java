/*
 * Callback contract that receives a captured ANRInfo and may throw any checked exception.
 */
package com.ellaria.qcrashcommon.interfaces;

import com.ellaria.qcrashcommon.model.ANRInfo;

public interface IANRCallback {
    void onCrash(ANRInfo anrInfo) throws Exception;
}
