/*
 * Launches SpalshActivity and lets 4 s of main-looper time pass. It then builds MainActivity from
 * the intent the splash started and sends each call through Channel.send. After each call, one
 * second of looper time passes before the reply and any started activities are printed. Nothing is
 * asserted, so a wrong reply shows only in the output.
 */
package com.mivaren.dramamaster;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the app as Android and Dart would, under Robolectric: the launcher's splash, the intent
 * it starts, then each call of -Dcalls ("method:argument;..."; an argument "k=v&k=v" goes as a
 * map) on the channel, printing each reply and each activity the call started. Not a test: run
 * it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(SpalshActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Null when the splash started nothing in those 4 s; the next line then throws.
        Intent main = app.getNextStartedActivity();
        System.out.println("splash started: " + main.getComponent().getClassName());
        // Building with the splash's intent hands MainActivity the same extras it got at launch.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // With no calls property, this runs the single call appname; split drops trailing empty
        // parts.
        for (String call : System.getProperty("calls", "appname").split(";")) {
            int colon = call.indexOf(':');
            String method = colon < 0 ? call : call.substring(0, colon);
            Object argument = colon < 0 ? null : call.substring(colon + 1);
            // Only a whole list of key=value pairs joined by & becomes a map. The key ends at the
            // first =, so "a=b=c" maps a to "b=c" and "id=3&ep=" gives ep an empty value. A
            // repeated key keeps its last value.
            if (argument != null && ((String) argument).matches("\\w+=[^&]*(&\\w+=[^&]*)*")) {
                Map<String, String> map = new LinkedHashMap<>();
                for (String pair : ((String) argument).split("&")) {
                    map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                argument = map;
            }
            Channel.Reply reply = Channel.send(activity, method, argument);
            // Lets replies and starts that the call posted happen before anything is printed.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println(method + " -> " + reply);
            for (Intent started = app.getNextStartedActivity(); started != null; started = app.getNextStartedActivity()) {
                System.out.println("  started: " + started + " extras " + started.getExtras());
            }
        }
    }
}
