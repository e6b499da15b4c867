package app.playback;

import androidx.media3.datasource.DataSpec;

import androidx.media3.exoplayer.dash.manifest.BaseUrl;
import androidx.media3.exoplayer.dash.manifest.RangedUri;
import androidx.media3.exoplayer.dash.manifest.Representation;

public abstract class MediaFormats {

    /**
     * The request covers the ranged URI's byte range, resolved against baseUrl. The cache key
     * comes from resolveTitle, and flags are passed on as they are.
     */
    public static DataSpec buildFormat(Representation representation, String baseUrl, RangedUri rangedUri, int flags) {
        return new DataSpec.Builder()
            .setUri(rangedUri.resolveUri(baseUrl))
            .setPosition(rangedUri.start)
            .setLength(rangedUri.length)
            .setKey(resolveTitle(representation, rangedUri))
            .setFlags(flags)
            .build();
    }

    /**
     * Uses the representation's cache key when set. Otherwise it resolves against the first base
     * URL, so baseUrls must not be empty.
     */
    public static String resolveTitle(Representation representation, RangedUri rangedUri) {
        String cacheKey = representation.getCacheKey();
        if (cacheKey != null) {
            return cacheKey;
        }

        BaseUrl firstBaseUrl = representation.baseUrls.get(0);
        return rangedUri.resolveUri(firstBaseUrl.url).toString();
    }
}
