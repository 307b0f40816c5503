/*
 * Adapts a SpecialTopicBean.RowsEntity to the NewsItem interface so that a topic row can be used
 * wherever a NewsItem is expected. It keeps no copy of the data: each delegating getter reads the
 * wrapped entity at call time, so later changes to the entity show through. Getters with no
 * counterpart on RowsEntity return null, and the trace getters return empty strings.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.NewsItem;

import java.util.List;

public class RowsBeanFromTopic implements NewsItem{

    /**
     * Set once in the constructor and never reassigned. A null entity is accepted here, but then
     * every delegating getter throws NullPointerException.
     */
    private SpecialTopicBean.RowsEntity rowsEntity;

    public RowsBeanFromTopic(SpecialTopicBean.RowsEntity rowsEntity) {
        this.rowsEntity = rowsEntity;
    }

    /**
     * Returns null because RowsEntity has no matching field; the other getters below that return
     * null follow the same rule.
     */
    @Override
    public String getAd_cover() {
        return null;
    }

    @Override
    public String getAd_logo() {
        return null;
    }

    @Override
    public String getAnnotation() {
        return rowsEntity.getAnnotation();
    }

    @Override
    public String getAnnotation_name() {
        return rowsEntity.getAnnotation();
    }

    @Override
    public String getAz_apk() {
        return null;
    }

    @Override
    public String getAz_htimg() {
        return null;
    }

    @Override
    public String getAz_page() {
        return null;
    }

    @Override
    public String getAz_url() {
        return null;
    }

    @Override
    public String getBiglike() {
        return rowsEntity.getBiglike();
    }

    @Override
    public String getClick_nums() {
        return null;
    }

    @Override
    public String getComm_nums() {
        return null;
    }

    @Override
    public String getContactway() {
        return null;
    }

    @Override
    public String getDoctype() {
        return rowsEntity.getDoctype();
    }

    @Override
    public String getExp_games() {
        return null;
    }

    @Override
    public String getHeight() {
        return null;
    }

    @Override
    public String getHeightShow() {
        return null;
    }

    @Override
    public String getInvestor() {
        return null;
    }

    @Override
    public String getJump_title() {
        return null;
    }

    /**
     * Unlike the other unsupported getters, this one returns the fixed string "0" instead of null,
     * so callers always receive a non-null value.
     */
    @Override
    public String getJump_type() {
        return "0";
    }

    @Override
    public List<String> getPhoto() {
        return rowsEntity.getPhoto();
    }

    @Override
    public String getPosttime() {
        return rowsEntity.getPosttime();
    }

    @Override
    public String getShare_nums() {
        return rowsEntity.getShare_nums();
    }

    @Override
    public String getShowtype() {
        return rowsEntity.getDoctype();
    }

    @Override
    public String getSource_name() {
        return rowsEntity.getSource_name();
    }

    @Override
    public String getTitle() {
        return rowsEntity.getTitle();
    }

    @Override
    public String getTotalcount() {
        return rowsEntity.getTotalcount();
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getWechat_appid() {
        return rowsEntity.getWechat_appid();
    }

    @Override
    public String getWechat_id() {
        return rowsEntity.getWechat_id();
    }

    @Override
    public String getWechat_path() {
        return rowsEntity.getWechat_path();
    }

    @Override
    public String getWidth() {
        return null;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public String get_id() {
        return rowsEntity.get_id();
    }

    /**
     * Both trace getters return empty strings rather than null, so string operations on their
     * results do not throw.
     */
    @Override
    public String getTraceId() {
        return "";
    }

    @Override
    public String getTraceInfo() {
        return "";
    }
}
