/*
 * Loads native ads through the ad SDK, caches them, and binds the first valid one into an inflated
 * layout that is handed to the AdManager listener. show either starts a fetch or posts a message
 * that checks the cache. The load callback appends its results and posts the bind message, and
 * handleMessage sends each of the three codes to ensureValidAd, bindAd or the cover-to-video swap.
 * bindAd picks the layout by the ad's pattern type, registers clickable and image views and
 * reports the view; close hides the container and destroys the bound ad. The handler, listener,
 * activity and container are inherited from the base class.
 */
package app.ads;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaren.dramamaster.R;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adcore.AdManager;
import adcore.BaseNativeAd;

import viewbinder.ViewBinder;

public class QqNativeAd extends BaseNativeAd {
    private ViewGroup adView;
    /**
     * Ads waiting to be shown, oldest first. It stays null until the first successful load, and
     * entries leave it only when bindAd drops stale ones or close removes the bound one.
     */
    private ArrayList<NativeUnifiedADData> loadedAds;
    private NativeUnifiedAD unifiedAd;
    private NativeADUnifiedListener unifiedListener;

    /**
     * The ad currently bound to the views; null before the first bind and after close.
     */
    private NativeUnifiedADData currentAd;
    private NativeAdContainer adContainer;
    private MediaView mediaView;
    private ImageView coverImage;
    private LinearLayout imageGroup;

    private ViewBinder viewBinder;
    private Button ctaButton;

    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;

    /**
     * Message codes for the inherited handler, read back in handleMessage.
     */
    private final int msgLoadAds = 4097;
    private final int msgShowAds = 4098;
    private final int msgShowVideo = 4099;

    /**
     * Passed to bindImageViews as its default image argument.
     */
    private final int noDefaultImage = 0;
    /**
     * Each load asks the SDK for this many ads.
     */
    private final int adCount = 1;

