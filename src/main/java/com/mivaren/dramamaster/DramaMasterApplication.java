/*
 * Application subclass holding process-wide static fields that the activities read and write, with
 * instance set in onCreate. initAds starts the ad SDK, then posts onInitFinished so it runs after
 * the current message on the calling thread's looper.
 */
package com.mivaren.dramamaster;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class DramaMasterApplication extends Application {

    /**
     * Set by MainActivity.onCreate; the WX share and launch helpers pass it to createWXAPI.
     */
    public static Activity currentActivity;
    public static IWXAPI wxApi;
    public static boolean firstRun = true;

    public static DramaMasterApplication instance;

    public void onInitFinished() {

    }

    public void initAds(){
        GDTAdSdk.init(this.getApplicationContext(),"YOUR_GDT_APP_ID");
        new Handler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        onInitFinished();
                    }
                }
        );
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
