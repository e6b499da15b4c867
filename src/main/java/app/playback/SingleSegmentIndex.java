package app.playback;

import androidx.media3.exoplayer.dash.DashSegmentIndex;
import androidx.media3.extractor.ChunkIndex;

import androidx.media3.exoplayer.dash.manifest.RangedUri;

/**
 * Segment numbers are positions in one ChunkIndex, starting at 0. All times are shifted back by
 * timeOffsetUs.
 */
public final class SingleSegmentIndex implements DashSegmentIndex {
    private final ChunkIndex segmentIndex;
    private final long timeOffsetUs;

    public SingleSegmentIndex(ChunkIndex segmentIndex, long timeOffsetUs) {
        this.segmentIndex = segmentIndex;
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

    /**
     * The count is fixed by the chunk index; durationUs is ignored.
     */
    @Override
    public long getSegmentCount(long durationUs) {
        return segmentIndex.length;
    }

    @Override
    public long getTimeUs(long segmentIndex) {
        ChunkIndex currentSegmentIndex = this.segmentIndex;
        // Example: a chunk starting at 5,000,000 us with an offset of 1,000,000 reports 4,000,000.
        long durationUs = currentSegmentIndex.timesUs[(int)segmentIndex];
        return durationUs - timeOffsetUs;
    }

    @Override
    public long getNextSegmentAvailableTimeUs(long segmentIndex, long periodDurationUs) {
        return -9223372036854775807L;
    }

    @Override
    public long getSegmentNum(long timeUs, long periodDurationUs) {
        ChunkIndex currentSegmentIndex = this.segmentIndex;
        // Inverse of getTimeUs: the offset is added back before the chunk lookup.
        timeUs += timeOffsetUs;
        return currentSegmentIndex.getChunkIndex(timeUs);
    }

    @Override
    public long getDurationUs(long segmentNum, long periodDurationUs) {
        ChunkIndex currentSegmentIndex = this.segmentIndex;
        return currentSegmentIndex.durationsUs[(int)segmentNum];
    }

    @Override
    public long getAvailableSegmentCount(long periodDurationUs, long nowTimeUs) {
        return segmentIndex.length;
    }

    @Override
    public long getFirstAvailableSegmentNum(long timeUs, long periodDurationUs) {
        return 0;
    }

    @Override
    public RangedUri getSegmentUrl(long timeUs) {
        ChunkIndex currentSegmentIndex = segmentIndex;
        // The argument is used as a chunk position, not a time. It indexes offsets and sizes
        // directly.
        return new RangedUri(null, currentSegmentIndex.offsets[(int)timeUs], currentSegmentIndex.sizes[(int)timeUs]);
    }
}