    public QqNativeAd(Activity activity, ViewGroup parent, AdManager.AdListener callback) {
        super(activity, parent, callback);
        unifiedListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                Log.e("qqAD", "qqAD selfDraw loaded");
                // A null or empty result is reported as error -100 and leaves the cache as it was.
                if (list == null || list.size() == 0) {
                    listener.onAdError("load error", -100);
                    return;
                }

                // Results are appended, not swapped in: with one stale ad cached and one new
                // arrival, the list holds two entries and bindAd skips past the stale one.
                if (loadedAds == null) {
                    loadedAds = new ArrayList<>(list);
                } else {
                    loadedAds.addAll(list);
                }
                handler.sendEmptyMessage(msgShowAds);
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e("qqAD", "qqAD selfDraw error = " + adError.toString());
                listener.onAdError(adError.getErrorMsg(), adError.getErrorCode());
            }
        };

        eventListener = new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Log.e("qqAD", "qqAD selfDraw onADExposed");
            }

            @Override
            public void onADClicked() {
                Log.e("qqAD", "qqAD selfDraw onADClicked");
            }

            @Override
            public void onADError(AdError adError) {
                Log.e("qqAD", "qqAD selfDraw onADExposedError = " + adError.toString());
            }

            @Override
            public void onADStatusChanged() {
                Log.e("qqAD", "qqAD selfDraw onADStatusChanged");
            }
        };

        mediaListener = new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                Log.e("qqAD", "qqAD selfDraw onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                Log.e("qqAD", "qqAD selfDraw onVideoLoading");
            }

            @Override
            public void onVideoReady() {
                Log.e("qqAD", "qqAD selfDraw onVideoReady");
            }

            @Override
            public void onVideoStart() {
                Log.e("qqAD", "qqAD selfDraw onVideoStart");
            }

            @Override
            public void onVideoPause() {
                Log.e("qqAD", "qqAD selfDraw onVideoPause");
            }

            @Override
            public void onVideoResume() {
                Log.e("qqAD", "qqAD selfDraw onVideoResume");

            }

            @Override
            public void onVideoCompleted() {
                Log.e("qqAD", "qqAD selfDraw onVideoCompleted");

            }

            @Override
            public void onVideoError(AdError adError) {
                Log.e("qqAD", "qqAD selfDraw onVideoError = " + adError.toString());
                // Video failures reach the listener; every other media event is only logged.
                listener.onAdError(adError.getErrorMsg(), adError.getErrorCode());
            }

            @Override
            public void onVideoLoaded(int i) {
                Log.e("qqAD", "qqAD selfDraw onVideoLoaded = " + i);

            }

            @Override
            public void onVideoStop() {
                Log.e("qqAD", "qqAD selfDraw onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                Log.e("qqAD", "qqAD selfDraw onVideoClicked");
            }
        };
        // The views exist before the SDK object is created, so they are ready before any load can
        // start.
        initViews();
        unifiedAd = new NativeUnifiedAD(activity, "NATIVE_POS_ID", unifiedListener);
        unifiedAd.setVastClassName("com.qq.e.union.demo.adapter.vast.unified.ImaNativeDataAdapter");
    }

    /**
     * Reports -1000 when nothing is cached. Reports -1001 when no entry is valid; the last entry
     * stays in the list.
     */
    private void bindAd() {
        if (loadedAds == null || loadedAds.size() == 0) {
            listener.onAdError("no ad", -1000);
            return;
        }

        // The first cached entry; expired entries ahead of a valid one are dropped.
        currentAd = loadedAds.get(0);
        while (!currentAd.isValid() && loadedAds.size() > 1) {
            loadedAds.remove(0);
            currentAd = loadedAds.get(0);
        }
        if (!currentAd.isValid()) {// 广告已过期
            listener.onAdError("ad invalid", -1001);
            return;
        }

        fillAdContent(currentAd);

        // The call-to-action button is clickable for every pattern type; the other clickable and
        // image views depend on the type.
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(ctaButton);
        List<ImageView> imgViews = new ArrayList<ImageView>();
        // Types 1 and 4 register the cover image, and type 3 registers the group and its three
        // images; any other type leaves imgViews empty.
        if (currentAd.getAdPatternType() == 1 ||
            currentAd.getAdPatternType() == 4) {
            clickableViews.add(coverImage);
            imgViews.add(coverImage);
        } else if (currentAd.getAdPatternType() == 3) {
            clickableViews.add(imageGroup);
            imgViews.add(imageGroup.findViewById(R.id.img_0));
            imgViews.add(imageGroup.findViewById(R.id.img_1));
            imgViews.add(imageGroup.findViewById(R.id.img_2));
        }
        currentAd.bindAdToView(activity, adContainer, null, clickableViews, null);
        currentAd.setNativeAdEventListener(eventListener);
        // Image binding takes precedence. The media view is bound only when no image views were
        // collected and the type is 2, and the msgShowVideo message then hides the cover and shows
        // the video view.
        if (!imgViews.isEmpty()) {
            currentAd.bindImageViews(imgViews, noDefaultImage);
        } else if (currentAd.getAdPatternType() == 2) {
            VideoOption videoOption = new VideoOption.Builder().setAutoPlayPolicy
                (0).build();
            currentAd.bindMediaView(mediaView, videoOption, mediaListener);
            handler.sendEmptyMessage(msgShowVideo);
        }

        // The listener receives the whole inflated layout, not the inner ad container.
        ctaButton.setText(currentAd.getButtonText());
        listener.onAdLoaded(adView);
    }

    private void initViews() {
        // Inflated with attachToRoot false, so this call does not add the layout to the container.
        adView = (ViewGroup) LayoutInflater.from(activity).inflate
            (R.layout.ad_unified, container, false);

        mediaView = adView.findViewById(R.id.gdt_media_view);
        coverImage = adView.findViewById(R.id.img_poster);
        adContainer = adView.findViewById(R.id.native_ad_container);
        viewBinder = new ViewBinder(adContainer);
        imageGroup = adView.findViewById(R.id.group_pic);
        ctaButton = adView.findViewById(R.id.btn_cta);
    }

    /**
     * The results arrive asynchronously in onADLoaded.
     */
    private void loadAd() {
        unifiedAd.loadData(adCount);
    }

    private void fillAdContent(NativeUnifiedADData adData) {
        // Types 1 and 2 share one branch and differ only in whether the media view is shown; any
        // other type leaves the views as they were.
        switch (adData.getAdPatternType()) {
            case 2:
            case 1:
                toggleImageLayout(false);
                mediaView.setVisibility(adData.getAdPatternType() == 2 ? View.VISIBLE : View.GONE);
                coverImage.setVisibility(View.VISIBLE);
                viewBinder.find(R.id.img_logo).image(adData.getIconUrl(), false, true);
                viewBinder.find(R.id.text_title).text(adData.getTitle());
                viewBinder.find(R.id.text_desc).text(adData.getDesc());
                break;
            case 4:
                // For type 4 the poster is cleared and hidden, yet bindAd still registers it as
                // clickable and as an image view.
                viewBinder.find(R.id.img_poster).clear();
                viewBinder.find(R.id.text_title).text(adData.getTitle());
                viewBinder.find(R.id.text_desc).text(adData.getDesc());
                coverImage.setVisibility(View.GONE);
                toggleImageLayout(false);
                mediaView.setVisibility(View.GONE);
                break;
            case 3:
                viewBinder.find(R.id.text_title).text(adData.getTitle());
                viewBinder.find(R.id.text_desc).text(adData.getDesc());
                toggleImageLayout(true);

                coverImage.setVisibility(View.GONE);
                mediaView.setVisibility(View.GONE);
                break;

        }

    }

    /**
     * Posts a bind when any cached ad is still valid and otherwise fetches more; a null cache also
     * fetches. bindAd then drops the stale entries ahead of the valid one.
     */
    private void ensureValidAd() {
        if (loadedAds == null) {
            loadAd();
            return;
        } else {
            for (NativeUnifiedADData adData : loadedAds) {
                if (adData.isValid()) {
                    handler.sendEmptyMessage(msgShowAds);
                    return;
                }
            }
            loadAd();
        }
    }

    /**
     * In the group layout the logo becomes INVISIBLE rather than GONE, so it keeps its space,
     * while the group is taken out of the layout whenever it is not in use.
     */
    private void toggleImageLayout(boolean groupPic) {
        adView.findViewById(R.id.img_logo).setVisibility
            (groupPic ? View.INVISIBLE : View.VISIBLE);
        adView.findViewById(R.id.group_pic).setVisibility
            (groupPic ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case msgLoadAds:
                ensureValidAd();
                break;
            case msgShowAds:
                bindAd();
                break;
            case msgShowVideo:
                coverImage.setVisibility(View.GONE);
                mediaView.setVisibility(View.VISIBLE);
                break;
            // Codes other than the three above go to the base class.
            default:
                super.handleMessage(msg);
        }
    }

    @Override
    public void close() {
        // Removing the ad from the cache keeps bindAd from binding the destroyed object again.
        // loadedAds is non-null here because currentAd is set only after bindAd has checked the
        // cache.
        if (currentAd != null) {
            adContainer.setVisibility(View.GONE);
            loadedAds.remove(currentAd);
            currentAd.destroy();
            currentAd = null;
        }
    }

    @Override
    public void show() {
        // With nothing cached, a fetch starts at once; otherwise the cache is checked on the
        // handler. Either way the container is made visible again, undoing close.
        if (loadedAds == null || loadedAds.size() == 0) {
            loadAd();
        } else {
            handler.sendEmptyMessage(msgLoadAds);
        }
        adContainer.setVisibility(View.VISIBLE);

    }
}
