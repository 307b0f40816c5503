/*
 * A page of one system-push conversation: its rows, is_page (0 on the last page) and the sender
 * (uinfo) that each row is shown with.
 */
package au.com.valtevio.today.beans.user;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SyspushDetailBean {
    private int is_page;
    private List<SyspushRow> rows;
    private SyspushBean uinfo;
}
