/* Stand-in for the host platform's Java API: a pair of values. */
package com.lanvebex.platform.model.services.util;

import java.util.Objects;

/**
 * An immutable key and value pair whose equality and hash cover both parts, nulls included.
 */
public class Pair<K, V> {
    private final K key;
    private final V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Pair && Objects.equals(((Pair<?, ?>) other).key, key) && Objects.equals(((Pair<?, ?>) other).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}
