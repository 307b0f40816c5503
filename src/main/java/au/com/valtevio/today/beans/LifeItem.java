/*
 * A row of a life (classifieds) list: an AdItem with the post's item id, change time, source and
 * document type.
 */
package au.com.valtevio.today.beans;

public interface LifeItem extends AdItem {
    String get_iid();

    String get_iChanged();

    String getChanged();

    String getSource_name();

    String getDoctype();
}
