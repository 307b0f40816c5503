/*
 * Serializable holder with the same top-level fields as InviteWealthBean, except that
 * poster_version is an int. Its nested InfoBean and RuleBean are static, so they hold no reference
 * to an outer bean and can be built with new InfoBean() alone; like the outer class, they
 * implement Serializable. No field in this file has an initializer, so strings read null and ints
 * read 0 until set, whereas InviteWealthBean starts most strings as "". The accessors are plain
 * pass-throughs, so all amounts stay unparsed text.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;

public class InviteWealthBean2 implements Serializable {

    private String extitle;
    private String exurl;
    private int exchange;
    private String sill_title;
    private String share_url;
    /**
     * Declared int, so it reads 0 when unset, whereas the String version in InviteWealthBean
     * starts as "".
     */
    private int poster_version;
    /**
     * info and rule start as null; getInfo and getRule return null until setInfo and setRule have
     * run.
     */
    private InfoBean info;
    private RuleBean rule;

    public String getExtitle() {
        return extitle;
    }

    public void setExtitle(String extitle) {
        this.extitle = extitle;
    }

    public String getExurl() {
        return exurl;
    }

    public void setExurl(String exurl) {
        this.exurl = exurl;
    }

    public int getExchange() {
        return exchange;
    }

    public void setExchange(int exchange) {
        this.exchange = exchange;
    }

    public String getSill_title() {
        return sill_title;
    }

    public void setSill_title(String sill_title) {
        this.sill_title = sill_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getPoster_version() {
        return poster_version;
    }

    public void setPoster_version(int poster_version) {
        this.poster_version = poster_version;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public RuleBean getRule() {
        return rule;
    }

    public void setRule(RuleBean rule) {
        this.rule = rule;
    }

    /**
     * Adds totalcount and total_submit, which InviteWealthBean.Info lacks, and holds is_drawpass
     * as an int instead of a string.
     */
    public static class InfoBean implements Serializable {

        private String total_amount;
        private String curr_amount;
        private String pickup_amount;
        private String draw_amount;
        private String invite_nums;
        private String bsb;
        private String accno;
        /**
         * A primitive int that reads 0 when never set, so an unset value cannot be told apart from
         * an explicit 0.
         */
        private int is_drawpass;
        /**
         * totalcount appears as separate fields in both InfoBean and RuleBean; nothing here keeps
         * the two copies equal.
         */
        private String totalcount;
        /**
         * Stored as text like the other amounts, and neither parsed nor checked against
         * totalcount.
         */
        private String total_submit;
        private String realname;
        private String uid;

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getCurr_amount() {
            return curr_amount;
        }

        public void setCurr_amount(String curr_amount) {
            this.curr_amount = curr_amount;
        }

        public String getPickup_amount() {
            return pickup_amount;
        }

        public void setPickup_amount(String pickup_amount) {
            this.pickup_amount = pickup_amount;
        }

        public String getDraw_amount() {
            return draw_amount;
        }

        public void setDraw_amount(String draw_amount) {
            this.draw_amount = draw_amount;
        }

        public String getInvite_nums() {
            return invite_nums;
        }

        public void setInvite_nums(String invite_nums) {
            this.invite_nums = invite_nums;
        }

        public String getBsb() {
            return bsb;
        }

        public void setBsb(String bsb) {
            this.bsb = bsb;
        }

        public String getAccno() {
            return accno;
        }

        public void setAccno(String accno) {
            this.accno = accno;
        }

        public int getIs_drawpass() {
            return is_drawpass;
        }

        public void setIs_drawpass(int is_drawpass) {
            this.is_drawpass = is_drawpass;
        }

        public String getTotalcount() {
            return totalcount;
        }

        public void setTotalcount(String totalcount) {
            this.totalcount = totalcount;
        }

        public String getTotal_submit() {
            return total_submit;
        }

        public void setTotal_submit(String total_submit) {
            this.total_submit = total_submit;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Carries max_amount, min_amount, content, pickup and totalcount but no last_nums, unlike
     * InviteWealthBean.Rule.
     */
    public static class RuleBean implements Serializable {

        /**
         * Nothing keeps min_amount at or below max_amount; both are unparsed strings that start as
         * null.
         */
        private String max_amount;
        private String min_amount;
        private String content;
        private String pickup;
        private String totalcount;

        public String getMax_amount() {
            return max_amount;
        }

        public void setMax_amount(String max_amount) {
            this.max_amount = max_amount;
        }

        public String getMin_amount() {
            return min_amount;
        }

        public void setMin_amount(String min_amount) {
            this.min_amount = min_amount;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPickup() {
            return pickup;
        }

        public void setPickup(String pickup) {
            this.pickup = pickup;
        }

        public String getTotalcount() {
            return totalcount;
        }

        /**
         * Writes only RuleBean's copy; InfoBean's totalcount is left as it was.
         */
        public void setTotalcount(String totalcount) {
            this.totalcount = totalcount;
        }
    }
}
