/*
 * A page of a user's life posts (rows, is_page/ispage) and the user who posted them.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.user.MyPostBean;
import au.com.valtevio.today.beans.user.UserBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PostListData extends BaseListData<MyPostBean> {
    private UserBean user;
}
