package com.app.twoway.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A map whose values are also reachable by position. Positions follow the comparator; equal values
 * and all values of a map without comparator keep the order in which their keys were first added.
 * Iterating the map gives its keys in position order.
 */
public class SortedListHashMap<K, V> implements Iterable<K> {

    private final HashMap<K, V> mMap = new HashMap<K, V>();
    /**
     * Holds each key of mMap exactly once, in position order.
     */
    private final ArrayList<K> mKeys = new ArrayList<K>();
    private final Comparator<? super V> mComparator;

    public SortedListHashMap(Comparator<? super V> comparator) {
        mComparator = comparator;
    }

    /**
     * Adds the value, or replaces the value of a key already present; a replaced value moves to
     * the position the comparator gives it.
     */
    public void add(K key, V value) {
        // Checked before put, because after put the key is always present.
        boolean present = mMap.containsKey(key);
        mMap.put(key, value);
        if (mComparator == null) {
            // Without a comparator a replaced value keeps its old position.
            if (!present)
                mKeys.add(key);
            return;
        }
        // The old entry goes first so the key is placed once, by its new value.
        if (present)
            mKeys.remove(key);
        // The search relies on mKeys already being in comparator order; a value changed in place
        // keeps its old position until it is added again.
        int low = 0, high = mKeys.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            // Using <= places a new value after all equal ones, so ties keep insertion order:
            // values 1, 2, 2, 3 and a new 2 give index 3.
            if (mComparator.compare(mMap.get(mKeys.get(mid)), value) <= 0)
                low = mid + 1;
            else
                high = mid;
        }
        mKeys.add(low, key);
    }

    public void addAll(SortedListHashMap<? extends K, ? extends V> other) {
        // Keys already here take the other map's value and are placed again.
        for (K key : other.mKeys)
            add(key, other.mMap.get(key));
    }

    public V get(int position) {
        // Throws for a position outside 0 to size() - 1.
        return mMap.get(mKeys.get(position));
    }

    public V getByKey(K key) {
        return mMap.get(key);
    }

    public boolean containsKey(K key) {
        return mMap.containsKey(key);
    }

    public void removeKey(K key) {
        if (mMap.containsKey(key)) {
            mMap.remove(key);
            mKeys.remove(key);
        }
    }

    public int size() {
        return mKeys.size();
    }

    public void clear() {
        mMap.clear();
        mKeys.clear();
    }

    /**
     * A copy of the values in position order.
     */
    public List<V> getValues() {
        List<V> values = new ArrayList<V>(mKeys.size());
        for (K key : mKeys)
            values.add(mMap.get(key));
        return values;
    }

    public List<K> getKeys() {
        return new ArrayList<K>(mKeys);
    }

    /**
     * Walks a copy of the keys, so the map may be changed inside the loop.
     */
    @Override
    public Iterator<K> iterator() {
        return getKeys().iterator();
    }
}
