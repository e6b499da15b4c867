/*
 * Robolectric tests for DASH helpers. They cover building a DataSpec and cache key for a segment,
 * and a segment index over one chunk index shifted by a time offset. They also cover a base-url
 * selector that prefers the lowest priority value and picks by weight among ties. That selector
 * also excludes urls for a time measured on the main looper's clock.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import androidx.media3.common.Format;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.dash.manifest.BaseUrl;
import androidx.media3.exoplayer.dash.manifest.RangedUri;
import androidx.media3.exoplayer.dash.manifest.Representation;
import androidx.media3.exoplayer.dash.manifest.SegmentBase;
import androidx.media3.extractor.ChunkIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Builds a representation with one base url and a single-segment base; only the cache key
     * varies between uses.
     */
    private static Representation representation(String cacheKey) {
        return Representation.newInstance(1, new Format.Builder().build(),
                Collections.singletonList(new BaseUrl("https://cdn.example/v/")), new SegmentBase.SingleSegmentBase(),
                null, Collections.emptyList(), Collections.emptyList(), cacheKey);
    }

    @Test
    public void buildFormatAndResolveTitle() {
        RangedUri range = new RangedUri("seg1.m4s", 100, 50);
        // The uri resolves against the base url passed in, and position, length and flags come
        // from the range and argument. The key resolves against the representation's own base url
        // instead, so it stays the same when the serving host changes.
        DataSpec spec = MediaFormats.buildFormat(representation(null), "https://other.example/a/", range, 2);
        assertEquals("https://other.example/a/seg1.m4s", spec.uri.toString());
        assertEquals(100, spec.position);
        assertEquals(50, spec.length);
        assertEquals(2, spec.flags);
        assertEquals("https://cdn.example/v/seg1.m4s", spec.key);
        // With a cache key set, resolveTitle returns that key.
        assertEquals("key-1", MediaFormats.resolveTitle(representation("key-1"), range));
    }

    @Test
    public void singleSegmentIndexShiftsTimesByTheOffset() {
        // Three chunks: sizes 10, 20 and 30 at byte offsets 0, 10 and 30, lasting 1, 2 and 3
        // seconds and starting at 0, 1 and 3 seconds.
        ChunkIndex chunks = new ChunkIndex(new int[] {10, 20, 30}, new long[] {0, 10, 30},
                new long[] {1_000_000, 2_000_000, 3_000_000}, new long[] {0, 1_000_000, 3_000_000});
        SingleSegmentIndex index = new SingleSegmentIndex(chunks, 500_000);
        assertEquals(3, index.getSegmentCount(99));
        // Chunk 1 starts at 1,000,000 µs; taking away the 500,000 offset gives 500,000.
        assertEquals(500_000, index.getTimeUs(1));
        // Durations are not shifted: chunk 1 still lasts 2,000,000 µs.
        assertEquals(2_000_000, index.getDurationUs(1, 99));
        // 600,000 plus the offset is 1,100,000, inside chunk 1; 2,500,000 becomes 3,000,000, the
        // start of chunk 2.
        assertEquals(1, index.getSegmentNum(600_000, 99));
        assertEquals(2, index.getSegmentNum(2_500_000, 99));
        // Segment 2's range is its byte offset 30 and its size 30.
        RangedUri uri = index.getSegmentUrl(2);
        assertEquals(30, uri.start);
        assertEquals(30, uri.length);
    }

    @Test
    public void lowestPriorityWinsAndTiesKeepTheirWeightedPick() {
        BaseUrl a = new BaseUrl("https://a.example/", "a", 1, 1);
        BaseUrl b = new BaseUrl("https://b.example/", "b", 1, 3);
        BaseUrl c = new BaseUrl("https://c.example/", "c", 2, 1);
        WeightedSelector selector = new WeightedSelector(new Random(7));
        // c's priority 2 beats d's 3, so c is picked whatever the weights are.
        assertEquals(c, selector.select(Arrays.asList(c, new BaseUrl("https://d.example/", "d", 3, 1))));
        List<BaseUrl> all = Arrays.asList(c, b, a);
        // a and b share the lowest priority, 1; once one is picked it is kept, so the same url
        // comes back for any list order.
        BaseUrl picked = selector.select(all);
        for (int i = 0; i < 20; i++) {
            assertEquals(picked, selector.select(Arrays.asList(a, b, c)));
        }
        int seconds = 0;
        for (int i = 0; i < 400; i++) {
            // clear() forgets the kept pick, so every draw is fresh.
            selector.clear();
            seconds += selector.select(all) == b ? 1 : 0;
        }
        // Weights 1 and 3: b is picked about three times in four.
        assertEquals(300, seconds, 40);
    }

    @Test
    public void exclusionsExpireAndAreNotShortened() {
        BaseUrl a = new BaseUrl("https://a.example/", "a", 1, 1);
        BaseUrl b = new BaseUrl("https://b.example/", "b", 2, 1);
        BaseUrl c = new BaseUrl("https://c.example/", "b", 3, 1);
        List<BaseUrl> all = Arrays.asList(a, b, c);
        WeightedSelector selector = new WeightedSelector(new Random(1));
        // The three priority values 1, 2 and 3 make three groups, even though b and c share a
        // location.
        assertEquals(3, WeightedSelector.countDistinctGroups(all));

        selector.markExcluded(a, 1000);
        // The later, shorter exclusion does not shorten a's 1000 ms.
        selector.markExcluded(a, 100);
        // c shares b's location, so excluding b excludes c too.
        selector.markExcluded(b, 500);
        // Every url is excluded, so the selector returns null and no group is available, while the
        // distinct count stays 3.
        assertNull(selector.select(all));
        assertEquals(0, selector.countAvailableGroups(all));
        assertEquals(3, WeightedSelector.countDistinctGroups(all));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After 500 ms, b and c are back; b's priority 2 beats c's 3, and two groups are
        // available.
        assertEquals(b, selector.select(all));
        assertEquals(2, selector.countAvailableGroups(all));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        // At 999 ms a is still excluded; one more millisecond frees it, and its priority 1 wins.
        assertEquals(b, selector.select(all));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(a, selector.select(all));
    }
}
