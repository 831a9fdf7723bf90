/*
 * Specifies a map from keys to values that also keeps its values in a list ordered by a
 * comparator, readable by position, by key, or by iterating over the keys. A null comparator keeps
 * insertion order instead. The map() helper builds one from alternating key and value arguments,
 * and keysByIteration collects keys through the map's own iterator.
 */
package com.app.twoway.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortedListHashMapTest {

    /**
     * Plain string ordering, so "a" before "b" before "c".
     */
    private static final Comparator<String> NATURAL = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            return a.compareTo(b);
        }
    };

    /**
     * pairs must alternate key and value, with an even count.
     */
    private static SortedListHashMap<Integer, String> map(Comparator<String> comparator, Object... pairs) {
        SortedListHashMap<Integer, String> map = new SortedListHashMap<>(comparator);
        for (int i = 0; i < pairs.length; i += 2)
            map.add((Integer) pairs[i], (String) pairs[i + 1]);
        return map;
    }

    private static List<Integer> keysByIteration(SortedListHashMap<Integer, String> map) {
        List<Integer> keys = new ArrayList<>();
        for (int key : map)
            keys.add(key);
        return keys;
    }

    @Test
    public void positionsKeysAndIterationFollowTheComparator() {
        SortedListHashMap<Integer, String> map = map(NATURAL, 1, "c", 2, "a", 3, "b", 4, "a");

        // get takes a position in the sorted values, not a key.
        assertEquals("a", map.get(0));
        assertEquals(Arrays.asList("a", "a", "b", "c"), map.getValues());
        // Equal values keep the order their keys were added in.
        assertEquals(Arrays.asList(2, 4, 3, 1), map.getKeys());
        assertEquals(Arrays.asList(2, 4, 3, 1), keysByIteration(map));
    }

    @Test
    public void withoutComparatorTheAddingOrderIsKept() {
        SortedListHashMap<Integer, String> map = map(null, 5, "x", 1, "z", 3, "y");

        assertEquals(Arrays.asList("x", "z", "y"), map.getValues());
        assertEquals(Arrays.asList(5, 1, 3), keysByIteration(map));
    }

    @Test
    public void addingAnExistingKeyReplacesItsValue() {
        // Adding key 1 again with "c" replaces "a": size stays at two, and "c" sorts after "b".
        SortedListHashMap<Integer, String> sorted = map(NATURAL, 1, "a", 2, "b", 1, "c");
        assertEquals(2, sorted.size());
        assertEquals("c", sorted.getByKey(1));
        assertEquals(Arrays.asList("b", "c"), sorted.getValues());

        SortedListHashMap<Integer, String> unsorted = map(null, 1, "a", 2, "b", 1, "c");
        // Without a comparator, the replaced value keeps key 1's first position.
        assertEquals(Arrays.asList("c", "b"), unsorted.getValues());
    }

    @Test
    public void addAllMergesIntoThisMapsOrder() {
        SortedListHashMap<Integer, String> map = map(NATURAL, 1, "d", 2, "b");
        // The incoming key 1 replaces "d" with "c" and key 3 adds "a". All entries follow this
        // map's comparator, giving a for 3, b for 2, c for 1.
        map.addAll(map(null, 3, "a", 1, "c"));

        assertEquals(3, map.size());
        assertEquals(Arrays.asList("a", "b", "c"), map.getValues());
        assertEquals(Arrays.asList(3, 2, 1), map.getKeys());
    }

    @Test
    public void removeKeyAndClearDropEntriesAndPositions() {
        SortedListHashMap<Integer, String> map = map(NATURAL, 1, "a", 2, "b", 3, "c");
        map.removeKey(2);
        // Removing an absent key changes nothing.
        map.removeKey(9);

        assertEquals(2, map.size());
        assertFalse(map.containsKey(2));
        assertNull(map.getByKey(2));
        // Positions close up after a removal, so "c" moves from position 2 to 1.
        assertEquals("c", map.get(1));

        // Removing inside a loop over the keys is allowed.
        for (int key : map)
            map.removeKey(key);
        assertEquals(0, map.size());

        map.add(4, "d");
        // clear drops both the values and the keys.
        map.clear();
        assertEquals(0, map.size());
        assertFalse(map.containsKey(4));
    }
}
