package app.util.collect;

import java.util.Map;

import text.BaseUtils;
import app.text.Preconditions;

public class MapUtils extends BaseUtils {

    /**
     * Adds the entry to the map.
     */
    public static <K, V, M extends Map<K, V>> M putEntry(M map, Map.Entry<K, V> entry) {
        Preconditions.checkNotNull(map);
        Preconditions.checkNotNull(entry);
        // Returns the same map instance, typed as M, so calls can be chained.
        map.put(entry.getKey(), entry.getValue());
        return map;
    }

}
