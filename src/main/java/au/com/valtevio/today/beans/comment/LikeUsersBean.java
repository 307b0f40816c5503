/*
 * One user who liked a comment or a news item: uid, nickyname (the server's spelling), photo or
 * avatar and the vitem badge.
 */
package au.com.valtevio.today.beans.comment;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LikeUsersBean implements Serializable {
    private String uid;
    private String nickyname;
    private String photo;
    private String avatar;
    private String vitem;
}
