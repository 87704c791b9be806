/*
 * Holds every crash-capture option in one mutable object: shared settings, then separate groups
 * for Java crashes, native crashes and ANR. Callers chain the setters, each of which returns the
 * same instance except setOpenJavaCrash. The object is then passed to QCrashBase.initParams, which
 * fills in appId, appVersion, pid and processName through package access and may switch ANR off.
 * The options are read back through the getters. Only the log count limits, the thread count
 * limits and the maintenance delay are corrected on the way in; every other value is stored
 * exactly as given.
 */
package com.ellaria.qcrashcommon;

/**
 * 初始化对象，可以自定义设置参数
 */
public class InitParam {
    //通用参数
    String appVersion    = null;             //app版本
    int    logMaintainDelayMs = 5000;        //日志维护的延迟毫秒数，低于0则被修改为0，默认5秒
    /**
     * Stays 0 until initParams stores the current process id.
     */
    int    pid = 0;                          //进程ID
    /**
     * After initParams this is never empty, because an empty package name is replaced by "UNKNOW".
     */
    String appId  = null;                    //应用ID，初始化时设置为包名
    /**
     * Left null by initParams when both Java crash and ANR capture are off, since the name is only
     * looked up for those two.
     */
    String processName = null;               //进程名

    //通用参数设置函数
    public InitParam setLogMaintainDelayMs(int logMaintainDelayMs) {
        // Worked example: -100 becomes 0, meaning no delay; 0 stays 0; 2000 is kept unchanged.
        this.logMaintainDelayMs = logMaintainDelayMs < 0 ? 0 : logMaintainDelayMs;
        return this;
    }

    //java级crash
    private boolean enableJavaCrash               = true;  //是否开启Java Crash收集，默认开启
    private int     javaLogCountMax               = 10;    //本地保存的最大日志条数。小于1则自动修正为1，默认10
    private int     javaLogcatSystemLines         = 50;    //logcat system日志行数。大于0：限制最大行数；等于0：系统默认；等于-1：不使用，默认50
    private int     javaLogcatEventsLines         = 50;    //logcat events日志行数。大于0：限制最大行数；等于0：系统默认；等于-1：不使用，默认50
    private int     javaLogcatMainLines           = 200;   //logcat main  日志行数。大于0：限制最大行数；等于0：系统默认；等于-1：不使用，默认200
    private boolean javaFds                       = true;  //是否抓取打开文件描述符列表
    private boolean javaRethrow                   = true;  //是否交给后续的异常处理器继续处理，默认true
    /**
     * Unlike the other flags, this one has no chaining setter; it is read through both
     * isOpenJavaCrash() and getOpenJavaCrash().
     */
    private boolean isOpenJavaCrash               = false; //是否打开java奔溃标识
    private boolean javaDumpAllThreads            = true;  //是否dump所有线程信息
    /**
     * The setter turns negative values into 0, so after a set this holds either 0 (system default)
     * or a positive cap.
     */
    private int javaDumpAllThreadsCountMax        = 0;     //普通线程信息最大个数。大于0：限制最大条数；否则（等于0，小于0）：系统默认
    /**
     * The array reference is stored, not copied, so later changes to the caller's array are seen
     * through the getter.
     */
    private String[] javaDumpAllThreadsWhiteList  = null;  //普通线程信息线程名称白名单，如果为null或者没有匹配的前缀名称则全部dump，默认null

