/*
 * One picture of a picture news item and its caption.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PicNewsBean implements Serializable {
    private String photo;
    private String title;
}
