package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapUtils extends MapUtilsBase {
    /**
     * Empty input returns the shared Collections.emptyMap() and one pair an immutable singletonMap.
     * Larger input gives an insertion-ordered LinkedHashMap where a repeated key keeps its last
     * value.
     */
    public static Map toMap(ArrayList arrayList) {
        Map map = Collections.emptyMap();
        int size = arrayList.size();
        if (size != 0) {
            if (size != 1) {
                map = new LinkedHashMap<>(mapCapacity(arrayList.size()));
                for (Pair pair : (ArrayList<Pair>) arrayList) {
                    map.put(pair.first, pair.second);
                }
            } else {
                Pair pair = (Pair) arrayList.get(0);
                GlideRegistry.checkParameterNotNull(pair, "pair");
                map = Collections.singletonMap(pair.first, pair.second);
                GlideRegistry.checkNotNullNamed(map, "singletonMap(pair.first, pair.second)");
            }
        }
        return map;
    }

    // Initial capacity that holds the given number of entries without rehashing
    public static int mapCapacity(int i) {
        // Example: 10 gives 10 / 0.75 + 1 = 14.33, truncated to 14. 0 to 2 give n + 1, negatives
        // are returned unchanged, and 2^30 or more gives Integer.MAX_VALUE.
        if (i >= 0) {
            if (i < 3) {
                i++;
            } else if (i < 1073741824) {
                i = (int) (i / 0.75F + 1.0F);
            } else {
                i = Integer.MAX_VALUE;
            }
        }
        return i;
    }
}
