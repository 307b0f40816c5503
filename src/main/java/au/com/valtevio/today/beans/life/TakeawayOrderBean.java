/*
 * Serializable order form for a takeaway purchase. It holds a shop id (mSid), a title, a list of
 * OrderDetail lines, an integer send_fee, contact and delivery details, member identity and an
 * avatar path. Every string except remark starts empty, and orderAddressInfo and weixin are public
 * as well as having accessors. OrderDetail is a non-static inner class, so each line holds a
 * reference to its enclosing order and is serialized along with it.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TakeawayOrderBean  implements Serializable {
    /**
     * Public, so it can be assigned directly as well as through setOrderAddressInfo. Both routes
     * write the same field.
     */
    public String orderAddressInfo = "";
    public String weixin = "";

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    private String mSid="";
    /**
     * Starts empty. setmOrderDetailList stores the caller's list by reference and accepts null.
     */
    private List<OrderDetail> mOrderDetailList = new ArrayList<>();
    private String title="";

    public String getmPutAvatar() {
        return mPutAvatar;
    }

    public void setmPutAvatar(String mPutAvatar) {
        this.mPutAvatar = mPutAvatar;
    }

    /**
     * An int, while each line's jiage is a String, so computing a total means parsing every line's
     * price and adding this fee.
     */
    private int send_fee = 0;
    private String contact="";
    private String contactPhone="";
    private String orderPhone="";
    private String address="";
    /**
     * No initialiser, so getRemark returns null until set, unlike the other strings.
     */
    private String remark;
    private String memberUid="";
    private String memberNickName="";
    /**
     * Declared after its accessors, which Java permits. The field still starts empty before any
     * call to getmPutAvatar.
     */
    private String mPutAvatar ="";

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    public String getMemberUid() {
        return memberUid;
    }

    public String getOrderAddressInfo() {
        return orderAddressInfo;
    }

    public String getOrderPhone() {
        return orderPhone;
    }

    public String getRemark() {
        return remark;
    }

    public int getSend_fee() {
        return send_fee;
    }

    public String getTitle() {
        return title;
    }

    public String getmSid() {
        return mSid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    public void setMemberUid(String memberUid) {
        this.memberUid = memberUid;
    }

    public void setOrderAddressInfo(String orderAddressInfo) {
        this.orderAddressInfo = orderAddressInfo;
    }

    public void setOrderPhone(String orderPhone) {
        this.orderPhone = orderPhone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSend_fee(int send_fee) {
        this.send_fee = send_fee;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setmSid(String mSid) {
        this.mSid = mSid;
    }

    public List<OrderDetail> getmOrderDetailList() {
        return mOrderDetailList;
    }

    public void setmOrderDetailList(List<OrderDetail> mOrderDetailList) {
        this.mOrderDetailList = mOrderDetailList;
    }

    /**
     * Create lines with order.new OrderDetail(). Serializing a line also writes its enclosing
     * TakeawayOrderBean, because the outer class is Serializable too.
     */
    public class OrderDetail implements Serializable{
        private String jiage;
        /**
         * num starts at 0, while jiage and name start null. Nothing here checks num for negative
         * values.
         */
        private int num = 0;
        private String name;

        public String getJiage() {
            return jiage;
        }

        public int getNum() {
            return num;
        }

        public String getName() {
            return name;
        }

        public void setJiage(String jiage) {
            this.jiage = jiage;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setName(String name) {
            this.name = name;
        }
    }



}
