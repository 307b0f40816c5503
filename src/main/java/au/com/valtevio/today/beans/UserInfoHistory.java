/*
 * Holds basic user profile fields mapped from JSON keys by Gson and carried inside UserHistory
 * through a Parcel. writeToParcel writes a long uid, string mobile, int created, int growthValue
 * and string nickyname in that order. readFromParcel and the Parcel constructor read the same
 * types in the same order, so a change to one of the three must be made in all of them.
 */
package au.com.valtevio.today.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserInfoHistory implements Parcelable {
    @SerializedName("uid")
    private long uid;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("created")
    private int created;
    @SerializedName("growth_value")
    private int growthValue;
    @SerializedName("nickyname")
    private String nickyname;

    public UserInfoHistory() {
    }

    public int getCreated() {
        return created;
    }

    public int getGrowthValue() {
        return growthValue;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickyname() {
        return nickyname;
    }

    public long getUid() {
        return uid;
    }

    public void readFromParcel(Parcel parcel) {
        // Reads must mirror writeToParcel exactly; reading mobile before uid, for example, would
        // take string bytes as the long.
        this.uid = parcel.readLong();
        this.mobile = parcel.readString();
        this.created = parcel.readInt();
        this.growthValue = parcel.readInt();
        this.nickyname = parcel.readString();
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public void setGrowthValue(int growthValue) {
        this.growthValue = growthValue;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickyname(String nickyname) {
        this.nickyname = nickyname;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.uid);
        // writeString accepts null, so an unset mobile or nickyname comes back as null after the
        // round trip.
        parcel.writeString(this.mobile);
        parcel.writeInt(this.created);
        parcel.writeInt(this.growthValue);
        parcel.writeString(this.nickyname);
    }

    /**
     * Parcel locates this public static CREATOR when UserHistory reads its nested userInfo;
     * newArray returns an array of nulls.
     */
    public static final Creator<UserInfoHistory> CREATOR = new Creator<UserInfoHistory>() {
        public UserInfoHistory createFromParcel(Parcel parcel) {
            return new UserInfoHistory(parcel);
        }

        public UserInfoHistory[] newArray(int size) {
            return new UserInfoHistory[size];
        }
    };

    /**
     * Same read sequence as readFromParcel, used when CREATOR builds a fresh instance.
     */
    protected UserInfoHistory(Parcel parcel) {
        this.uid = parcel.readLong();
        this.mobile = parcel.readString();
        this.created = parcel.readInt();
        this.growthValue = parcel.readInt();
        this.nickyname = parcel.readString();
    }

}
