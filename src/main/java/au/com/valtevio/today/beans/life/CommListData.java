/*
 * A page of a user's comments (rows, is_page/ispage) and the user who wrote them.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.user.MyCommBean;
import au.com.valtevio.today.beans.user.UserBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CommListData extends BaseListData<MyCommBean> {
    private UserBean user;
}
