/*
 * Loads an interstitial ad on demand and shows it as soon as it arrives. Each show call replaces
 * the SDK ad object through obtainAd and starts a load. The receive callback then displays the ad
 * and sets the inherited showing flag, which the close callback clears. close only dismisses the
 * current instance, so the next show builds a fresh one. Video events go to a second listener and,
 * like most ad events, are only logged.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import adcore.BaseInterstitialAd;

public class QqInterstitialAd extends BaseInterstitialAd {
    private UnifiedInterstitialAD interstitialAd;
    /**
     * One listener instance serves every ad object that obtainAd creates, so callbacks act on
     * whichever instance the field holds at that moment.
     */
    private UnifiedInterstitialADListener interstitialListener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            Log.e("ScreenAD", "");
            // The ad that has just arrived is shown as it is.
            interstitialAd.show();
            // showing is set before onAdShown, so the base class already sees the ad as visible
            // when that hook runs.
            showing = true;
            onAdShown();
        }

        @Override
        public void onVideoCached() {
            Log.e("ScreenAD", "");
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.e("ScreenAD", "screen onNoAD=" + adError.toString());
        }

        @Override
        public void onADOpened() {
            Log.e("ScreenAD", "");
        }

        @Override
        public void onADExposure() {
            Log.e("ScreenAD", "");
        }

        @Override
        public void onADClicked() {
            Log.e("ScreenAD", "");
        }

        @Override
        public void onADLeftApplication() {
            Log.e("ScreenAD", "");
        }

        @Override
        public void onADClosed() {
            Log.e("ScreenAD", "Screen AD QQ closed");
            // Only this callback clears the flag; a failed load (onNoAD) never sets it.
            showing = false;
        }

        @Override
        public void onRenderSuccess() {
            Log.e("ScreenAD", "");
        }

        @Override
        public void onRenderFail() {
            Log.e("ScreenAD", "");
        }
    };
    /**
     * Attached to each new ad by obtainAd; only onVideoError puts any detail in the log.
     */
    private UnifiedInterstitialMediaListener videoListener = new UnifiedInterstitialMediaListener() {
        @Override
        public void onVideoInit() {
            Log.e("ScreenAD", "");
        }

        @Override
        public void onVideoLoading() {
            Log.e("ScreenAD", "");
        }

        @Override
        public void onVideoReady(long videoDuration) {
            Log.e("ScreenAD", "");
        }

        @Override
        public void onVideoStart() {
            Log.e("ScreenAD", "");
        }

        @Override
        public void onVideoPause() {
            Log.e("ScreenAD", "");
        }

        @Override
        public void onVideoComplete() {
            Log.e("ScreenAD", "");
        }

        @Override
        public void onVideoError(AdError adError) {
            Log.e("ScreenAD", "screenADVideo Error = " + adError.toString());

        }

        @Override
        public void onVideoPageOpen() {
            Log.e("ScreenAD", "");
        }

        @Override
        public void onVideoPageClose() {
            Log.e("ScreenAD", "");
        }
    };

    public QqInterstitialAd(Activity activity) {
        super(activity);
    }

    // Creates a new ad on each use; the previous one is destroyed first, as a destroyed ad can't
    // load again
    private UnifiedInterstitialAD obtainAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // The listeners are attached here, to each new instance.
        interstitialAd = new UnifiedInterstitialAD(activity, "INTERSTITIAL_POS_ID", interstitialListener);
        interstitialAd.setMediaListener(videoListener);
        return interstitialAd;
    }

    @Override
    public void close() {
        // Before the first show no ad object exists yet, so there is nothing to dismiss.
        if (interstitialAd != null) {
            interstitialAd.close();
        }
    }

    @Override
    public void show() {
        // Loading starts only here; the ad is displayed later, in onADReceive.
        obtainAd().loadAD();
    }
}
