/*
 * Groups values under keys. Each added value is appended to its key's list, which is created on
 * the key's first value. Duplicates are kept, in the order they were added.
 */
package com.teltenia.launcher.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A map from each key to a list of values.
 */
public class MultiHashMap<K, V> extends HashMap<K, ArrayList<V>> {

    public void addToList(K key, V value) {
        ArrayList<V> list = get(key);
        if (list == null) {
            list = new ArrayList<>();
            put(key, list);
        }
        list.add(value);
    }
}
