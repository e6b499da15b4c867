/*
 * Splash screen shown at launch that opens MainActivity. Once privacy consent is stored, it first
 * starts the ad SDK and shows a splash ad in the layout's container. MainActivity is reached
 * through jumpToMain on three paths: the ad is dismissed, no ad is available, or a fallback timer
 * fires while onADLoaded has not yet cleared waitingForAd. The jumped flag lets only the first of
 * these start MainActivity. Without consent, no ad is requested and the timer is shortened to 800
 * ms.
 */
package com.mivaren.dramamaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import storage.LocalDataStore;

public class SpalshActivity extends Activity {

    private SplashAD splashAd;// 开屏广告

    private long requestTime = 0;

    /**
     * Fetch delay passed to the SplashAD constructor through createSplashAd.
     */
    private Integer fetchTimeout = 1000;
    /**
     * Fallback delay in ms before leaving the splash if no ad has loaded: 3000 with consent,
     * lowered to 800 in onCreate without it.
     */
    private Integer jumpDelay = 1000*3;

    /**
     * Cleared only by onADLoaded; once it is false the timer no longer jumps, and the dismiss or
     * no-ad callback must do it.
     */
    private boolean waitingForAd = true;

    /**
     * Runs the posted ad fetch and the fallback timer; onDestroy removes what is still pending.
     */
    private final Handler handler = new Handler();

    private void fetchSplashAd(Activity activity, ViewGroup adContainer, String posId,
                               SplashADListener adListener) {
        Log.e("","fetchSplashAD");
        requestTime = System.currentTimeMillis();
        splashAd = createSplashAd(activity, posId, adListener, fetchTimeout,
                "");
        splashAd.showAd(adContainer);
    }

    /**
     * Guards jumpToMain so that dismissal, no-ad and the fallback timer cannot each start
     * MainActivity.
     */
    private boolean jumped = false;

    private void jumpToMain(){

        if(jumped){
            Log.e("spalsh","---------------not jump-------------");
            return;
        }

        jumped = true;

        Log.e("test jump","--------------------jump-----------------");


        final Intent intent = new Intent(this.getBaseContext(), MainActivity.class);
        // NEW_TASK combined with CLEAR_TASK replaces the whole task, so the splash is not left on
        // the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private SplashADListener adListener = new SplashADListener() {

        @Override
        public void onADDismissed() {
            Log.e("adListener","addismissed");
            onClickBtn(null);
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.e("adListener","onNoAD");

            Log.e("adListener","errorCode = " + adError.getErrorCode() + " msg = " + adError.getErrorMsg());

            onClickBtn(null);
        }

        @Override
        public void onADPresent() {
            Log.e("adListener","onADPresent");
        }

        @Override
        public void onADClicked() {
            Log.e("adListener","onADClicked");
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            Log.e("adListener","onADTick = " + millisUntilFinished);
        }

        @Override
        public void onADExposure() {
            Log.e("adListener","onADExposure");
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            Log.e("adListener","onADLoaded");
            waitingForAd = false;
        }
    };

    protected SplashAD createSplashAd(Activity activity, String posId,
                                      SplashADListener adListener, Integer fetchDelay,
                                      String token) {

        // A null delay is treated as 0.
        if (fetchDelay == null) {
            fetchDelay = 0;
        }
        return new SplashAD(activity, posId, adListener, fetchDelay
        );
    }

    public void onClickBtn(View view) {
        jumpToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);

        final ViewGroup container = (ViewGroup) this.findViewById(R.id.splash_container);

        Log.e("splash","onCreate");

        if(LocalDataStore.isPrivacyAccepted()){
            DramaMasterApplication.firstRun = false;

            // Posted so that SDK init and the ad fetch run after onCreate returns, on this
            // activity's handler, which onDestroy clears.
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            DramaMasterApplication.instance.initAds();

                            fetchSplashAd(SpalshActivity.this, container, "YOUR_SPLASH_POS_ID", adListener);
                        }
                    }
            );

            Log.e("LocalData","LocalData:read = true");
        }
        else {
            Log.e("LocalData","LocalData:read = false");
            jumpDelay = 800;
        }

        // The fallback runs in both consent cases, so MainActivity opens even if no ad callback
        // ever arrives.
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if(waitingForAd){
                            onClickBtn(null);
                        }
                    }
                }
                ,jumpDelay);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending fetch and the fallback timer so neither runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
