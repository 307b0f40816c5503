/*
 * Holds five fields of a news index record, each exposed through Lombok-generated getters and
 * setters.
 */
package au.com.valtevio.today.beans;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NewsIndex {

    private long show_time;
    private String from;
    private String trace_id;
    private String id;
    private String trace_info;

}
