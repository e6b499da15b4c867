/*
 * Presents a parsed chunk index as an explicit DASH segment index whose segment numbers are chunk
 * positions, from 0 to the chunk count minus one. Times are shifted by a fixed offset: getTimeUs
 * subtracts it and getSegmentNum adds it back, so the two stay inverse. Every chunk counts as
 * available at once, whatever duration or clock value is passed in.
 */
package app.playback;

import androidx.media3.common.C;
import androidx.media3.exoplayer.dash.DashSegmentIndex;
import androidx.media3.extractor.ChunkIndex;

import androidx.media3.exoplayer.dash.manifest.RangedUri;

public final class SingleSegmentIndex implements DashSegmentIndex {
    private final ChunkIndex chunkIndex;
    private final long timeOffsetUs;

    public SingleSegmentIndex(ChunkIndex chunkIndex, long timeOffsetUs) {
        this.chunkIndex = chunkIndex;
        this.timeOffsetUs = timeOffsetUs;
    }

    @Override
    public boolean isExplicit() {
        return true;
    }

    @Override
    public long getFirstSegmentNum() {
        return 0L;
    }

    @Override
    public long getSegmentCount(long durationUs) {
        return chunkIndex.length;
    }

    @Override
    public long getTimeUs(long segmentNum) {
        // Example: with an offset of 1000000 and a chunk starting at 3000000, the segment starts
        // at 2000000.
        return chunkIndex.timesUs[(int)segmentNum] - timeOffsetUs;
    }

    @Override
    public long getNextSegmentAvailableTimeUs(long segmentNum, long periodDurationUs) {
        // No segment becomes available later, since all of them are known up front.
        return C.TIME_UNSET;
    }

    @Override
    public long getSegmentNum(long timeUs, long periodDurationUs) {
        // The caller's time is moved back onto the chunk index's timeline before the lookup.
        timeUs += timeOffsetUs;
        return chunkIndex.getChunkIndex(timeUs);
    }

    @Override
    public long getDurationUs(long segmentNum, long periodDurationUs) {
        return chunkIndex.durationsUs[(int)segmentNum];
    }

    @Override
    public long getAvailableSegmentCount(long periodDurationUs, long nowTimeUs) {
        return chunkIndex.length;
    }

    @Override
    public long getFirstAvailableSegmentNum(long timeUs, long periodDurationUs) {
        return 0;
    }

    @Override
    public RangedUri getSegmentUrl(long segmentNum) {
        // The segment number is a chunk position. It indexes offsets and sizes directly.
        return new RangedUri(null, chunkIndex.offsets[(int)segmentNum], chunkIndex.sizes[(int)segmentNum]);
    }
}
