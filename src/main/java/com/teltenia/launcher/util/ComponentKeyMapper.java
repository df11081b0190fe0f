/*
 * Wraps one component key fixed at construction, returning it unchanged and delegating toString to
 * it.
 */
package com.teltenia.launcher.util;

/**
 * Holds a {@link ComponentKey}.
 */
public final class ComponentKeyMapper<T> {

    protected final ComponentKey mComponentKey;

    public ComponentKeyMapper(ComponentKey key) {
        mComponentKey = key;
    }

    public final ComponentKey getComponentKey() {
        return mComponentKey;
    }

    @Override
    public final String toString() {
        return mComponentKey.toString();
    }

}
