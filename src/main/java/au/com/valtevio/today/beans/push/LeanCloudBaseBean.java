/*
 * The part of a push message read first: its action, which tells what kind of push the rest of
 * the message is.
 */
package au.com.valtevio.today.beans.push;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LeanCloudBaseBean {
    private String action = "";
}
