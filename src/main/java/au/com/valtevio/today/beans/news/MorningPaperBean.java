/*
 * Reads one item from a JSON object into public fields, including nested history and children
 * records. Callers create an instance and call fromJson. Each nested entry is filled by that
 * entry's own private fromJson, which the outer class can reach because the types are nested.
 * Scalar fields start as empty strings or 0, so they are never null before parsing, while the
 * three lists start null.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MorningPaperBean implements Serializable {
    public String tag = "";
    public String uid = "";
    public String title = "";
    public String is_hot = "";
    public String pictitle = "";
    public String status = "";
    public String _id = "";
    public String nids = "";
    public String name = "";
    public String is_today = "";
    public String brief = "";
    public String itemtype = "";
    public String today_date = "";
    public String is_recom = "";
    public String posttime = "";
    public int height = 0;
    public int width = 0;
    public String path = "";
    public String iskeep = "";
    /**
     * These three lists stay null unless fromJson finds a matching non-empty array, so readers
     * must check for null rather than for an empty list.
     */
    public List<HistoryBean> history = null;
    public List<String> pic = null;
    public List<ChildrenBean> children = null;

    public static class ChildrenBean implements Serializable {
        private String title;
        private int _id;

        /**
         * Missing keys give 0 for _id and an empty string for title, per org.json's optInt and
         * optString.
         */
        private void fromJson(JSONObject jsonObject) {
            this._id = jsonObject.optInt("_id");
            this.title = jsonObject.optString("title");
        }

        public String getTitle() {
            return title;
        }

        public int get_id() {
            return _id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void set_id(int _id) {
            this._id = _id;
        }
    }

    public static class HistoryBean implements Serializable {
        private String htoday = "";
        private String htitle = "";

        private void fromJson(JSONObject jsonObject) {
            this.htoday = jsonObject.optString("htoday");
            this.htitle = jsonObject.optString("htitle");
        }

        public String getHtitle() {
            return htitle;
        }

        public String getHtoday() {
            return htoday;
        }

        public void setHtitle(String htitle) {
            this.htitle = htitle;
        }

        public void setHtoday(String htoday) {
            this.htoday = htoday;
        }
    }

    /**
     * A null argument returns at once and leaves every field as it was.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // optString yields "" and optInt yields 0 when a key is absent, so every scalar is
        // overwritten on each call, even when the result is only a default.
        this.tag = jsonObject.optString("tag");
        this.uid = jsonObject.optString("uid");
        this.title = jsonObject.optString("title");
        this.is_hot = jsonObject.optString("is_hot");
        this.pictitle = jsonObject.optString("pictitle");
        this.status = jsonObject.optString("status");
        this._id = jsonObject.optString("_id");
        this.nids = jsonObject.optString("nids");
        this.name = jsonObject.optString("name");
        this.is_today = jsonObject.optString("is_today");
        this.brief = jsonObject.optString("brief");
        this.itemtype = jsonObject.optString("itemtype");
        this.today_date = jsonObject.optString("today_date");
        this.is_recom = jsonObject.optString("is_recom");
        this.posttime = jsonObject.optString("posttime");
        this.height = jsonObject.optInt("height");
        this.width = jsonObject.optInt("width");
        this.path = jsonObject.optString("path"  );
        this.iskeep = jsonObject.optString("iskeep");
        // Unlike the scalars, lists are assigned only when the array is present and non-empty, so
        // parsing a second object without "pic" keeps the previous list. For example, "pic":
        // ["a","b"] gives a two-element list, while "pic": [] leaves pic unchanged.
        JSONArray pics = jsonObject.optJSONArray("pic");
        if (pics != null && pics.length() > 0) {
            List<String> picList = new ArrayList<>();
            for (int i = 0; i < pics.length(); i++) {
                // optString turns a non-string element, such as a number, into its text form.
                String pic = pics.optString(i);
                picList.add(pic);
            }
            this.pic = picList;
        }
        JSONArray history = jsonObject.optJSONArray("history");
        if (history != null && history.length() > 0) {
            List<HistoryBean> list = new ArrayList<>();
            for (int i = 0; i < history.length(); i++) {
                // Each array element becomes one bean, added in the same order as the array.
                JSONObject item = history.optJSONObject(i);
                HistoryBean bean = new HistoryBean();
                bean.fromJson(item);
                list.add(bean);
            }
            this.history = list;
        }
        JSONArray children = jsonObject.optJSONArray("children");
        if (children != null && children.length() > 0) {
            List<ChildrenBean> list = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                JSONObject item = children.optJSONObject(i);
                ChildrenBean bean = new ChildrenBean();
                bean.fromJson(item);
                list.add(bean);
            }
            this.children = list;
        }

    }
}
