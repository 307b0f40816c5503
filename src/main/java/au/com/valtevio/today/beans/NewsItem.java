/*
 * A row of a news list: an AdItem with the news fields that lists show and open it by.
 */
package au.com.valtevio.today.beans;

public interface NewsItem extends AdItem {
    String getAnnotation();

    String getAnnotation_name();

    String getBiglike();

    String getPosttime();

    String getShare_nums();

    String getTotalcount();

    String getTraceId();

    String getTraceInfo();

    String getDoctype();

    String getSource_name();

    void setTitle(String title);
}
