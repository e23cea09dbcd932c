/*
 * Sets up the app process once at start: onCreate stores the instance in a static field, then
 * configures Umeng analytics and sharing, an activity lifecycle listener, AndroidAutoSize scaling
 * and Bugly crash reporting. Other code reads the stored instance through getContext. The
 * lifecycle listener keeps MyActivityManager pointing at the activity most recently resumed.
 */
package com.example.eastsound;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.example.eastsound.util.MyActivityManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

public class BaseApplication extends Application {
    /**
     * Holds the running Application; it is null until onCreate runs, so getContext returns null if
     * called earlier.
     */
    private static BaseApplication mContext;
    public static boolean TEST_MOBILE_DIALOG = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before initUmeng, which passes mContext to UMShareAPI.get; if this assignment
        // moved later, that call would receive null.
        this.mContext = this;
        initUmeng();
        initActivityListener();
        initAutoSize();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Scales layouts from the screen width, converting both dp and sp values and using none of the
     * extra subunit types.
     */
    private void initAutoSize(){
        //配置 AndroidAutoSize
        AutoSizeConfig.getInstance()
                .setBaseOnWidth(true)
                .getUnitsManager()
                .setSupportDP(true)
                .setSupportSP(true)
                .setSupportSubunits(Subunits.NONE);
    }


    public static BaseApplication getContext() {
        return mContext;
    }

    private void initUmeng(){
        /**
         * 初始化sdk调用(必须调用)
         * @param context 上下文
         * @param deviceType 设备类型，UMConfitgure.DEVICE_TYPE_PHONE为手机或者UMConfitgure.DEVICE_TYPE_BOX为盒子，传入其他参数无效
         * @param appKey
         * 友盟提供的应用对应的key
         */
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");

        //获取友盟分享实例
        UMShareAPI.get(mContext);
        //设置各个平台
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //qq授权
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //分享图片提供者
        PlatformConfig.setQQFileProvider("com.example.eastsound.fileprovider");

        // Turns on Umeng logging, and the next call puts page tracking in manual mode, so page
        // views are recorded only where code reports them itself.
        UMConfigure.setLogEnabled(true);
        //友盟埋点设置
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

    }

    private void initActivityListener(){
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the resumed event is handled, and nothing clears the stored activity, so it
                // always holds the last activity to come to the foreground.
                MyActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

}
