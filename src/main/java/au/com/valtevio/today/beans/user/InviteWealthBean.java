/*
 * Serializable holder for an invite-reward summary: top-level strings and an int, plus two nested
 * objects, Info for the account and amount figures and Rule for the withdrawal limits and text.
 * Info and Rule are inner, non-static classes, so each instance carries a hidden reference to an
 * enclosing InviteWealthBean and must be created as outer.new Info(), not new Info(). All amounts
 * and counts are strings that are never parsed or compared here. No serialVersionUID is declared,
 * so Java derives one from the class shape and any field change alters it.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;

public class InviteWealthBean implements Serializable {

    private String extitle;//提现记录
    private String exurl;
    /**
     * A primitive int, so it reads 0 when never set; nothing here limits it to particular values.
     */
    private int exchange;//是否提现
    private String sill_title;//门槛红字
    /**
     * info and rule have no initializer and stay null until set, whereas poster_version and
     * share_url start as "".
     */
    private Info info;
    private Rule rule;
    /**
     * Held as a string here, whereas InviteWealthBean2 keeps poster_version as an int.
     */
    private String poster_version = "";//海报版本号
    private String share_url = "";//分享链接

    public int getExchange() {
        return exchange;
    }

    public String getExtitle() {
        return extitle;
    }

    public String getExurl() {
        return exurl;
    }

    public Info getInfo() {
        return info;
    }

    public String getPoster_version() {
        return poster_version;
    }

    public Rule getRule() {
        return rule;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getSill_title() {
        return sill_title;
    }

    public void setExchange(int exchange) {
        this.exchange = exchange;
    }

    public void setExtitle(String extitle) {
        this.extitle = extitle;
    }

    public void setExurl(String exurl) {
        this.exurl = exurl;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setPoster_version(String poster_version) {
        this.poster_version = poster_version;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setSill_title(String sill_title) {
        this.sill_title = sill_title;
    }

    /**
     * Because Info is an inner class, serializing it also serializes its enclosing
     * InviteWealthBean through the hidden outer reference. An Info passed to setInfo on a
     * different bean keeps its original outer reference.
     */
    public class Info implements Serializable {
        /**
         * Each amount is text that starts as ""; no relation between the amounts is enforced here.
         */
        private String total_amount = "";//合计
        private String curr_amount = "";//可用
        private String pickup_amount = "";//提现中
        private String draw_amount = "";//拥有提现机会
        private String invite_nums = "";//邀请朋友
        private String bsb = "";//BSB
        private String accno = "";//提现账号
        /**
         * The only field in Info without an initializer, so getIs_drawpass returns null until set;
         * InviteWealthBean2 holds the same name as an int.
         */
        private String is_drawpass;
        private String realname = "";
        private String uid = "";

        public String getAccno() {
            return accno;
        }

        public String getBsb() {
            return bsb;
        }

        public String getCurr_amount() {
            return curr_amount;
        }

        public String getDraw_amount() {
            return draw_amount;
        }

        public String getInvite_nums() {
            return invite_nums;
        }

        public String getIs_drawpass() {
            return is_drawpass;
        }

        public String getPickup_amount() {
            return pickup_amount;
        }

        public String getRealname() {
            return realname;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public String getUid() {
            return uid;
        }

        public void setAccno(String accno) {
            this.accno = accno;
        }

        public void setBsb(String bsb) {
            this.bsb = bsb;
        }

        public void setCurr_amount(String curr_amount) {
            this.curr_amount = curr_amount;
        }

        public void setDraw_amount(String draw_amount) {
            this.draw_amount = draw_amount;
        }

        public void setInvite_nums(String invite_nums) {
            this.invite_nums = invite_nums;
        }

        public void setIs_drawpass(String is_drawpass) {
            this.is_drawpass = is_drawpass;
        }

        public void setPickup_amount(String pickup_amount) {
            this.pickup_amount = pickup_amount;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Also an inner class with a hidden reference to its InviteWealthBean; all six fields start as
     * "".
     */
    public class Rule implements Serializable {
        private String content = "";//提现规则
        private String pickup = "";//提醒通知
        /**
         * min_amount and max_amount are independent strings; nothing checks that min_amount is
         * below max_amount or that either is numeric.
         */
        private String max_amount = "";//最高提现总额
        private String min_amount = "";//最少提现额
        private String totalcount = "";//累计提现几次
        /**
         * RuleBean in InviteWealthBean2 has no counterpart to last_nums.
         */
        private String last_nums = "";//一共可以提现几次

        public String getContent() {
            return content;
        }

        public String getLast_nums() {
            return last_nums;
        }

        public String getMax_amount() {
            return max_amount;
        }

        public String getMin_amount() {
            return min_amount;
        }

        public String getPickup() {
            return pickup;
        }

        public String getTotalcount() {
            return totalcount;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLast_nums(String last_nums) {
            this.last_nums = last_nums;
        }

        public void setMax_amount(String max_amount) {
            this.max_amount = max_amount;
        }

        public void setMin_amount(String min_amount) {
            this.min_amount = min_amount;
        }

        public void setPickup(String pickup) {
            this.pickup = pickup;
        }

        public void setTotalcount(String totalcount) {
            this.totalcount = totalcount;
        }
    }
}
