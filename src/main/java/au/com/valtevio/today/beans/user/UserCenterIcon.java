/*
 * The user-center icon config (usercenter_icon.json): the icon tiles of the user page.
 */
package au.com.valtevio.today.beans.user;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserCenterIcon {
    private List<IconRowsBean> iconRows;
}
