/*
 * Application subclass that keeps a static reference to itself, starts push, analytics, image
 * loading and logging in onCreate, and handles logout. getInstance() returns null until onCreate
 * has run, so other classes may use it only after application start. logout() posts its work to
 * the main looper, where it clears stored user data and the cache and then dispatches a response
 * with code 1000 through the request dispatcher.
 */
package com.renberia.client.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.dorronex.gs.frameworklib.controller.RequestDispatcherImpl;
import cn.dorronex.gs.frameworklib.model.response.ApiResponse;
import cn.dorronex.gs.frameworklib.view.base.BaseApplication;

import com.frame.foreign.LogManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.renberia.client.common.CacheStore;
import com.renberia.client.common.CommonUtils;
import com.renberia.client.common.AppPreferences;
import com.umeng.analytics.MobclickAgent;

public class KckpApplication extends BaseApplication {

    /**
     * Assigned in onCreate and reassigned, with the same object, in the memory callbacks.
     */
    private static KckpApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set right after super.onCreate so that the initialisation below and any getInstance()
        // call made from it already see the application.
        instance = this;

        //关闭极光调试模式
        JPushInterface.setDebugMode(false);
        //初始化
        JPushInterface.init(this);

        //关闭友盟调试模式
        MobclickAgent.setDebugMode(false);

        //图片加载初始化
        initImageLoader(this);

        LogManager.getInstance().initLogManager(0, CommonUtils.logDir);
    }

    /**
     * UIL初始化
     *
     * @param context
     */
    public void initImageLoader(Context context) {
        // Loader threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3; only one size per image
        // stays in memory; disk cache files are named by MD5; LIFO makes the newest request load
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Must run before any ImageLoader display call, because Universal Image Loader rejects use
        // before init.
        ImageLoader.getInstance().init(config);
    }

    public static KckpApplication getInstance() {
        return instance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        instance = this;
    }

    @Override
    @SuppressLint("NewApi")
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        instance = this;
    }


    /**
     * 登出清除用户信息
     */
    public void logout()
    {
        // Posted to the main looper so logout can be called from a response thread, as
        // JsonResponseHandler does, while the clearing and the dispatch run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //清除用户信息
                AppPreferences.getInstance().clearAll();
                //清除缓存
                CacheStore.getInstance(KckpApplication.this.getCurrentActivity()).clearAll();

                // Code 1000 is dispatched only after preferences and cache are cleared, so
                // whatever reacts to it already sees the user logged out.
                ApiResponse apiResponse = new ApiResponse(1000);
                RequestDispatcherImpl.getInstance().dispatchResult(apiResponse);
            }
        });
    }
}
