package de.selrotia.base.util;

import android.util.SparseArray;

/**
 * Maps int keys, such as pointer ids, to float values. A missing key reads as 0.
 */
public class FloatMap {

    private final SparseArray<Float> aValues = new SparseArray<>();

    public void put(int key, float value) {
        aValues.put(key, value);
    }

    public float get(int key) {
        return aValues.get(key, 0f);
    }

    public void remove(int key) {
        aValues.remove(key);
    }

    public void clear() {
        aValues.clear();
    }
}