    //native级crash
    private boolean enableNativeCrash             = true;  //是否开启Native(C/C++) Crash收集，默认开启
    private boolean nativeRethrow                 = true;  //是否交给后续的错误信号处理器继续处理，默认true
    private int     nativeLogCountMax             = 10;    //本地保存的最大日志条数。小于1则自动修正为1，默认值10
    private int     nativeLogcatSystemLines       = 50;    //logcat system日志行数。大于0：限制最大行数；等于0：系统默认；等于-1：不使用，默认50
    private int     nativeLogcatEventsLines       = 50;    //logcat events日志行数。大于0：限制最大行数；等于0：系统默认；等于-1：不使用，默认50
    private int     nativeLogcatMainLines         = 200;   //logcat main  日志行数。大于0：限制最大行数；等于0：系统默认；等于-1：不使用，默认200
    private boolean nativeDumpElfHash             = true;  //是否dump elf文件的hash
    private boolean nativeDumpMap                 = true;  //是否dump内存地图
    private boolean nativeFds                     = true;  //是否抓取打开文件描述符列表
    private boolean nativeDumpAllThreads          = true;  //是否dump所有线程信息
    private int nativeDumpAllThreadsCountMax      = 0;     //普通线程信息最大个数。大于0：限制最大条数；否则（等于0，小于0）：系统默认
    private String[] nativeDumpAllThreadsWhiteList= null;  //普通线程信息线程名称白名单，如果为null或者没有匹配的前缀名称则全部dump，默认null

    //ANR
    private boolean enableAnr                     = true;  //是否开启ANR，默认开启
    private boolean anrRethrow                    = true;  //是否交给后续的异常处理器继续处理，默认为true
    private boolean anrCheckProcessState          = true;  //是否在检查app处于后台时跳过ANR，默认true
    private int     anrLogCountMax                = 10;    //本地保存的最大日志条数。小于1则自动修正为1，默认10
    private int     anrLogcatSystemLines          = 50;    //logcat system日志行数。大于0：限制最大行数；等于0：系统默认；等于-1：不使用，默认50
    private int     anrLogcatEventsLines          = 50;    //logcat events日志行数。大于0：限制最大行数；等于0：系统默认；等于-1：不使用，默认50
    private int     anrLogcatMainLines            = 200;   //logcat main  日志行数。大于0：限制最大行数；等于0：系统默认；等于-1：不使用，默认200
    private boolean anrFds                        = true;  //是否抓取打开文件描述符列表


    //设置java级crash参数
    /**
     * 激活java级crash捕获功能
     */
    public InitParam enableJavaCrash() {
        enableJavaCrash = true;
        return this;
    }

    /**
     * 禁用java级crash捕获功能
     */
    public InitParam disableJavaCrash() {
        // Besides Java capture itself, this also matters to initParams: with Java crash and ANR
        // both off, no process name is looked up.
        enableJavaCrash = false;
        return this;
    }

    /**
     * Reads the same field as getOpenJavaCrash, so both accessors always agree.
     */
    public boolean isOpenJavaCrash() {
        return isOpenJavaCrash;
    }

    /** Kotlin callers set and read this as the property openJavaCrash. */
    public boolean getOpenJavaCrash() { return isOpenJavaCrash; }

    /**
     * Returns void, so unlike the other setters it cannot be part of a call chain.
     */
    public void setOpenJavaCrash(boolean openJavaCrash) {
        isOpenJavaCrash = openJavaCrash;
    }

    /**
     * 设置java级crash日志总数
     * @param javaLogCountMax 日志总数,大于等于1,否则自动处理为1
     */
    public InitParam setJavaLogCountMax (int javaLogCountMax) {
        // Worked example: 0 becomes 1, -7 becomes 1, 25 stays 25, so at least one log is always
        // kept.
        this.javaLogCountMax = javaLogCountMax < 1 ? 1 : javaLogCountMax;
        return this;
    }

    /**
     * 设置java级crash日志系统日志行数
     * @param javaLogcatSystemLines >0:限制最大行数；=0:系统默认; -1:不使用
     */
    public InitParam setJavaLogcatSystemLines(int javaLogcatSystemLines) {
        // No range check here: a value such as -2 is stored as is, even though only positive, 0
        // and -1 are described above.
        this.javaLogcatSystemLines = javaLogcatSystemLines;
        return this;
    }

    /**
     * 设置java级crash日志事件日志行数
     * @param javaLogcatEventsLines >0:限制最大行数；=0:系统默认; -1:不使用
     */
    public InitParam setJavaLogcatEventsLines(int javaLogcatEventsLines) {
        // Stored unchecked, like the system line count.
        this.javaLogcatEventsLines = javaLogcatEventsLines;
        return this;
    }

