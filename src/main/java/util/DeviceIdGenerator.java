/*
 * Returns a new random 36-character UUID on every call; nothing from the device goes into it.
 */
package util;

import android.content.Context;

import java.util.UUID;

/**
 * Each call makes a new id; callers keep the first one.
 */
public class DeviceIdGenerator {

    public String getDeviceId(Context context) {
        return UUID.randomUUID().toString();
    }
}
