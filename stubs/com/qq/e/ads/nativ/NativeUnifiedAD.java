// Stand-in for the Tencent ad SDK's native ad loader (not served; see GDTAdSdk): loadData(n)
// delivers n blank ads.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    /**
     * context and posId are ignored here; the SDK loads native ads for that placement.
     */
    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void setVastClassName(String className) {
    }

    public void loadData(int count) {
        final AdError error = GDTAdSdk.takeError();
        final List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new NativeUnifiedADData(GDTAdSdk.nextPatternType, GDTAdSdk.nextTitle, GDTAdSdk.nextDesc));
        }
        GDTAdSdk.nextPatternType = 1;
        GDTAdSdk.nextTitle = null;
        GDTAdSdk.nextDesc = null;
        GDTAdSdk.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADLoaded(ads);
            }
        });
    }
}