    /**
     * 设置java级crash日志main日志行数
     * @param javaLogcatMainLines >0:限制最大行数；=0:系统默认; -1:不使用
     */
    public InitParam setJavaLogcatMainLines(int javaLogcatMainLines) {
        this.javaLogcatMainLines = javaLogcatMainLines;
        return this;
    }

    /**
     * 设置java级crash日志打开文件描述符
     * @param javaFds 是否记录打开文件描述符
     */
    public InitParam setJavaFds(boolean javaFds) {
        this.javaFds = javaFds;
        return this;
    }

    /**
     * 设置java级crash日志后续的异常处理器是否继续处理
     * @param javaRethrow 是否继续执行异常处理器(在本框架crash捕获处理器后)
     */
    public InitParam setJavaRethrow(boolean javaRethrow) {
        this.javaRethrow = javaRethrow;
        return this;
    }

    /**
     * 设置java级crash日志是否dump所有线程
     * @param javaDumpAllThreads 是否dump所有线程
     */
    public InitParam setJavaDumpAllThreads(boolean javaDumpAllThreads) {
        this.javaDumpAllThreads = javaDumpAllThreads;
        return this;
    }

    /**
     * 设置java级crash要dump的普通线程数上限
     * @param javaDumpAllThreadsCountMax 普通线程数上限
     */
    public InitParam setJavaDumpAllThreadsCountMax(int javaDumpAllThreadsCountMax) {
        // Worked example: -3 becomes 0, which falls into the system-default case; 20 is kept as a
        // cap of 20.
        this.javaDumpAllThreadsCountMax = javaDumpAllThreadsCountMax < 0 ? 0 : javaDumpAllThreadsCountMax;
        return this;
    }

    /**
     * 设置java级crash的所有线程dump的线程名称白名单，白名单前缀匹配
     * @param javaDumpAllThreadsWhiteList 白名单
     */
    public InitParam setJavaDumpAllThreadsWhiteList(String[] javaDumpAllThreadsWhiteList) {
        // Null is accepted and means every thread is dumped.
        this.javaDumpAllThreadsWhiteList = javaDumpAllThreadsWhiteList;
        return this;
    }

    //设置native级crash函数
    /**
     * 激活native级crash捕获功能
     */
    public InitParam enableNativeCrash() {
        enableNativeCrash = true;
        return this;
    }

    /**
     * 禁用native级crash捕获功能
     */
    public InitParam disableNativeCrash() {
        enableNativeCrash = false;
        return this;
    }

    /**
     * 设置native级crash捕获后，是否继续执行错误处理器
     * @param nativeRethrow 是否继续执行错误处理器
     */
    public InitParam setNativeRethrow(boolean nativeRethrow) {
        this.nativeRethrow = nativeRethrow;
        return this;
    }

    /**
     * 设置native级crash的日志总数
     * @param nativeLogCountMax 日志总数，小于1则自动处理为1
     */
    public InitParam setNativeLogCountMax(int nativeLogCountMax) {
        // Same clamp as the Java log count: any value below 1 is stored as 1.
        this.nativeLogCountMax = nativeLogCountMax < 1 ? 1 : nativeLogCountMax;
        return this;
    }

    /**
     * 设置native级crash的系统日志行数
     * @param nativeLogcatSystemLines >0:限制最大行;=0：系统默认；=-1:不使用
     */
    public InitParam setNativeLogcatSystemLines(int nativeLogcatSystemLines) {
        // Stored without validation; values below -1 are kept as given.
        this.nativeLogcatSystemLines = nativeLogcatSystemLines;
        return this;
    }

    /**
     * 设置native级crash的事件日志行数
     * @param nativeLogcatEventsLines >0:限制最大行;=0：系统默认；=-1:不使用
     */
    public InitParam setNativeLogcatEventsLines(int nativeLogcatEventsLines) {
        this.nativeLogcatEventsLines = nativeLogcatEventsLines;
        return this;
    }

    /**
     * 设置native级crash的main日志行数
     * @param nativeLogcatMainLines >0:限制最大行;=0：系统默认；=-1:不使用
     */
    public InitParam setNativeLogcatMainLines(int nativeLogcatMainLines) {
        this.nativeLogcatMainLines = nativeLogcatMainLines;
        return this;
    }

