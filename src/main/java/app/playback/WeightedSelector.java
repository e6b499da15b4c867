/*
 * Chooses among alternative base URLs. Failed URLs are excluded for a while, the group with the
 * lowest priority value is kept, and one URL in that group is picked by weight. Exclusions are
 * kept per service location and per priority, with expiry times on the elapsed-real-time clock,
 * and filterAvailable drops expired entries before every count or selection. Each selection is
 * cached per group, keyed by its service locations and weights, so repeated calls for the same
 * group return the same URL until clear runs.
 */
package app.playback;

import android.os.SystemClock;
import android.util.Pair;

import com.google.common.collect.Iterables;

import androidx.media3.exoplayer.dash.manifest.BaseUrl;

import androidx.media3.common.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class WeightedSelector {

    private final Random random;
    private final Map<String, Long> excludedServiceLocations;
    private final Map<Integer, Long> excludedPriorities;
    /**
     * Keys are built from a sorted group, so the same set of URLs yields an equal key each time.
     */
    private final Map<List<Pair<String, Integer>>, BaseUrl> selectionCache = new HashMap<>();

    public WeightedSelector() {
        this(new Random());
    }

    WeightedSelector(Random random) {
        this.random = random;
        excludedServiceLocations = new HashMap<>();
        excludedPriorities = new HashMap<>();
    }

    public void clear() {
        excludedServiceLocations.clear();
        excludedPriorities.clear();
        selectionCache.clear();
    }

    public int countAvailableGroups(List<BaseUrl> variants) {
        Set<Integer> groups = new HashSet<>();
        List<BaseUrl> available = filterAvailable(variants);
        for (int i = 0; i < available.size(); i++) {
            groups.add(available.get(i).priority);
        }
        return groups.size();
    }

    public BaseUrl select(List<BaseUrl> variants) {
        List<BaseUrl> available = filterAvailable(variants);
        // Zero or one available URL needs no choice: the result is null or that one URL.
        if (available.size() < 2) {
            return Iterables.getFirst(available, null);
        }
        // Sorting by priority, then by service location, puts the lowest-priority group first and
        // in a fixed order.
        Collections.sort(available, WeightedSelector::compareByPriority);
        List<Pair<String, Integer>> key = new ArrayList<>();
        int lowestPriority = available.get(0).priority;
        int index = 0;
        while (index < available.size()) {
            BaseUrl variant = available.get(index);
            if (lowestPriority != variant.priority) {
                break;
            }
            key.add(new Pair<>(variant.serviceLocation, variant.weight));
            index++;
        }
        // A group of one is returned directly and never cached.
        if (key.size() == 1) {
            return available.get(0);
        }
        BaseUrl cached = selectionCache.get(key);
        if (cached != null) {
            return cached;
        }
        // Example: group weights 1 and 3 give a total of 4; a draw of 0 picks the first URL, and a
        // draw of 1 to 3 picks the second.
        BaseUrl selected = pickWeighted(available.subList(0, key.size()));
        selectionCache.put(key, selected);
        return selected;
    }

    public void markExcluded(BaseUrl variant, long durationMs) {
        // The expiry is absolute: a duration of 60000 at elapsed time 5000 excludes the URL until
        // 65000.
        long expiry = SystemClock.elapsedRealtime() + durationMs;
        putMaxExpiry(variant.serviceLocation, expiry, excludedServiceLocations);
        // A URL with priority Integer.MIN_VALUE excludes only its service location, not its
        // priority group.
        if (variant.priority != Integer.MIN_VALUE) {
            putMaxExpiry(variant.priority, expiry, excludedPriorities);
        }
    }

    private List<BaseUrl> filterAvailable(List<BaseUrl> variants) {
        long now = SystemClock.elapsedRealtime();
        removeExpired(now, excludedServiceLocations);
        removeExpired(now, excludedPriorities);

        List<BaseUrl> available = new ArrayList<>();
        for (int i = 0; i < variants.size(); i++) {
            BaseUrl variant = variants.get(i);
            if (!excludedServiceLocations.containsKey(variant.serviceLocation) && !excludedPriorities.containsKey(variant.priority)) {
                available.add(variant);
            }
        }
        return available;
    }

    private BaseUrl pickWeighted(List<BaseUrl> variants) {
        int totalWeight = 0;
        for (int i = 0; i < variants.size(); i++) {
            totalWeight += variants.get(i).weight;
        }

        // nextInt throws when its bound is not positive, so a group whose weights sum to zero
        // fails here.
        int target = random.nextInt(totalWeight);
        int cursor = 0;
        for (int i = 0; i < variants.size(); i++) {
            BaseUrl variant = variants.get(i);
            cursor += variant.weight;
            if (target < cursor) {
                return variant;
            }
        }
        return Iterables.getLast(variants);
    }

    /**
     * Unlike countAvailableGroups, this counts priorities over every URL and ignores exclusions.
     */
    public static int countDistinctGroups(List<BaseUrl> variants) {
        Set<Integer> groups = new HashSet<>();
        for (int i = 0; i < variants.size(); i++) {
            groups.add(variants.get(i).priority);
        }
        return groups.size();
    }

    private static int compareByPriority(BaseUrl lhs, BaseUrl rhs) {
        int compare = Integer.compare(lhs.priority, rhs.priority);
        if (compare != 0) {
            return compare;
        }
        return lhs.serviceLocation.compareTo(rhs.serviceLocation);
    }

    /**
     * Keys are collected first and removed after the loop, since removing through the map while
     * iterating its entry set would throw ConcurrentModificationException. An entry whose expiry
     * equals now counts as expired.
     */
    private static <K> void removeExpired(long now, Map<K, Long> expiryMap) {
        List<K> expired = new ArrayList<>();
        Iterator<Map.Entry<K, Long>> iterator = expiryMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, Long> entry = iterator.next();
            long expiry = entry.getValue();
            if (expiry <= now) {
                expired.add(entry.getKey());
            }
        }
        for (int i = 0; i < expired.size(); i++) {
            expiryMap.remove(expired.get(i));
        }
    }

    /**
     * An existing later expiry wins, so a short exclusion never cuts a longer one short.
     */
    private static <K> void putMaxExpiry(K key, long expiry, Map<K, Long> expiryMap) {
        if (expiryMap.containsKey(key)) {
            expiry = Math.max(expiry, Util.castNonNull(expiryMap.get(key)));
        }
        expiryMap.put(key, expiry);
    }
}
