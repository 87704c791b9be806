/*
 * Prepares the shared InitParam held in the static mParams. It takes the caller's object or a
 * default one, fills in package name, app version, process id and process name, and switches ANR
 * off in any process whose name differs from the package name. It then starts ActivityMonitor when
 * any capture is still on. mParams stays null until initParams has run.
 */
package com.ellaria.qcrashcommon;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ellaria.qcrashcommon.exception.QCrashContextException;
import com.ellaria.qcrashcommon.monitor.ActivityMonitor;
import com.ellaria.qcrashcommon.utils.Utils;

public abstract class QCrashBase {
    /**
     * Replaced on each initParams call; a null argument swaps in a fresh default InitParam.
     */
    public static InitParam mParams;

    /**
     * 初始化参数
     * @param initParams 初始化参数，如果为null，则自动创建，且为默认设置
     */
   protected static void initParams(Context context, InitParam initParams) {
      //检查参数
      if (context == null) {
         throw new QCrashContextException("context can not be null");
      }

      //获取上下文
      Context ctx = context.getApplicationContext();
      // The application context is preferred so the stored context does not keep a short-lived
      // component alive; when it is null, the passed context is used.
      if (ctx != null) {
         //如果能获取到ApplicationContext，则优先使用
         context = ctx;
      }

      //初始化参数
      mParams = initParams != null ? initParams : new InitParam();

      //设置appId为app包名
      mParams.appId = context.getPackageName();
      if (TextUtils.isEmpty(mParams.appId)) {
         mParams.appId = "UNKNOW";
      }

      //获取app版本
      if (TextUtils.isEmpty(mParams.appVersion)) {
         mParams.appVersion = Utils.getAppVersion(context);
      }

      //获取进程号和进程名称
      int    pid = android.os.Process.myPid();
      String processName = null;
      // The process name is needed only by Java crash and ANR handling, so it is not looked up
      // when both are off.
      if (mParams.isEnableJavaCrash() || mParams.isEnableAnr()) {
         //java crash或者anr的时候才需要区分进程名称
         String currentProcessName = Utils.getCurrentProcessName();
         if( TextUtils.isEmpty(currentProcessName) ) {
            currentProcessName = "UNKNOW";
         }
         processName = currentProcessName;
      }

      //anr判定规则:手机包名=进程名称才监控
      if(mParams.isEnableAnr()) {
         // Worked example: package "a.b" running in process "a.b:push" fails the equality check,
         // so ANR is disabled; process "a.b" keeps it.
         if( TextUtils.isEmpty(processName) ||  !mParams.appId.equals(processName)) {
            mParams.disableAnrCrash();
         }
      }

      mParams.pid = pid;
      mParams.processName = processName;

      //初始化ActivityMonitor
      if( mParams.isEnableJavaCrash() || mParams.isEnableNativeCrash() || mParams.isEnableAnr() ) {
         //只要开启了任意一个捕获，就要开启ActivityMonitor
         if(context instanceof Application) {
            ActivityMonitor.getInstance().initialize((Application) context);
         } else {
            // The passed context was not an Application, so the Application is taken from its
            // getApplicationContext() and cast.
            Application     application     = (Application) context.getApplicationContext();

            ActivityMonitor.getInstance().initialize(application);
         }
      }
   }
}
