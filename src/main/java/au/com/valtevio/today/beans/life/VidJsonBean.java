/*
 * Holds one key/value pair with its FirstPinYin and PinYin strings plus a selection flag, as a
 * Serializable bean with no logic beyond field access.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;

public class VidJsonBean implements Serializable {
	private String key;
	private String value;
	private String FirstPinYin;
	private String PinYin;
    /**
     * Starts false and is read by isChecked and written by setChecked, while the strings stay null
     * until set.
     */
    private boolean isChecked = false;

	public String getFirstPinYin() {
		return FirstPinYin;
	}

	public String getKey() {
		return key;
	}

	public String getPinYin() {
		return PinYin;
	}

	public String getValue() {
		return value;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setFirstPinYin(String firstPinYin) {
		FirstPinYin = firstPinYin;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setPinYin(String pinYin) {
		PinYin = pinYin;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
