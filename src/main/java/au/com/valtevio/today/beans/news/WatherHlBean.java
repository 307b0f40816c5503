/*
 * The morning paper's weather: the exchange rate line (rate) and today's weather (text such as
 * "sunny" or "storm", low and high in degrees Celsius).
 */
package au.com.valtevio.today.beans.news;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WatherHlBean {
    private String rate;
    private Weather weather;

    @Getter
    @Setter
    public static class Weather {
        private String text;
        private String low;
        private String high;
    }
}
