/*
 * Parcelable group of face entries with a name, a cover string, a history flag and a list of
 * FaceBeans. writeToParcel and the protected Parcel constructor handle the fields in the same
 * fixed order. Each face is written through FaceBeans.writeToParcel and rebuilt through
 * FaceBeans.CREATOR.
 */
package au.com.valtevio.today.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FaceGroup implements Parcelable {
    private String faceName;
    private String faceCover;
    private boolean history;
    private List<FaceBeans> faces;


    public FaceGroup() {
    }

    public String getFaceCover() {
        return faceCover;
    }

    public String getFaceName() {
        return faceName;
    }

    public List<FaceBeans> getFaces() {
        return faces;
    }

    public boolean isHistory() {
        return history;
    }

    public void setFaceCover(String faceCover) {
        this.faceCover = faceCover;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public void setFaces(List<FaceBeans> faces) {
        this.faces = faces;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.faceName);
        dest.writeString(this.faceCover);
        // The boolean is written as a byte, 1 for true and 0 for false; reading treats any nonzero
        // byte as true.
        dest.writeByte(this.history ? (byte) 1 : (byte) 0);
        // writeTypedList writes a null marker for a null list, and createTypedArrayList then
        // returns null, so a group without faces comes back with faces null rather than empty.
        dest.writeTypedList(this.faces);
    }

    protected FaceGroup(Parcel in) {
        this.faceName = in.readString();
        this.faceCover = in.readString();
        this.history = in.readByte() != 0;
        this.faces = in.createTypedArrayList(FaceBeans.CREATOR);
    }

    public static final Parcelable.Creator<FaceGroup> CREATOR = new Parcelable.Creator<FaceGroup>() {
        @Override
        public FaceGroup createFromParcel(Parcel source) {
            return new FaceGroup(source);
        }

        @Override
        public FaceGroup[] newArray(int size) {
            return new FaceGroup[size];
        }
    };
}
