/*
 * What the share-picture screen draws for one comment: the news title and photo, the comment text,
 * the commenter's nickname, device and the comment time.
 */
package au.com.valtevio.today.beans.content;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NewsBuildPicBean implements Serializable {
    private String title;
    private String photo;
    private String comment;
    private String nickname;
    private String device;
    private String created;
}
