/*
 * Serializable record of one balance entry, with eight string fields and matching getters and
 * setters. All fields start as empty strings, so getters return null only if a caller stores null
 * through a setter.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;

/**
 * 余额收支明细
 */
public class BalancePaymentBean implements Serializable {
    private String created = "";//创建时间
    /**
     * io_type and type_info are free strings; this class defines no allowed values for them.
     */
    private String io_type = "";
    /**
     * money and rmb are both text with no link between them here; neither is parsed, rounded or
     * checked against the other.
     */
    private String money = "";
    private String rmb = "";
    private String status = "";
    private String title = "";//标题
    private String type_info = "";
    private String _id = "";

    public String getCreated() {
        return created;
    }

    public String getIo_type() {
        return io_type;
    }

    public String getMoney() {
        return money;
    }

    public String getRmb() {
        return rmb;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType_info() {
        return type_info;
    }

    public String get_id() {
        return _id;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setIo_type(String io_type) {
        this.io_type = io_type;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType_info(String type_info) {
        this.type_info = type_info;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
