/*
 * One system message: who sent it (nickyname, avatar), its type ("1" a user message, otherwise a
 * notice), the text (content), an optional photo and an optional link (url, urltitle).
 */
package au.com.valtevio.today.beans.user;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SysMessageBean {
    private String type;
    private String nickyname;
    private String avatar;
    private String content;
    private String photo;
    private String url;
    private String urltitle;
}
