/*
 * One interest category the user can pick (tid and name from the category config); check marks
 * the ones the user has already chosen.
 */
package au.com.valtevio.today.beans;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BefondofBean {
    private String tid;
    private String name;
    private boolean check;
}
