/*
 * The news row type of advertisement beans and topic rows; the same members as NewsItem.
 */
package au.com.valtevio.today.beans;

public interface AdItem2 extends NewsItem {
}
