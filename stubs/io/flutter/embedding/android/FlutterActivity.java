// Stand-in for Flutter's host activity (the Flutter engine is not served): onCreate creates the
// engine and calls configureFlutterEngine, as Flutter does. No Dart code runs here.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /**
     * Empty here; Flutter's version registers the generated plugins through
     * GeneratedPluginRegister.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
