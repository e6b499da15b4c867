/*
 * Reads the ANDROID_ID secure setting through the given context's content resolver, fresh on every
 * call.
 */
package util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's own stable id, which the app does not store.
 */
public class UnionIdProvider {
    private final Context context;

    public UnionIdProvider(Context context) {
        this.context = context;
    }

    public String getUnionId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
