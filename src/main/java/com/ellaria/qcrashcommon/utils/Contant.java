/*
 * Shared string constants: an error message, a charset name, the unknown-value default, and the
 * separator line printed in thread dumps.
 */
package com.ellaria.qcrashcommon.utils;

public class Contant {

    public final static String CONTEXTISNULL = "context can not be null";
    public final static String UTF_8 = "UTF-8";
    public final static String UNKNOW = "UNKNOW";
    public final static String sepOtherThreads = "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---";

}