    /**
     * 设置native级crash是否dump磁盘的elf文件hash
     * @param nativeDumpElfHash 是否dump磁盘的elf文件hash
     */
    public InitParam setNativeDumpElfHash(boolean nativeDumpElfHash) {
        this.nativeDumpElfHash = nativeDumpElfHash;
        return this;
    }

    /**
     * 设置native级crash是否dump内存地图
     * @param nativeDumpMap 是否dump内存地图
     */
    public InitParam setNativeDumpMap(boolean nativeDumpMap) {
        this.nativeDumpMap = nativeDumpMap;
        return this;
    }

    /**
     * 设置native级crash是否dump打开文件描述符
     * @param nativeFds 是否dump打开文件描述符
     */
    public InitParam setNativeFds(boolean nativeFds) {
        this.nativeFds = nativeFds;
        return this;
    }

    /**
     * 设置native级crash是否dump所有线程
     * @param nativeDumpAllThreads 是否dump所有线程
     */
    public InitParam setNativeDumpAllThreads(boolean nativeDumpAllThreads) {
        this.nativeDumpAllThreads = nativeDumpAllThreads;
        return this;
    }

    /**
     * 设置native级crash的普通线程个数上限
     * @param nativeDumpAllThreadsCountMax 普通线程上限
     */
    public InitParam setNativeDumpAllThreadsCountMax(int nativeDumpAllThreadsCountMax) {
        // Negatives are turned into 0, the system-default case; positive values are kept as the
        // cap.
        this.nativeDumpAllThreadsCountMax = nativeDumpAllThreadsCountMax < 0 ? 0 : nativeDumpAllThreadsCountMax;
        return this;
    }

    /**
     * 设置native级crash的普通线程名称白名单，匹配线程名称前缀
     * @param nativeDumpAllThreadsWhiteList 白名单
     */
    public InitParam setNativeDumpAllThreadsWhiteList(String[] nativeDumpAllThreadsWhiteList) {
        // Stores the caller's array reference; null means no name filter.
        this.nativeDumpAllThreadsWhiteList = nativeDumpAllThreadsWhiteList;
        return this;
    }

    //设置ANR捕获
    /**
     * 激活anr捕获
     */
    public InitParam enableAnrCrash() {
        enableAnr = true;
        return this;
    }

    /**
     * 禁用anr捕获
     */
    public InitParam disableAnrCrash() {
        // initParams also calls this when the process name differs from the package name,
        // overriding an earlier enableAnrCrash.
        enableAnr = false;
        return this;
    }

    /**
     * 设置anr捕获后，是否继续执行错误处理器
     * @param anrRethrow 是否继续执行错误处理器
     */
    public InitParam setAnrRethrow(boolean anrRethrow) {
        this.anrRethrow = anrRethrow;
        return this;
    }

    /**
     * 设置anr捕获时，是否检查app处于后台，如果处于后台，用于跳过该crash捕获
     * @param anrCheckProcessState 是否检查app处于后台
     */
    public InitParam setAnrCheckProcessState(boolean anrCheckProcessState) {
        // Only stores the flag; the background check itself is done by whatever reads
        // isAnrCheckProcessState.
        this.anrCheckProcessState = anrCheckProcessState;
        return this;
    }

    /**
     * 设置anr日志文件的最大条数
     * @param anrLogCountMax anr日志文件的最大条数，>=1，否则自动处理为1
     */
    public InitParam setAnrLogCountMax(int anrLogCountMax) {
        // Worked example: 0 or -1 become 1; 8 stays 8.
        this.anrLogCountMax = anrLogCountMax < 1 ? 1 : anrLogCountMax;
        return this;
    }

    /**
     * 设置anr系统日志行数
     * @param anrLogcatSystemLines >0:限制最大行;=0：系统默认；=-1:不使用
     */
    public InitParam setAnrLogcatSystemLines(int anrLogcatSystemLines) {
        // Kept exactly as passed, with no check against the documented range.
        this.anrLogcatSystemLines = anrLogcatSystemLines;
        return this;
    }

