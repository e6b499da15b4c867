// Stand-in for Flutter's plugin registration (not served). Flutter's tool generates the list of
// Dart plugins; without the Dart side there are none to register.
package io.flutter.embedding.engine.plugins.util;

import io.flutter.embedding.engine.FlutterEngine;

public class GeneratedPluginRegister {
    /**
     * Empty here; Flutter's version calls the generated GeneratedPluginRegistrant by reflection.
     */
    public static void registerGeneratedPlugins(FlutterEngine flutterEngine) {
    }
}
