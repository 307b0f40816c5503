/*
 * An entry of the draggable tag grid (a news channel); the grid keeps each entry's position as its
 * tip id.
 */
package au.com.valtevio.today.views.easytagdragview;

public interface DragItem {
    int getTipId();

    void setTipId(int tipId);
}