    /**
     * 设置anr事件日志行数
     * @param anrLogcatEventsLines >0:限制最大行;=0：系统默认；=-1:不使用
     */
    public InitParam setAnrLogcatEventsLines(int anrLogcatEventsLines) {
        this.anrLogcatEventsLines = anrLogcatEventsLines;
        return this;
    }

    /**
     * 设置anr main日志行数
     * @param anrLogcatMainLines >0:限制最大行;=0：系统默认；=-1:不使用
     */
    public InitParam setAnrLogcatMainLines(int anrLogcatMainLines) {
        this.anrLogcatMainLines = anrLogcatMainLines;
        return this;
    }

    /**
     * 设置anr是否收集打开的文件描述符
     * @param anrFds 是否收集打开的文件描述符
     */
    public InitParam setAnrFds(boolean anrFds) {
        // Chained like the other setters; the same instance comes back.
        this.anrFds = anrFds;
        return this;
    }

    //get函数
    /**
     * 获取app版本
     * @return app版本
     */
    public String getAppVersion() {
        // Null until initParams runs unless the field was already filled within the package.
        return appVersion;
    }

    /**
     * 获取日志维护延迟
     * @return 日志维护延迟
     */
    public int getLogMaintainDelayMs() {
        // Never negative: the default is 5000 and the setter clamps lower values to 0.
        return logMaintainDelayMs;
    }

    /**
     * 获取进程pid
     * @return 进程pid
     */
    public int getPid() {
        // Returns 0 before initParams has run.
        return pid;
    }

    /**
     * 获取应用id
     * @return 应用ID
     */
    public String getAppId() {
        // Either the package name or "UNKNOW" once initParams has run; null before that.
        return appId;
    }

    /**
     * 获取进程名称
     * @return 进程名称
     */
    public String getProcessName() {
        // Null when Java crash and ANR capture were both off during init; "UNKNOW" when the name
        // lookup came back empty.
        return processName;
    }

    /**
     * 是否开启java级crash捕获
     * @return 是否开启java级crash捕获
     */
    public boolean isEnableJavaCrash() {
        return enableJavaCrash;
    }

    /**
     * 获取java级crash日志总数
     * @return java级crash日志总数
     */
    public int getJavaLogCountMax() {
        // Always at least 1, because the setter clamps smaller values.
        return javaLogCountMax;
    }

    /**
     * 获取java级crash系统日志行数
     * @return java级crash系统日志行数
     */
    public int getJavaLogcatSystemLines() {
        // May return any int, since the setter does not validate it.
        return javaLogcatSystemLines;
    }

    /**
     * 获取java级crash事件日志行数
     * @return java级crash事件日志行数
     */
    public int getJavaLogcatEventsLines() {
        return javaLogcatEventsLines;
    }

    /**
     * 获取java级crash main日志行数
     * @return java级crash main日志行数
     */
    public int getJavaLogcatMainLines() {
        return javaLogcatMainLines;
    }

    /**
     * 获取java级crash是否收集打开文件描述符
     * @return java级crash是否收集打开文件描述符
     */
    public boolean isJavaFds() {
        return javaFds;
    }

    /**
     * 获取java级crash是否继续交由后续异常处理器处理
     * @return java级crash是否继续交由后续异常处理器处理
     */
    public boolean isJavaRethrow() {
        return javaRethrow;
    }

    /**
     * 获取java级crash是否dump所有线程
     * @return java级crash是否dump所有线程
     */
    public boolean isJavaDumpAllThreads() {
        return javaDumpAllThreads;
    }

    /**
     * 获取java级crash最大普通线程数
     * @return java级crash最大普通线程数
     */
    public int getJavaDumpAllThreadsCountMax() {
        // Never negative; 0 means the system default.
        return javaDumpAllThreadsCountMax;
    }

    /**
     * 获取java级crash的普通线程名称白名单，匹配名字前缀
     * @return java级crash的普通线程名称白名单
     */
    public String[] getJavaDumpAllThreadsWhiteList() {
        // Returns the very array that was passed in, or null.
        return javaDumpAllThreadsWhiteList;
    }

    //native
    /**
     * 获取native级crash是否开启
     * @return native级crash是否开启
     */
    public boolean isEnableNativeCrash() {
        return enableNativeCrash;
    }

