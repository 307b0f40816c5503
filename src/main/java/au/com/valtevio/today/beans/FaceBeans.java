/*
 * Parcelable record for a single face entry with desc, name, facebag and path strings. It can be
 * passed between Android components on its own or inside FaceGroup's typed list. writeToParcel and
 * the protected Parcel constructor must handle the fields in the same order.
 */
package au.com.valtevio.today.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceBeans implements Parcelable {

    private String desc;
    private String name;
    private String facebag;
    private String path;

    public FaceBeans() {
    }

    public String getDesc() {
        return desc;
    }

    public String getFacebag() {
        return facebag;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFacebag(String facebag) {
        this.facebag = facebag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, so no file descriptors need flagging.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is facebag, name, desc, path, not the declaration order; the Parcel
        // constructor reads in exactly this order, and changing one without the other moves values
        // into the wrong fields.
        dest.writeString(this.facebag);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.path);
    }

    protected FaceBeans(Parcel in) {
        this.facebag = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.path = in.readString();
    }

    /**
     * FaceGroup passes CREATOR to createTypedArrayList to rebuild its list of faces.
     */
    public static final Parcelable.Creator<FaceBeans> CREATOR = new Parcelable.Creator<FaceBeans>() {
        @Override
        public FaceBeans createFromParcel(Parcel source) {
            return new FaceBeans(source);
        }

        @Override
        public FaceBeans[] newArray(int size) {
            return new FaceBeans[size];
        }
    };
}
