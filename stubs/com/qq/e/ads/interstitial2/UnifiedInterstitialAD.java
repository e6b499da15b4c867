// Stand-in for the Tencent ad SDK's interstitial ad (not served; see GDTAdSdk): loadAD receives a
// blank ad, show opens it in a dialog, and the dialog's dismissal closes it. A destroyed ad loads
// no more.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean destroyed;
    private Dialog dialog;

    /**
     * posId is ignored here; the SDK loads the interstitial for that placement.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Empty body here; the SDK reports the ad's video events to this listener.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void loadAD() {
        if (destroyed) {
            return;
        }
        final AdError error = GDTAdSdk.takeError();
        GDTAdSdk.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
        });
    }

    public void show() {
        if (!loaded || dialog != null) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setOnDismissListener(d -> {
            dialog = null;
            loaded = false;
            listener.onADClosed();
        });
        dialog.show();
        GDTAdSdk.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
