/*
 * Extends UidUserBean with three more string fields, _id, log and rmb, each starting as "" and
 * exposed through a plain getter and setter. rmb is kept as text and never parsed here.
 */
package au.com.valtevio.today.beans.user;

/**
 * 邀请朋友bean
 */
public class InviteFriend extends UidUserBean {
    private String _id = "";//用户ID
    private String log = "";//任务名称
    private String rmb = "";//奖金金额

    public String getLog() {
        return log;
    }

    public String getRmb() {
        return rmb;
    }

    public String get_id() {
        return _id;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
