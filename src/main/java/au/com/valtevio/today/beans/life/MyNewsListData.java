/*
 * A page of a user's published news (rows, is_page/ispage) and the user who published them.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.user.MyPublishBean;
import au.com.valtevio.today.beans.user.UserBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MyNewsListData extends BaseListData<MyPublishBean> {
    private UserBean user;
}
