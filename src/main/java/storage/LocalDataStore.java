/*
 * Reads and writes two values in one private preferences file: a machine code that is null until
 * saved, and a privacy flag that starts false and can only be set to true. Each call fetches the
 * preferences through the application instance, and writes use apply(), which stores them in the
 * background without waiting.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaren.dramamaster.DramaMasterApplication;

/**
 * Values kept in the app's preferences, so they last across launches.
 */
public class LocalDataStore {

    private static SharedPreferences preferences() {
        return DramaMasterApplication.instance.getSharedPreferences("local_data", Context.MODE_PRIVATE);
    }

    public static String getMachineCode() {
        return preferences().getString("machine_code", null);
    }

    public static void saveMachineCode(String machineCode) {
        preferences().edit().putString("machine_code", machineCode).apply();
    }

    public static boolean isPrivacyAccepted() {
        return preferences().getBoolean("privacy_accepted", false);
    }

    public static void setPrivacyAccepted() {
        preferences().edit().putBoolean("privacy_accepted", true).apply();
    }
}
