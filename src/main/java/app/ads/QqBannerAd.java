/*
 * Wraps a banner view from the ad SDK and reports its load and close events to the AdManager
 * listener held by the base class. The constructor builds the view and queues the load, the SDK
 * then calls into the listener field, and destroy releases the view and drops the listener.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import adcore.AdManager;
import adcore.BaseBannerAd;

public class QqBannerAd extends BaseBannerAd {
    private UnifiedBannerView bannerView;
    /**
     * Only receipt and close are forwarded, each passing the banner view itself; the other events
     * are only logged.
     */
    private UnifiedBannerADListener bannerListener = new UnifiedBannerADListener() {
        @Override
        public void onNoAD(AdError adError) {
            Log.e("ADBanner", "onNoAD");
        }

        @Override
        public void onADReceive() {
            Log.e("ADBanner", "onADReceive");
            listener.onAdLoaded(bannerView);
        }

        @Override
        public void onADExposure() {
            Log.e("ADBanner", "onADExposure");
        }

        @Override
        public void onADClosed() {
            Log.e("ADBanner", "onADClosed");
            listener.onAdClosed(bannerView);
        }

        @Override
        public void onADClicked() {
            Log.e("ADBanner", "onADClosed");
        }

        @Override
        public void onADLeftApplication() {
            Log.e("ADBanner", "onADLeftApplication");
        }
    };

    public QqBannerAd(Activity activity, AdManager.AdListener callback) {
        listener = callback;
        bannerView = new UnifiedBannerView(activity, "BANNER_POS_ID", bannerListener);
        bannerView.setId(1001);
        // Posting the load to a Handler on the calling thread's looper runs it after the
        // constructor returns, once bannerView and listener are both set.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                bannerView.loadAD(); // 加载广告
            }
        });
    }

    @Override
    public void destroy() {
        bannerView.destroy();
        bannerView = null;
        listener = null;
    }
}
