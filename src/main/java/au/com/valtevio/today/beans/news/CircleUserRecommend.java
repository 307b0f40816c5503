/*
 * Pairs a list of recommended users, each a RecommendDTO with a source string and a long uid, with
 * point and showtype settings and a raw JSONObject uIDList.
 */
package au.com.valtevio.today.beans.news;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class CircleUserRecommend {

    private int point;
    private int showtype;
    private JSONObject uIDList;
    private List<RecommendDTO> recommend;

    public Integer getPoint() {
        return point;
    }

    public List<RecommendDTO> getRecommend() {
        return recommend;
    }

    public Integer getShowtype() {
        return showtype;
    }

    public JSONObject getuIDList() {
        return uIDList;
    }

    /**
     * point and showtype are primitive ints behind Integer accessors, so passing null to either
     * setter fails with a NullPointerException on unboxing, while the getters always return a
     * non-null boxed value, 0 when unset.
     */
    public void setPoint(Integer point) {
        this.point = point;
    }

    public void setRecommend(List<RecommendDTO> recommend) {
        this.recommend = recommend;
    }

    public void setShowtype(Integer showtype) {
        this.showtype = showtype;
    }

    public void setuIDList(JSONObject uIDList) {
        this.uIDList = uIDList;
    }

    public static class RecommendDTO {

        private String source;
        private long uid;

        public String getSource() {
            return source;
        }

        public long getUid() {
            return uid;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }
    }
}
