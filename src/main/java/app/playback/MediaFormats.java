package app.playback;

import androidx.media3.datasource.DataSpec;

import androidx.media3.exoplayer.dash.manifest.BaseUrl;
import androidx.media3.exoplayer.dash.manifest.RangedUri;
import androidx.media3.exoplayer.dash.manifest.Representation;

public abstract class MediaFormats {

    /**
     * The request covers the ranged URI's byte range, resolved against trackId. The cache key
     * comes from resolveTitle, and trackType is passed as the flags.
     */
    public static DataSpec buildFormat(Representation group, String trackId, RangedUri updateableRequestProperties, int trackType) {
        return new DataSpec.Builder()
            .setUri(updateableRequestProperties.resolveUri(trackId))
            .setPosition(updateableRequestProperties.start)
            .setLength(updateableRequestProperties.length)
            .setKey(resolveTitle(group, updateableRequestProperties))
            .setFlags(trackType)
            .build();
    }

    /**
     * Uses the representation's cache key when set. Otherwise it resolves against the first base
     * URL, so baseUrls must not be empty.
     */
    public static String resolveTitle(Representation group, RangedUri updateableRequestProperties) {
        String presetTitle = group.getCacheKey();
        if (presetTitle != null) {
            return presetTitle;
        }

        BaseUrl firstTrack = (BaseUrl) group.baseUrls.get(0);
        return updateableRequestProperties.resolveUri(firstTrack.url).toString();
    }
}
