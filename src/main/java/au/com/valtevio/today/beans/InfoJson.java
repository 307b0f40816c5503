/*
 * Wrapper written to a news page's cache file: {"info": <the news content>}.
 */
package au.com.valtevio.today.beans;

import au.com.valtevio.today.beans.content.NewsContentBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InfoJson {
    private NewsContentBean info;
}
