/*
 * A partner shown on the news tabs: its logo (photo), name (title) and the page it links to.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PartnerBean implements Serializable {
    private String title;
    private String photo;
    private String url;
}
