/*
 * Orders entries by their index letter A-Z, with "#" (names that start with no Latin letter) last;
 * within one letter, by the pinyin or name itself.
 */
package au.com.valtevio.today.views.sort;

import au.com.valtevio.today.beans.life.VidJsonBean;

import java.util.Comparator;

public class PinYinComparator implements Comparator<VidJsonBean> {

    @Override
    public int compare(VidJsonBean a, VidJsonBean b) {
        String la = a.getFirstPinYin() == null ? "#" : a.getFirstPinYin();
        String lb = b.getFirstPinYin() == null ? "#" : b.getFirstPinYin();
        if (!la.equals(lb)) {
            if (la.equals("#")) return 1;
            if (lb.equals("#")) return -1;
            return la.compareTo(lb);
        }
        return key(a).compareTo(key(b));
    }

    private static String key(VidJsonBean bean) {
        String key = bean.getPinYin() != null ? bean.getPinYin() : bean.getValue();
        return key == null ? "" : key;
    }
}
