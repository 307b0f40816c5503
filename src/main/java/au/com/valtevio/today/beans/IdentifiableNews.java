/*
 * A related or hot news row built on the life row base: a LifeItem with its post time, annotation
 * and view count.
 */
package au.com.valtevio.today.beans;

public interface IdentifiableNews extends LifeItem {
    String getPosttime();

    String getAnnotation();

    String getTotalcount();
}
