package b.f;

import androidx.collection.ArrayMap;

/** Hand-on: androidx.collection's ArrayMap. */
public class a_2<K, V> extends ArrayMap<K, V> {
}
