/*
 * Tree node for navigation entries, holding a title, an icon resource, an enabled flag and child
 * nodes. Every constructor chains to the code-point array form, which builds the title and links
 * each child back to this node as its parent. Callers can walk up through getRoot and down through
 * getChildren.
 */
package app.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NavItem implements Serializable {
	private static final List<NavItem> EMPTY_CHILDREN = Collections.emptyList();

	private static final long serialVersionUID = 3L;
	@NonNull private final String title;
	@DrawableRes private final int iconRes;
	private final boolean enabled;
	@NonNull private final List<NavItem> children;
	@Nullable private NavItem parent;

	public NavItem(@NonNull int[] codePoints, @DrawableRes int iconRes, boolean enabled) {
		this(codePoints, iconRes, enabled, new NavItem[0]);
	}

	public NavItem(int codePoint, @DrawableRes int iconRes, boolean enabled){
		this(codePoint, iconRes, enabled, new NavItem[0]);
	}

	public NavItem(int codePoint, @DrawableRes int iconRes, boolean enabled, NavItem... children){
		this(new int[]{codePoint}, iconRes, enabled, children);
	}

	public NavItem(@NonNull int[] codePoints, @DrawableRes int iconRes, boolean enabled, NavItem... children){
		// Each int is a Unicode code point, so {72, 105} gives "Hi", and an invalid code point
		// makes the constructor throw.
		this.title = new String(codePoints, 0 ,codePoints.length);
		this.iconRes = iconRes;
		this.enabled = enabled;
		// Having no children shares one immutable empty list, and otherwise the list is a
		// fixed-size view over the passed array.
		this.children = children.length == 0 ? EMPTY_CHILDREN : Arrays.asList(children);
		// A node passed to a second parent keeps only the latest parent link.
		for (NavItem child : children)
			child.parent = this;
	}

	@NonNull
	public NavItem getRoot() {
		// Climbs parent links until a node with no parent is reached, and a node with no parent
		// returns itself.
		NavItem item = this;
		while (item.parent != null)
			item = item.parent;
		return item;
	}

	@NonNull
	public Drawable loadIcon(Context context){
		return AppCompatResources.getDrawable(context, iconRes);
	}


	public int getTitleLength() {
		// Counts UTF-16 units, not code points, so the single code point 0x1F600 gives 2.
		return title.length();
	}

	@Deprecated
	@DrawableRes public int getIconRes(){
		return iconRes;
	}

	@Override public boolean equals(Object object){
		if (this == object)
			return true;
		if (object == null || getClass() != object.getClass())
			return false;
		NavItem navigationItem = (NavItem) object;
		// Enabled and parent are not compared, and comparing the children lists compares the whole
		// subtrees below.
		return iconRes == navigationItem.iconRes
				&& title.equals(navigationItem.title)
				&& children.equals(navigationItem.children);
	}

	@NonNull
	public String getTitle() {
		return title;
	}

	@NonNull
	public List<NavItem> getChildren(){
		// Returns a fresh copy, so changes by the caller never reach this node's children.
		return new ArrayList<>(children);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public void reset() {
	}

	/**
	 * Combines the same three fields as equals, keeping equal nodes' hashes equal.
	 */
	@Override public int hashCode(){
		int result = title.hashCode();
		result = 31 * result + iconRes;
		result = 31 * result + children.hashCode();
		return result;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
