/*
 * Orders top-banner news by id, so two banner lists can be compared item by item.
 */
package au.com.valtevio.today.utils;

import au.com.valtevio.today.beans.news.BigNewsBean;

import java.util.Comparator;

public class BigNewsIdComparator implements Comparator<BigNewsBean> {
    @Override
    public int compare(BigNewsBean a, BigNewsBean b) {
        String x = a.get_id() == null ? "" : a.get_id();
        String y = b.get_id() == null ? "" : b.get_id();
        return x.compareTo(y);
    }
}
