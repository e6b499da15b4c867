/*
 * Shows three kinds of ad over one activity and answers method-channel results for two of them. A
 * banner is built once, and its view is pinned to the bottom over the content when it loads.
 * hideBanner removes that view and destroys the ad, so the next showBanner builds a new one. The
 * interstitial is built on first use and reused, and its showing flag keeps a second show from
 * starting. The native ad gets one holder the first time, and its single pending result is
 * answered by whichever load or error comes first; reward requests are answered on close or error.
 */
package adcore;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads.QqBannerAd;
import app.ads.QqInterstitialAd;
import app.ads.QqNativeAd;
import app.ads.RewardAdManager;

import io.flutter.plugin.common.MethodChannel;

/**
 * One per activity. Ad views are added over the activity's content; results handed in are
 * answered once, when the ad reports back.
 */
public class AdManager {

    /**
     * Callbacks each ad wrapper uses to report back; view is the ad's own view where it has one.
     */
    public interface AdListener {
        void onAdLoaded(View view);

        void onAdClosed(View view);

        void onAdError(String msg, int code);
    }

    private final Activity activity;
    /**
     * Non-null from the moment a banner is requested, not only once it has loaded, so it guards
     * against building a second one.
     */
    private BaseBannerAd bannerAd;
    /**
     * Set only when a banner load arrives, so it stays null while a request is still pending.
     */
    private View bannerView;
    private BaseInterstitialAd screenAd;
    private BaseNativeAd infoFlowAd;
    private MethodChannel.Result infoFlowResult;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void showBanner() {
        // A call while a banner exists does nothing, so at most one banner view is attached.
        if (bannerAd != null) {
            return;
        }
        bannerAd = new QqBannerAd(activity, new AdListener() {
            @Override
            public void onAdLoaded(View view) {
                bannerView = view;
                // The view goes over the existing content, full width and only as tall as it
                // needs, anchored to the bottom edge.
                activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }

            @Override
            public void onAdClosed(View view) {
                // Only the view goes; bannerAd stays set, so showBanner keeps doing nothing until
                // hideBanner runs.
                removeBannerView();
            }

            @Override
            public void onAdError(String msg, int code) {
            }
        });
    }

    public void hideBanner() {
        if (bannerAd == null) {
            return;
        }
        removeBannerView();
        // The view is removed before the ad is destroyed, and clearing the field lets the next
        // showBanner build a new banner.
        bannerAd.destroy();
        bannerAd = null;
    }

    private void removeBannerView() {
        // The parent check covers a banner that never loaded and a view already removed by
        // onAdClosed.
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }

    public void showScreenAd() {
        if (screenAd == null) {
            screenAd = new QqInterstitialAd(activity);
        }
        // While an interstitial is on screen, a further call is ignored instead of stacking
        // another.
        if (!screenAd.showing) {
            screenAd.show();
        }
    }

    public void showInfoFlowAd(MethodChannel.Result result) {
        // Each call replaces the pending result, so an earlier one that has not been answered gets
        // no reply.
        infoFlowResult = result;
        if (infoFlowAd == null) {
            // The holder is added only once; every later native ad renders into this same holder.
            FrameLayout holder = new FrameLayout(activity);
            activity.addContentView(holder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            infoFlowAd = new QqNativeAd(activity, holder, new AdListener() {
                @Override
                public void onAdLoaded(View view) {
                    // The same view can come back on a rebind, and addView throws for a child that
                    // already has a parent, so it is added only while it has none.
                    if (view.getParent() == null) {
                        infoFlowAd.container.addView(view);
                    }
                    // Taking the result clears it, so a second load for the same request answers
                    // nothing.
                    MethodChannel.Result pending = takeInfoFlowResult();
                    if (pending != null) {
                        pending.success("");
                    }
                }

                @Override
                public void onAdClosed(View view) {
                }

                @Override
                public void onAdError(String msg, int code) {
                    MethodChannel.Result pending = takeInfoFlowResult();
                    if (pending != null) {
                        pending.error(String.valueOf(code), msg, null);
                    }
                }
            });
        }
        // Closing drops the ad shown before, so this show binds the next one.
        infoFlowAd.close();
        infoFlowAd.show();
    }

    /**
     * Reads and clears in one step, so whichever callback comes first answers, and any later one
     * finds null.
     */
    private MethodChannel.Result takeInfoFlowResult() {
        MethodChannel.Result pending = infoFlowResult;
        infoFlowResult = null;
        return pending;
    }

    public void showPricesAd(final MethodChannel.Result result) {
        // Each request hands a new listener to the shared reward manager; this result is answered
        // only from close or error, never from load.
        final RewardAdManager rewardAdManager = RewardAdManager.getInstance();
        rewardAdManager.requestReward(new AdListener() {
            @Override
            public void onAdLoaded(View view) {
            }

            @Override
            public void onAdClosed(View view) {
                // The callback is cleared before answering, on both paths.
                rewardAdManager.clearCallback();
                result.success("");
            }

            @Override
            public void onAdError(String msg, int code) {
                rewardAdManager.clearCallback();
                result.error(String.valueOf(code), msg, null);
            }
        });
    }
}
