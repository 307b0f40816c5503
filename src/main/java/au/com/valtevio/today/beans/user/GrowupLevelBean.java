/*
 * One table of the growth-level rules: its column headers (nav) and rows, each row one cell per
 * column.
 */
package au.com.valtevio.today.beans.user;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GrowupLevelBean {
    private List<String> nav;
    private List<List<String>> rows;
}
