/*
 * A record of one life item the user published, keyed by the item id (nid).
 */
package au.com.valtevio.today.beans.life;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LifePublishRecordBean {
    private String nid;
}
