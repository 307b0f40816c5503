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
    public static Collection difference(Collection first, Collection second) {
        Collection<Object> result = new LinkedList();
        // Puts every element of the first collection into the map, so each membership check costs
        // a hash lookup instead of a linear scan.
        Map<Object, Object> hashMap = new HashMap<Object, Object>(first.size());
        for (Object element : first) {
            hashMap.put(element, 1);
        }
        for (Object element : second) {
            // Elements of the second collection that are missing from the first are kept once per
            // occurrence. Second = [x, x] with an empty first gives [x, x], each element logged.
            if (hashMap.get(element) == null) {
                DebugLog.logMessage("CollectionUtil", "333= " + element);
                result.add(element);
            } else
                hashMap.put(element, 2);
        }
        return result;
    }

    /**
     * Same difference, but repeats are merged, so [x, x] gives {x}. The order is lost.
     */
    public static Collection differenceAsSet(Collection first, Collection second) {
        return new HashSet(difference(first, second));
    }
}
