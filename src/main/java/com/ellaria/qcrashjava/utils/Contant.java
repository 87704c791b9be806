/*
 * Constant fragments of framework error messages and Choreographer stack frames, plus two Chinese
 * user-facing texts.
 */
package com.ellaria.qcrashjava.utils;

public class Contant {


    //启动activity的字段
    public static final String START_ACTIVITY_ERROR = "Unable to start activity";
    //恢复activity的字段
    public static final String ONRESUME_ACTIVITY_ERROR = "Unable to resume activity";

    //是否是主题资源相关的
    public static final String BINARY_XML_LINE = "Binary XML file line";

    //Choreographer相关的字段
    public static final String CHOREOGRAPHER = "android.view.Choreographer";
    public static final String DOFRAME = "doFrame";
    public static final String CHOREOGRAPHER_JAVA = "Choreographer.java";


    /**
     * User-facing texts meaning "your program had an exception" and "got it".
     */
    public static final String CRASHTIP = "你的程序异常了";
    public static final String KNOW = "我知道了";

}
