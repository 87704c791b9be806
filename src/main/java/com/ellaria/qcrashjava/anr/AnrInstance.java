package com.ellaria.qcrashjava.anr;

import android.app.Application;
import android.os.FileObserver;

import com.ellaria.qcrashcommon.interfaces.IANRCallback;
import com.ellaria.qcrashcommon.model.ANRInfo;
import com.ellaria.qcrashcommon.utils.Contant;
import com.ellaria.qcrashcommon.utils.Logger;
import com.ellaria.qcrashcommon.utils.TimeUtils;
import com.ellaria.qcrashcommon.utils.Utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

/**
 * ANR capture for releases below API 21: the system writes every ANR into /data/anr/traces*.txt,
 * so a FileObserver on that folder sees the dump, and this process's part of it becomes the
 * ANRInfo handed to the callback.
 */
public class AnrInstance {
    private static final AnrInstance INSTANCE = new AnrInstance();

    private static final String ANR_DIR = "/data/anr/";
    /** How long to wait for the system to mark the process as not responding. */
    private static final long ANR_STATE_TIMEOUT_MS = 15 * 1000;
    /** One ANR can close the traces file several times; dumps this close together count once. */
    private static final long ANR_INTERVAL_MS = 15 * 1000;

    private Application application;
    private int pid;
    private String processName;
    private boolean checkProcessState;
    private IANRCallback callback;
    private String startTime;
    private long lastAnrTime = 0;
    private volatile boolean javaCrashed = false;
    private FileObserver fileObserver;

    private AnrInstance() {
    }

    public static AnrInstance getInstance() {
        return INSTANCE;
    }

    /**
     * Starts watching once. anrRethrow has no effect here: the observer only reads the dump, so
     * there is no later handler to pass the ANR on to.
     */
    public synchronized void init(Application application, int pid, String processName, boolean anrRethrow,
                                  boolean checkProcessState, IANRCallback callback) {
        if (fileObserver != null) {
            return;
        }
        this.application = application;
        this.pid = pid;
        this.processName = processName;
        this.checkProcessState = checkProcessState;
        this.callback = callback;
        this.startTime = TimeUtils.getTime(Calendar.getInstance());
        fileObserver = new FileObserver(ANR_DIR, FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String path) {
                if (path != null && path.contains("trace")) {
                    handleAnr(ANR_DIR + path);
                }
            }
        };
        try {
            fileObserver.startWatching();
        } catch (Exception e) {
            fileObserver = null;
            Logger.e("anr file observer start failed", e);
        }
    }

    /**
     * After a Java crash the dying process may dump traces too; those are not ANRs.
     */
    public void notifyJavaCrashed() {
        javaCrashed = true;
    }

    private void handleAnr(String tracesPath) {
        try {
            long now = System.currentTimeMillis();
            if (javaCrashed || now - lastAnrTime < ANR_INTERVAL_MS) {
                return;
            }
            if (checkProcessState && !Utils.checkProcessAnrState(application, ANR_STATE_TIMEOUT_MS)) {
                return;
            }
            String trace = readProcessTrace(tracesPath);
            if (trace == null) {
                return;
            }
            lastAnrTime = now;
            ANRInfo anrInfo = new ANRInfo();
            anrInfo.init();
            anrInfo.setStartTime(startTime);
            anrInfo.setCrashTime(TimeUtils.getTime(Calendar.getInstance()));
            anrInfo.setStackTrac(trace);
            if (callback != null) {
                callback.onCrash(anrInfo);
            }
        } catch (Exception e) {
            Logger.e("anr callback failed!", e);
        }
    }

    /**
     * Returns this process's block of the traces file ("----- pid N at ..." up to "----- end N
     * -----"), or null when the dump holds no block of this pid and process.
     */
    private String readProcessTrace(String tracesPath) throws Exception {
        String begin = "----- pid " + pid + " at ";
        String end = "----- end " + pid + " -----";
        StringBuilder sb = null;
        boolean ownProcess = processName == null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(tracesPath), Contant.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb == null) {
                    if (line.startsWith(begin)) {
                        sb = new StringBuilder();
                    }
                } else if (line.startsWith(end)) {
                    break;
                }
                if (sb != null) {
                    if (line.equals("Cmd line: " + processName)) {
                        ownProcess = true;
                    }
                    sb.append(line).append('\n');
                }
            }
        } finally {
            reader.close();
        }
        return sb != null && ownProcess ? sb.toString() : null;
    }
}
