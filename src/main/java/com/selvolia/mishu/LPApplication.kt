package com.selvolia.mishu

import android.app.Application
import android.content.Context
import com.bytedance.apm.agent.v2.instrumentation.AppAgent
import com.calrero.flutter_volcengine_sdk.FlutterVolcengineSdkPlugin
import com.selvolia.mishu.init.QCrashInit
import com.selvolia.mishu.feeds.FeedDto
import com.selvolia.mishu.model.ReleaseImageItem
import io.flutter.embedding.engine.FlutterEngineGroup

class LPApplication : Application() {

    init {
        AppAgent.onTrace("<init>", true)
        AppAgent.onTrace("<init>", false)
    }

    /**
     * Read by LPFlutterActivity; using it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var engineGroup: FlutterEngineGroup

    /** The photo file (under FilePaths.dir) the camera was last asked to write. */
    var cameraFileName: String? = null

    /** The picked images a preview opened with "itemlist_4_app" shows. */
    var imageItemList: MutableList<ReleaseImageItem>? = null

    /** The job ids the job pager (JobDetailsActivity) pages through, as the page that opens it set them. */
    var jobIds: MutableList<Long> = ArrayList()

    /** The jobs to page through: a page that opens JobDetailsActivity hands them over here. */
    fun setDiffusionJobs(jobs: MutableList<Long>) {
        jobIds = jobs
    }
    /** The feed a detail page changed last (comments), for the list that opened it. */
    var changedFeed: FeedDto? = null
    override fun onCreate() {
        AppAgent.onTrace("onCreate", true)
        super.onCreate()
        // Set before the SDK and crash init so they can reach appContext.
        appContext = applicationContext
        engineGroup = FlutterEngineGroup(this)
        initVolcengineSDK()
        QCrashInit.init(this)
        AppAgent.onTrace("onCreate", false)
    }

    private fun initVolcengineSDK(){
        //Android初始化验证
        FlutterVolcengineSdkPlugin.initApplicationContext(this)
    }

    public override fun attachBaseContext(base: Context?) {
        AppAgent.onTrace("attachBaseContext", true)
        super.attachBaseContext(base)
        AppAgent.onTrace("attachBaseContext", false)
    }

    companion object {
        /**
         * Valid only after onCreate has run.
         */
        @JvmStatic lateinit var appContext: Context

        // Java-facing forms the native layer calls (LPApplication.getInstance() / getContext()).
        @JvmStatic fun getInstance(): LPApplication = appContext as LPApplication
        @JvmStatic fun getContext(): Context = appContext
    }


}
