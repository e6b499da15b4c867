/*
 * Base for a banner: listener gets its view and its close, and destroy() frees it.
 */
package adcore;

/**
 * A banner reports its view through listener; destroy() releases it.
 */
public abstract class BaseBannerAd {
    protected AdManager.AdListener listener;

    public abstract void destroy();
}