    /**
     * 获取native级crash是否继续交由后续的异常处理器处理
     * @return native级crash是否继续交由后续的异常处理器处理
     */
    public boolean isNativeRethrow() {
        return nativeRethrow;
    }

    /**
     * 获取native级crash的日志总数
     * @return native级的crash的日志总数
     */
    public int getNativeLogCountMax() {
        // Always at least 1 because of the setter's clamp.
        return nativeLogCountMax;
    }

    /**
     * 获取native级crash系统日志行数
     * @return native级crash系统日志行数
     */
    public int getNativeLogcatSystemLines() {
        return nativeLogcatSystemLines;
    }

    /**
     * 获取native级crash事件日志行数
     * @return native级crash事件日志行数
     */
    public int getNativeLogcatEventsLines() {
        return nativeLogcatEventsLines;
    }

    /**
     * 获取native级crash main日志行数
     * @return native级crash main日志行数
     */
    public int getNativeLogcatMainLines() {
        return nativeLogcatMainLines;
    }

    /**
     * 获取native级crash是否dump磁盘的elf文件hash
     * @return native级crash是否dump磁盘的elf文件hash
     */
    public boolean isNativeDumpElfHash() {
        return nativeDumpElfHash;
    }

    /**
     * 获取native级crash是否dump内存地图
     * @return native级crash是否dump内存地图
     */
    public boolean isNativeDumpMap() {
        return nativeDumpMap;
    }

    /**
     * 获取native级crash是否获取打开的文件描述符
     * @return native级crash是否获取打开的文件描述符
     */
    public boolean isNativeFds() {
        return nativeFds;
    }

    /**
     * 获取native级crash是否dump所有线程
     * @return native级crash是否dump所有线程
     */
    public boolean isNativeDumpAllThreads() {
        return nativeDumpAllThreads;
    }

    /**
     * 获取native级crash最大普通线程个数
     * @return native级crash最大普通线程个数
     */
    public int getNativeDumpAllThreadsCountMax() {
        // Never negative; 0 stands for the system default.
        return nativeDumpAllThreadsCountMax;
    }

    /**
     * 获取native级crash的普通线程名称白名单，匹配名称前缀
     * @return native级crash的普通线程名称白名单
     */
    public String[] getNativeDumpAllThreadsWhiteList() {
        // The same reference that was set, possibly null.
        return nativeDumpAllThreadsWhiteList;
    }

    /**
     * 获取ANR是否捕获
     * @return ANR是否捕获
     */
    public boolean isEnableAnr() {
        // Reflects the choice made in initParams, so it can be false even after enableAnrCrash was
        // called.
        return enableAnr;
    }

    /**
     * 获取ANR是否继续交由后续的异常处理器处理
     * @return ANR是否继续交由后续的异常处理器处理
     */
    public boolean isAnrRethrow() {
        return anrRethrow;
    }

    /**
     * 获取ANR是否检查app处于后台，如果后台，跳过本次ANR
     * @return ANR是否检查app处于后台，如果后台，跳过本次捕获
     */
    public boolean isAnrCheckProcessState() {
        return anrCheckProcessState;
    }

    /**
     * 获取ANR最大日志总数
     * @return ANR最大日志总数
     */
    public int getAnrLogCountMax() {
        // At least 1 thanks to the setter's clamp.
        return anrLogCountMax;
    }

    /**
     * 获取ANR系统日志行数
     * @return ANR系统日志行数
     */
    public int getAnrLogcatSystemLines() {
        return anrLogcatSystemLines;
    }

    /**
     * 获取ANR事件日志行数
     * @return ANR事件日志行数
     */
    public int getAnrLogcatEventsLines() {
        return anrLogcatEventsLines;
    }

    /**
     * 获取ANR main日志行数
     * @return ANR main日志行数
     */
    public int getAnrLogcatMainLines() {
        return anrLogcatMainLines;
    }

    /**
     * 获取ANR是否获取打开的文件描述符
     * @return ANR是否获取打开的文件描述符
     */
    public boolean isAnrFds() {
        return anrFds;
    }
}
