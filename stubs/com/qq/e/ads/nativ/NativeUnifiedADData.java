// Stand-in for the Tencent ad SDK's native ad (not served; see GDTAdSdk): a blank ad, valid for 30
// minutes after it is made and until destroyed, whose bound views report clicks to its event listener.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {
    private final int patternType;
    private final String title;
    private final String desc;
    private final long expiresAt = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
    private boolean destroyed;
    private NativeADEventListener eventListener;

    public NativeUnifiedADData(int patternType, String title, String desc) {
        this.patternType = patternType;
        this.title = title;
        this.desc = desc;
    }

    public boolean isValid() {
        return !destroyed && SystemClock.elapsedRealtime() < expiresAt;
    }

    public int getAdPatternType() {
        return patternType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Always null here; the SDK gives the ad's icon URL.
     */
    public String getIconUrl() {
        return null;
    }

    public String getButtonText() {
        return null;
    }

    /**
     * Only wires clicks on clickViews here. The SDK also puts its logo in the container using
     * params and reports exposure through onADExposed.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews, List<View> customClickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
            });
        }
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    /** A blank ad has no pictures to put in the views. */
    public void bindImageViews(List<ImageView> views, int defaultImage) {
    }

    /** A blank ad has no video to play in the view. */
    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
    }

    public void destroy() {
        destroyed = true;
    }
}
