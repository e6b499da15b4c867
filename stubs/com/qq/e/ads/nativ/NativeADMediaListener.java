// Stand-in for the Tencent ad SDK's native video listener (not served; see GDTAdSdk).
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADMediaListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(AdError error);

    void onVideoLoaded(int videoDuration);

    void onVideoStop();

    void onVideoClicked();
}
