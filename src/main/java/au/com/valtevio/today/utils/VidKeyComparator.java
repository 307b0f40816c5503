/*
 * Orders VidJsonBean objects by key parsed as an int, ascending; a non-numeric key makes
 * Integer.parseInt throw NumberFormatException.
 */
package au.com.valtevio.today.utils;

import au.com.valtevio.today.beans.life.VidJsonBean;

import java.util.Comparator;

public class VidKeyComparator implements Comparator<VidJsonBean> {
	@Override
	public int compare(VidJsonBean o1, VidJsonBean o2) {
		int i;
		if (Integer.parseInt(o1.getKey()) > Integer.parseInt(o2.getKey())) {
			i = 1;
		} else if (Integer.parseInt(o1.getKey()) == Integer.parseInt(o2.getKey())) {
			i = 0;
		} else {
			i = -1;
		}
		return i;
	}

}
