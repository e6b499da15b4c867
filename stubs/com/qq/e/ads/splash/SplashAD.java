// Stand-in for the Tencent ad SDK's splash ad (not served; see GDTAdSdk): showAd loads a blank
// ad, presents it in the container and dismisses it.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Activity activity;
    private final SplashADListener listener;

    /**
     * posId and fetchDelay are ignored here. The SDK fetches for that placement and gives up after
     * fetchDelay milliseconds.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showAd(final ViewGroup container) {
        final AdError error = GDTAdSdk.takeError();
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                listener.onADLoaded(SystemClock.elapsedRealtime() + 1800000);
                View ad = new View(activity);
                container.addView(ad);
                listener.onADPresent();
                listener.onADExposure();
                container.removeView(ad);
                listener.onADDismissed();
            }
        });
    }
}
