/*
 * Plays the Dart side of the method channel named NAME. It sends a MethodCall through the
 * activity's Flutter engine messenger and collects the answer in a Reply. send leaves any work the
 * handler posts queued on the main looper. call then idles the looper so posted callbacks, such as
 * ad loads, run before the reply is read.
 */
package com.mivaren.dramamaster;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Dart's side of the method channel, for the tests and the start example.
 */
public class Channel {
    public static final String NAME = "com.mivaren.dramamaster/nativeMethod";

    /**
     * Counts every answer, so a test can check that a result was answered exactly once. value
     * keeps the last success and code keeps the last error or notImplemented.
     */
    public static class Reply implements MethodChannel.Result {
        public int count;
        public Object value;
        public String code;

        @Override
        public void success(Object result) {
            count++;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            count++;
            code = errorCode;
        }

        @Override
        public void notImplemented() {
            count++;
            code = "notImplemented";
        }

        @Override
        public String toString() {
            // code is checked instead of value, since a success may carry a null value.
            return count == 0 ? "(no reply yet)" : code == null ? "success: " + value : "error: " + code;
        }
    }

    /** Sends without running what the call posts. */
    public static Reply send(MainActivity activity, String method, Object arguments) {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send(NAME, new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Sends, then runs the main looper until it is idle, as the app would go on. */
    public static Reply call(MainActivity activity, String method, Object arguments) {
        Reply reply = send(activity, method, arguments);
        shadowOf(getMainLooper()).idle();
        return reply;
    }
}
