/*
 * Holds a user's history summary: a nested UserInfoHistory plus three int counters, mapped from
 * JSON keys by Gson's SerializedName and passed between Android components as a Parcelable.
 * writeToParcel writes userInfo, then browseNewsTotal, commentNums and lifeNums. The Parcel
 * constructor used by CREATOR, and readFromParcel, read them back in that same order, and all
 * three must stay in step or values land in the wrong fields.
 */
package au.com.valtevio.today.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserHistory implements Parcelable {
    @SerializedName("userInfo")
    private UserInfoHistory userInfo;
    @SerializedName("browse_news_total")
    private int browseNewsTotal;
    @SerializedName("comment_nums")
    private int commentNums;
    @SerializedName("life_nums")
    private int lifeNums;

    public UserHistory() {
    }

    public int getBrowseNewsTotal() {
        return browseNewsTotal;
    }

    public int getCommentNums() {
        return commentNums;
    }

    public int getLifeNums() {
        return lifeNums;
    }

    public UserInfoHistory getUserInfo() {
        return userInfo;
    }

    public void readFromParcel(Parcel parcel) {
        // The UserInfoHistory class loader lets readParcelable find that class's CREATOR; a null
        // userInfo written by writeParcelable reads back as null.
        this.userInfo = parcel.readParcelable(UserInfoHistory.class.getClassLoader());
        this.browseNewsTotal = parcel.readInt();
        this.commentNums = parcel.readInt();
        this.lifeNums = parcel.readInt();
    }

    public void setBrowseNewsTotal(int browseNewsTotal) {
        this.browseNewsTotal = browseNewsTotal;
    }

    public void setCommentNums(int commentNums) {
        this.commentNums = commentNums;
    }

    public void setLifeNums(int lifeNums) {
        this.lifeNums = lifeNums;
    }

    public void setUserInfo(UserInfoHistory userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.userInfo, flags);
        parcel.writeInt(this.browseNewsTotal);
        parcel.writeInt(this.commentNums);
        parcel.writeInt(this.lifeNums);
    }

    /**
     * Parcel looks up this public static field named CREATOR to rebuild UserHistory objects;
     * newArray only returns an array of nulls of the requested size.
     */
    public static final Creator<UserHistory> CREATOR = new Creator<UserHistory>() {
        public UserHistory createFromParcel(Parcel parcel) {
            return new UserHistory(parcel);
        }

        public UserHistory[] newArray(int size) {
            return new UserHistory[size];
        }
    };

    protected UserHistory(Parcel parcel) {
        this.userInfo = parcel.readParcelable(UserInfoHistory.class.getClassLoader());
        this.browseNewsTotal = parcel.readInt();
        this.commentNums = parcel.readInt();
        this.lifeNums = parcel.readInt();
    }
}
