// Stand-in for Flutter's platform view registry (not served); the app registers no view factory.
package io.flutter.plugin.platform;

/**
 * Unlike Flutter's, it has no registerViewFactory.
 */
public class PlatformViewRegistry {
}
