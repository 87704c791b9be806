/*
 * Static helpers that gather diagnostic text for crash and ANR reports. They cover polling the
 * system for this process's not-responding state, resolving the process name and app version,
 * listing open file descriptors, tailing logcat buffers, and formatting stack traces of the
 * crashing thread and other threads. ANRInfo.init calls getLogcat and getFds. Most helpers swallow
 * their own exceptions and return partial text, null or a default instead of throwing.
 */
package com.ellaria.qcrashcommon.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Caps how many descriptor lines getFds writes before it stops listing.
     */
    private static final int DEFAULT_MAX_MESSAGE_LINES = 1024;
    /**
     * Milliseconds slept between the polls in checkProcessAnrState.
     */
    private static final int WAITFOR_INTER = 500;

    /**
     * Polls ActivityManager for error-state processes and returns true as soon as this pid is
     * listed as NOT_RESPONDING. A timeout of 10000 gives 20 polls about 500 ms apart. A timeout
     * under 500 gives zero polls, so it returns false at once. The call blocks the calling thread
     * for up to the timeout.
     */
    public static boolean checkProcessAnrState(Context context, long timeout) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager, this returns false immediately instead of waiting out the
        // timeout.
        if(am == null) return false;
        int myPid = android.os.Process.myPid();

        // poll the error state once per interval until the timeout is used up
        long checkCount = timeout / WAITFOR_INTER;
        for (int i = 0; i < checkCount; i++) {
            List<ActivityManager.ProcessErrorStateInfo> procs = am.getProcessesInErrorState();
            if (procs != null){
                for(ActivityManager.ProcessErrorStateInfo proc:procs) {
                    if(proc.pid != myPid) continue;
                    if(proc.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) continue;
                    return true;
                }
            }
            // An interrupted sleep is ignored and polling goes on, so the loop still runs its full
            // count.
            try{ Thread.sleep(WAITFOR_INTER); }catch(Exception e){}
        }

        return false;
    }

    /**
     * On API 28 and later this asks Application directly. Earlier versions reach the hidden static
     * ActivityThread.currentProcessName by reflection, and any failure is printed and yields null.
     */
    public static String getCurrentProcessName() {

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            return Application.getProcessName();
        }

        String processName = null;
        try {
            // Passing false loads the class without running its static initializers.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = activityThreadClass.getDeclaredMethod("currentProcessName", (Class<?>[]) new Class[0]);
            method.setAccessible(true);
            Object result = method.invoke(null, new Object[0]);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * Resolves a name for any pid. It first looks in the running app processes known to
     * ActivityManager, which skips entries with empty names, then falls back to reading
     * /proc/<pid>/cmdline. It returns null when both lookups fail.
     */
    public static String getProcessName(Context context, int pid) {

        try {
            ActivityManager aman = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (aman != null) {
                List<ActivityManager.RunningAppProcessInfo> processInfos = aman.getRunningAppProcesses();
                if (processInfos != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                        if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
                            return info.processName;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        BufferedReader reader = null;
        try {
            // The cmdline entry pads arguments with NUL characters, and trim removes characters at
            // or below U+0020, so trailing NULs are stripped from the first line read.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }
            }
        } catch (Exception exception) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception exception) {
            }
        }
        return null;
    }

    /**
     * Returns the package's versionName, or the literal "unknown" when the lookup throws or the
     * name is empty.
     */
    public static String getAppVersion(Context context) {
        String appVersion = null;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception exception) {
        }
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = "unknown";
        }
        return appVersion;
    }


    /**
     * Lists the entries in /proc/self/fd with the path each descriptor points to, followed by a
     * total count. If the directory cannot be read, only the header and a trailing blank line are
     * returned.
     */
    public static String getFds() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("open files:\n");

        try {
            File fdDir = new File("/proc/self/fd");
            File[] files = fdDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // Keeps only purely numeric names, since each descriptor appears as a file
                    // named by its number.
                    return TextUtils.isDigitsOnly(filename);
                }
            });
            if (files != null) {
                int lineNumber = 0;
                for (File file : files) {
                    String fdRealPath = null;
                    try {
                        // Resolving the canonical path follows the descriptor's link to its
                        // target. Descriptors that cannot be resolved are printed as ???.
                        fdRealPath = file.getCanonicalPath();
                    } catch (Exception exception) {

                    }
                    stringBuilder.append("    fd ").append(file.getName()).append(": ")
                            .append(TextUtils.isEmpty(fdRealPath) ? "???" : fdRealPath).append('\n');
                    if (++lineNumber > DEFAULT_MAX_MESSAGE_LINES) {
                        break;
                    }
                }
                // The ellipsis marks that the listing was cut short; the count line below still
                // reports every descriptor found.
                if (files.length > DEFAULT_MAX_MESSAGE_LINES) {
                    stringBuilder.append("    ......\n");
                }
                stringBuilder.append("    (number of FDs: ").append(files.length).append(")\n");
            }
        } catch (Exception exception) {

        }
        stringBuilder.append('\n');
        return stringBuilder.toString();
    }

    public static String getLogcat(int main, int system, int events) {
        int currentPid = android.os.Process.myPid();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("logcat:\n");
        if(main > 0){
            getLogcatByBufferName(currentPid, stringBuilder, "main", main, 'D');
        }
        if(system > 0){
            getLogcatByBufferName(currentPid, stringBuilder, "system", system, 'W');
        }
        if(events > 0){
            getLogcatByBufferName(currentPid, stringBuilder, "events", events, 'I');
        }
        stringBuilder.append("\n");
        return stringBuilder.toString();
    }


    /**
     * Runs one logcat dump (-d, threadtime format) for a single buffer and appends a header
     * showing the exact command, followed by the lines that belong to this process.
     */
    private static void getLogcatByBufferName(int currentPid, StringBuilder stringBuilder,
                                              String buffer, int lines, char level) {
        // logcat supports --pid from API 24; older versions filter the output by pid instead
        boolean supportPid = Build.VERSION.SDK_INT >= 24;
        String currentPidStr = Integer.toString(currentPid);
        // The padding spaces keep pid 123 from matching inside a longer number such as 1234,
        // because threadtime output separates the pid with spaces.
        String currentPidLabel = " " + currentPidStr + " ";

        List<String> command = new ArrayList<String>();
        command.add("/system/bin/logcat");
        command.add("-b");
        command.add(buffer);
        command.add("-d");
        command.add("-v");
        command.add("threadtime");
        command.add("-t");
        // Without --pid, other processes' lines also count toward the tail, so more lines are
        // requested and filtered afterwards: 200 requested lines become 240.
        command.add(Integer.toString(supportPid ? lines : (int)((double)lines * 1.2d)));
        if (supportPid) {
            command.add("--pid");
            command.add(currentPidStr);
        }
        // The filter spec "*:D", for example, applies the minimum priority to every tag.
        command.add("*:" + level);
        Object[] commandArray = command.toArray();
        stringBuilder.append("--------- tail end of log ").append(buffer)
                .append(" (").append(TextUtils.join(" ", commandArray)).append(")\n");

        BufferedReader reader = null;
        try {
            // If the process fails to start or reading fails, the exception is swallowed and only
            // the header for this buffer remains.
            Process logcatProcess = new ProcessBuilder().command(command).start();
            reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // On older API levels, lines are kept only when they contain the space-padded pid
                // label.
                if (supportPid || line.contains(currentPidLabel)) {
                    stringBuilder.append(line).append("\n");
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ioException) {
            }
        }
    }

    /**
     * Renders the full printed stack trace, including causes, into a string; a null throwable
     * gives null.
     */
    public static String getStackTrace(Throwable tr) {
        if (tr == null) {
            return null;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Dumps stack traces of live JVM threads except the one named ignoredName, optionally limited
     * to names matching the whitelist patterns and to maxNumber dumps. A maxNumber of zero or less
     * means no limit. The output ends with counts of total, matched, ignored and dumped threads.
     */
    public static String getOtherThreadsInfo(String ignoredName, String[] includ, int maxNumber) {
        String name = ignoredName;
        int maxCount = maxNumber;
        ArrayList<Pattern> patterns = null;
        // A null list means no whitelist. Patterns that fail to compile are dropped, so if every
        // pattern is invalid the list is empty and no thread matches.
        if (includ!= null) {
            patterns = new ArrayList<Pattern>();
            for (String pattern : includ) {
                try {
                    patterns.add(Pattern.compile(pattern));
                } catch (Exception exception) {
                }
            }
        }

        String separatorThread = "\n";
        String javaStacktrace = "java stacktrace:\n";
        StringBuilder mStringBuilder = new StringBuilder();
        int matchedCount = 0;
        int dumpedCount = 0;
        int ignoredCount = 0;
        // This is one snapshot; threads started later are not included, and iteration order
        // follows the returned map.
        Map<Thread, StackTraceElement[]> threadsMap = Thread.getAllStackTraces();

        for (Map.Entry<Thread, StackTraceElement[]> entry : threadsMap.entrySet()) {
            Thread thread = entry.getKey();
            StackTraceElement[] stackTrace = entry.getValue();
            // A null ignoredName skips no thread, because equals(null) is false.
            if (thread.getName().equals(name)) {
                continue;
            }
            if (patterns != null) {
                if (!matchThreadName(patterns, thread.getName())) {
                    continue;
                }
            }
            ++matchedCount;
            // With maxNumber 2 and five matching threads, two are dumped and three are counted as
            // ignored.
            if (maxCount <= 0||dumpedCount < maxCount) {
                mStringBuilder.append(", tid: ").append(thread.getId()).append(", name: ").append(thread.getName()).append("  >>> ");
                mStringBuilder.append(separatorThread);
                mStringBuilder.append(javaStacktrace);
                for (StackTraceElement element : stackTrace) {
                    mStringBuilder.append("    at ").append(element.toString()).append(separatorThread);
                }
                mStringBuilder.append(separatorThread);
                ++dumpedCount;
                continue;
            }
            // Only whitelisted threads beyond the limit reach this line, so excluded names are not
            // counted as ignored.
            ++ignoredCount;
        }

        // The summary is written only when the snapshot holds more than one thread, and it reports
        // size minus one as the threads other than the crashed one.
        if (threadsMap.size() > 1) {
            if (dumpedCount == 0) {
                // When nothing was dumped, the separator line keeps the summary visually apart
                // from any preceding report text.
                mStringBuilder.append(Contant.sepOtherThreads).append('\n');
            }
            mStringBuilder.append("total JVM threads (exclude the crashed thread): ").append(threadsMap.size() - 1).append('\n');
            if (patterns != null) {
                mStringBuilder.append("JVM threads matched whitelist: ").append(matchedCount).append('\n');
            }
            if (maxCount > 0) {
                mStringBuilder.append("JVM threads ignored by max count limit: ").append(ignoredCount).append('\n');
            }
            mStringBuilder.append("dumped JVM threads:").append(dumpedCount).append('\n');
        }
        return mStringBuilder.toString();
    }

    /**
     * Returns true if any pattern matches the entire thread name; a partial match does not count.
     */
    private static boolean matchThreadName(ArrayList<Pattern> patterns, String name) {
        Iterator<Pattern> iterator = patterns.iterator();
        while (iterator.hasNext()) {
            Pattern pattern = iterator.next();
            if (!pattern.matcher(name).matches()) {
                continue;
            }
            return true;
        }
        return false;
    }

}
