/*
 * Set difference helpers that keep the elements of the second collection which do not appear in
 * the first, matched by equals and hashCode through a HashMap.
 */
package au.com.valtevio.today.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

public class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * 取两个集合的差集：返回第二个集合中不在第一个集合里的元素
     */
    public static Collection difference(Collection paramCollection1, Collection paramCollection2) {
        Collection<Object> arrayList = new LinkedList();
        // Puts every element of the first collection into the map, so each membership check costs
        // a hash lookup instead of a linear scan.
        Map<Object, Object> hashMap = new HashMap<Object, Object>(paramCollection1.size());
        for (Object object1 : paramCollection1) {
            hashMap.put(object1, Integer.valueOf(1));
        }
        for (Object object2 : paramCollection2) {
            // Elements of the second collection that are missing from the first are kept once per
            // occurrence. Second = [x, x] with an empty first gives [x, x], each element logged.
            if (hashMap.get(object2) == null) {
                DebugLog.logMessage("CollectionUtil", "333= " + object2);
                arrayList.add(object2);
            } else
                hashMap.put(object2, Integer.valueOf(2));
        }
        return arrayList;
    }

    /**
     * Same difference, but repeats are merged, so [x, x] gives {x}. The order is lost.
     */
    public static Collection differenceAsSet(Collection paramCollection1, Collection paramCollection2) {
        return new HashSet(difference(paramCollection1, paramCollection2));
    }
}
