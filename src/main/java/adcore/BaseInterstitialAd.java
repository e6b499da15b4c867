/*
 * Base for a full-screen ad tied to one activity; subclasses implement show() and close() and keep
 * the showing flag current.
 */
package adcore;

import android.app.Activity;

/**
 * showing is true while the ad is on screen, so AdManager does not request another.
 */
public abstract class BaseInterstitialAd {
    protected final Activity activity;
    protected boolean showing;

    public BaseInterstitialAd(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called once the ad is on screen.
     */
    protected void onAdShown() {
    }

    public abstract void show();

    public abstract void close();
}
