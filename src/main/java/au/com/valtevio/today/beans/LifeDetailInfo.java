/*
 * The "info" part of a life post's detail, whatever its category: owner, state, price and the
 * contact fields.
 */
package au.com.valtevio.today.beans;

public interface LifeDetailInfo {
    String get_id();

    String getUid();

    String getTitle();

    String getChanged();

    String getStatus();

    String getIskeep();

    String getJiage();

    String getSource();

    String getManage_password();

    String getAddress();

    String getContact();

    String getEmail();

    String getMobile();

    String getQq();

    String getTelephone();

    String getWeixin();

    String getAboutme();
}
