/*
 * Serializable record of one growth-value entry with three string fields, log_info, growth_value
 * and created. All start as "", so getters return empty text rather than null until set.
 * growth_value is text; nothing here turns it into a number.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;

/**
 * 成长值明细bean
 */
public class GrowupBean implements Serializable {

    private String log_info = "";//任务名称
    private String growth_value = "";//成长值
    private String created = "";//创建时间

    public String getCreated() {
        return created;
    }

    public String getGrowth_value() {
        return growth_value;
    }

    public String getLog_info() {
        return log_info;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setGrowth_value(String growth_value) {
        this.growth_value = growth_value;
    }

    public void setLog_info(String log_info) {
        this.log_info = log_info;
    }
}
