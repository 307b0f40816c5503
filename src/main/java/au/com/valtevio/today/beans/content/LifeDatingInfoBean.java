/*
 * Holds one dating listing as String properties plus a list of photo strings, and exposes it
 * through the LifeDetailInfo getters so that code written against that interface can treat it like
 * the other listing beans. Every field starts null and changes only through its own setter.
 * Nothing is parsed, checked or derived. The exception is two interface getters that return fixed
 * values, because this bean has no field for them. The bean is Serializable, so every field, the
 * photo list included, goes along when an instance is serialized.
 */
package au.com.valtevio.today.beans.content;

import au.com.valtevio.today.beans.LifeDetailInfo;

import java.io.Serializable;
import java.util.List;

public class LifeDatingInfoBean implements Serializable, LifeDetailInfo {
        private String aboutme;

        private String aboutyou;

        private String address;

        /**
         * Stored as raw text like every other field. No date parsing or format check happens
         * anywhere in this bean.
         */
        private String brithday;

        private String changed;

        private String classify;

        private String comm_nums;

        private String comment;

        private String contact;

        private String created;

        private String domain_id;

        private String education;

        private String email;

        private String gender;

        private String global_placa;

        private String highlight;

        private String iskeep;

        private String jiage;

        private String mobile;

        private String nickyname;

        private String path;
    /**
     * This is the only field that is not a String. setPhoto keeps the caller's list reference and
     * getPhoto returns that same reference, so later changes to the list show through this bean.
     * The field is null until set.
     */
    private List<String> photo;

        private String promote;

        private String put_avatar;

        private String put_name;

        private String qq;

        private String recommend;

        private String shengao;

        private String status;

        private String sticky;

        private String telephone;

        private String title;

        private String tizhong;

        private String totalcount;

        private String uid;

        private String vitem;

        private String weixin;

        private String zhiye;

        private String _id;

    /**
     * The bean has no manage_password field and no setter for it. This interface value is
     * therefore always the empty string, never null.
     */
    @Override
    public String getManage_password() {
        return "";
    }

    /**
     * Every dating instance reports "all". There is no source field or setter, so nothing stored
     * in the bean can change this value, unlike the rent bean.
     */
    @Override
    public String getSource() {
        return "all";
    }

    public String getAboutme() {
            return aboutme;
        }

        public String getAboutyou() {
            return aboutyou;
        }

    /**
     * Reads the address field directly, so it returns null until setAddress has been called. The
     * market bean answers the same method from a different field.
     */
    @Override
    public String getAddress() {
        return address;
    }

    public String getBrithday() {
            return brithday;
        }

    @Override
    public String getChanged() {
        return changed;
    }

    public String getClassify() {
            return classify;
        }

        public String getComm_nums() {
            return comm_nums;
        }

        public String getComment() {
            return comment;
        }

    @Override
    public String getContact() {
        return contact;
    }

    public String getCreated() {
            return created;
        }

        public String getDomain_id() {
            return domain_id;
        }

        public String getEducation() {
            return education;
        }

    @Override
    public String getEmail() {
        return email;
    }

    public String getGender() {
            return gender;
        }

        public String getGlobal_placa() {
            return global_placa;
        }

        public String getHighlight() {
            return highlight;
        }

    @Override
    public String getIskeep() {
        return iskeep;
    }

    /**
     * Returns the stored jiage as is. For this same interface method, the rent bean returns the
     * empty string and the job bean returns its salary.
     */
    @Override
    public String getJiage() {
        return jiage;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    public String getNickyname() {
            return nickyname;
        }

        public String getPath() {
            return path;
        }

        /**
         * Returns the live list, not a copy, or null if setPhoto was never called.
         */
        public List<String> getPhoto() {
            return photo;
        }

        public String getPromote() {
            return promote;
        }

        public String getPut_avatar() {
            return put_avatar;
        }

        public String getPut_name() {
            return put_name;
        }

    @Override
    public String getQq() {
        return qq;
    }

    public String getRecommend() {
            return recommend;
        }

        public String getShengao() {
            return shengao;
        }

    @Override
    public String getStatus() {
        return status;
    }

    public String getSticky() {
            return sticky;
        }

    @Override
    public String getTelephone() {
        return telephone;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getTizhong() {
            return tizhong;
        }

        public String getTotalcount() {
            return totalcount;
        }

    @Override
    public String getUid() {
        return uid;
    }

    public String getVitem() {
            return vitem;
        }

    @Override
    public String getWeixin() {
        return weixin;
    }

    public String getZhiye() {
            return zhiye;
        }

    /**
     * Interface getter for the identifier. The value is whatever set_id last stored; nothing here
     * derives or checks it.
     */
    @Override
    public String get_id() {
        return _id;
    }

    /**
     * Each setter below only assigns its field. None trims, validates or copies its argument, and
     * null is accepted and later returned unchanged by the matching getter.
     */
    public void setAboutme(String aboutme) {
            this.aboutme = aboutme;
        }

        public void setAboutyou(String aboutyou) {
            this.aboutyou = aboutyou;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBrithday(String brithday) {
            this.brithday = brithday;
        }

        public void setChanged(String changed) {
            this.changed = changed;
        }

        public void setClassify(String classify) {
            this.classify = classify;
        }

        public void setComm_nums(String comm_nums) {
            this.comm_nums = comm_nums;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setDomain_id(String domain_id) {
            this.domain_id = domain_id;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setGlobal_placa(String global_placa) {
            this.global_placa = global_placa;
        }

        public void setHighlight(String highlight) {
            this.highlight = highlight;
        }

        public void setIskeep(String iskeep) {
            this.iskeep = iskeep;
        }

        public void setJiage(String jiage) {
            this.jiage = jiage;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickyname(String nickyname) {
            this.nickyname = nickyname;
        }

        public void setPath(String path) {
            this.path = path;
        }

    /**
     * Stores the reference itself. A caller that keeps mutating the list it passed in is also
     * mutating this bean's photos.
     */
    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setPromote(String promote) {
            this.promote = promote;
        }

        public void setPut_avatar(String put_avatar) {
            this.put_avatar = put_avatar;
        }

        public void setPut_name(String put_name) {
            this.put_name = put_name;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public void setShengao(String shengao) {
            this.shengao = shengao;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSticky(String sticky) {
            this.sticky = sticky;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTizhong(String tizhong) {
            this.tizhong = tizhong;
        }

        public void setTotalcount(String totalcount) {
            this.totalcount = totalcount;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVitem(String vitem) {
            this.vitem = vitem;
        }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setZhiye(String zhiye) {
            this.zhiye = zhiye;
        }

        /**
         * Last setter. Calling it twice simply overwrites, and no uniqueness is enforced at this
         * level.
         */
        public void set_id(String _id) {
            this._id = _id;
        }


}
