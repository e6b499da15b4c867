/*
 * Holds a single rewarded-video ad object for the app and shows the video as soon as it loads.
 * requestReward stores a callback and starts a load unless a callback is already stored. The SDK
 * listener then forwards load, close and error events to that callback. The stored callback blocks
 * later requests until clearCallback removes it.
 */
package app.ads;

import android.os.Handler;
import android.util.Log;

import com.mivaren.dramamaster.DramaMasterApplication;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import adcore.AdManager;

public class RewardAdManager {
    /**
     * Created lazily by getInstance and then reused.
     */
    private static RewardAdManager instance;
    private RewardVideoAD rewardAd;
    private RewardVideoADListener rewardListener;
    private AdManager.AdListener callback;


    private RewardAdManager() {
        rewardListener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.e("ADReward", "onADLoad");
                // Without a stored callback, a loaded ad is neither shown nor reported.
                if (callback != null) {
                    // Showing is queued on the current thread's looper, so onAdLoaded runs first,
                    // with a null view because there is none to hand over.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            rewardAd.showAD();
                        }
                    });
                    callback.onAdLoaded(null);
                }
            }

            @Override
            public void onVideoCached() {
                Log.e("ADReward", "onVideoCached");
            }

            @Override
            public void onADShow() {
                Log.e("ADReward", "onADShow");
            }

            @Override
            public void onADExpose() {
                Log.e("ADReward", "onADExpose");
            }

            @Override
            public void onReward(Map map) {
                Log.e("ADReward", "onReward:" + map.toString());
            }

            @Override
            public void onADClick() {
                Log.e("ADReward", "onADClick");
            }

            @Override
            public void onVideoComplete() {
                Log.e("ADReward", "onVideoComplete");
            }

            @Override
            public void onADClose() {
                Log.e("ADReward", "onADClose");
                if (callback != null) {
                    callback.onAdClosed(null);
                }
            }

            @Override
            public void onError(AdError adError) {
                Log.e("ADReward", "onError:" + adError.getErrorCode() + "_msg:" + adError.getErrorMsg());
                if (callback != null) {
                    callback.onAdError(adError.getErrorMsg(), adError.getErrorCode());
                }
            }
        };

        // The ad is tied to whichever activity the application reports as current when the
        // singleton is built, and it keeps that activity.
        rewardAd = new RewardVideoAD(DramaMasterApplication.currentActivity, "REWARD_VIDEO_POS_ID", rewardListener);
    }

    public static RewardAdManager getInstance() {
        if (instance == null) {
            instance = new RewardAdManager();
        }
        return instance;
    }

    public void requestReward(AdManager.AdListener callback) {
        // A second request while a callback is stored is dropped without notice.
        if (this.callback != null) {
            return;
        }
        this.callback = callback;
        rewardAd.loadAD();
    }

    public void clearCallback() {
        callback = null;
    }
}
