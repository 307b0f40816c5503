/*
 * Describes one navigation tab of the news list, with optional child entries. It also offers two
 * factory methods for fixed tabs and a helper that drops tabs with a repeated tid. Both the bean
 * and ChildrenEntity are Serializable, so a tab and its child list can be serialized when the list
 * implementation supports it. Each factory call builds a new instance.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 新闻列表nav的数据
 */

public class NewsNaviBean implements Serializable{

    private String id;
    private String is_fixed;
    private String name;
    private String tid;
    private String seo;
    /**
     * An int, so an unset doctype reads 0 while the other fields read null.
     */
    private int doctype;
    private String url;
    private String wechat_id;
    private String wechat_appid;
    private String wechat_path;
    private String jump_type;
    /**
     * Null until setChildren runs; the getter returns the stored list itself.
     */
    private java.util.List<ChildrenEntity> children;


    public static class ChildrenEntity implements Serializable{
        private String tid;
        private String name;
        private String seo;

        public String getName() {
            return name;
        }

        public String getSeo() {
            return seo;
        }

        public String getTid() {
            return tid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSeo(String seo) {
            this.seo = seo;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }
    }

    public String getId() {
        return id;
    }

    public String getIs_fixed() {
        return is_fixed;
    }

    public String getName() {
        return name;
    }

    public String getTid() {
        return tid;
    }

    public String getSeo() {
        return seo;
    }

    public int getDoctype() {
        return doctype;
    }

    public String getUrl() {
        return url;
    }

    public String getWechat_id() {
        return wechat_id;
    }

    public String getWechat_appid() {
        return wechat_appid;
    }

    public String getWechat_path() {
        return wechat_path;
    }

    public String getJump_type() {
        return jump_type;
    }

    public java.util.List<ChildrenEntity> getChildren() {
        return children;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_fixed(String is_fixed) {
        this.is_fixed = is_fixed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setSeo(String seo) {
        this.seo = seo;
    }

    public void setDoctype(int doctype) {
        this.doctype = doctype;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWechat_id(String wechat_id) {
        this.wechat_id = wechat_id;
    }

    public void setWechat_appid(String wechat_appid) {
        this.wechat_appid = wechat_appid;
    }

    public void setWechat_path(String wechat_path) {
        this.wechat_path = wechat_path;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public void setChildren(java.util.List<ChildrenEntity> children) {
        this.children = children;
    }

    /**
     * Placeholder tab with an empty tid and seo, a dash name and is_fixed "1"; url, doctype and
     * the jump fields keep their defaults.
     */
    public static NewsNaviBean getNullNaviBean() {
        NewsNaviBean nullNaviBean = new NewsNaviBean();
        nullNaviBean.setTid("");
        nullNaviBean.setName("-----");
        nullNaviBean.setSeo("");
        nullNaviBean.setIs_fixed("1");
        return nullNaviBean;
    }

    /**
     * Fixed tab with tid "99999999", seo "video" and is_fixed "0", the opposite flag to the
     * placeholder. Because removeRepeatNavi keys on tid, a list holding this tab twice keeps only
     * the first.
     */
    public static NewsNaviBean getVideoNaviBean() {
        NewsNaviBean videoNaviBean = new NewsNaviBean();
        videoNaviBean.setTid("99999999");
        videoNaviBean.setName("视频");
        videoNaviBean.setSeo("video");
        videoNaviBean.setIs_fixed("0");
        return videoNaviBean;

    }

    /**
     * Keeps the first entry for each tid, in the original order.
     */
    public static List<NewsNaviBean> removeRepeatNavi(List<NewsNaviBean> navi){
        // HashSet.add returns false for a tid already seen, so only first occurrences pass; for
        // example, tids a, b, a, c give a, b, c. A null tid is also kept once. A null list or null
        // element throws NullPointerException. The work is one pass with constant-time lookups.
        Set<String> repeatSet = new HashSet<>();
        List<NewsNaviBean> outList = new ArrayList<>();
        for(int i = 0; i < navi.size(); i++){
            if(repeatSet.add(navi.get(i).getTid())){
                outList.add(navi.get(i));
            }
        }
      return outList;
    }
}
