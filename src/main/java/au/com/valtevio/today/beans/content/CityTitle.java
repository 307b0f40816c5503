/*
 * Maps a numeric city code to a title string held in one of fifteen fields; Gson fills each field
 * from the JSON key with the same digits through @SerializedName. getTitltByCity finds the field
 * whose name, after its two-character prefix, spells the code, and reads that field by reflection.
 * A new code therefore needs only a new field that follows the same naming. The getters and
 * setters are plain accessors over the same fields.
 */
package au.com.valtevio.today.beans.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Field;

public class CityTitle implements Serializable{
	
	// field names are "_$" + city code; getTitltByCity matches on that by reflection
	@SerializedName("2113")
	private String _$2113;
	@SerializedName("2114")
	private String _$2114;
	@SerializedName("4833")
	private String _$4833;
	@SerializedName("5271")
	private String _$5271;
	@SerializedName("5272")
	private String _$5272;
	@SerializedName("5273")
	private String _$5273;
	@SerializedName("5274")
	private String _$5274;
	@SerializedName("5275")
	private String _$5275;
	@SerializedName("5276")
	private String _$5276;
	@SerializedName("5277")
	private String _$5277;
	@SerializedName("6419")
	private String _$6419;
	@SerializedName("6421")
	private String _$6421;
	@SerializedName("6422")
	private String _$6422;
	@SerializedName("6423")
	private String _$6423;
	@SerializedName("6424")
	private String _$6424;
	
	/**
	 * Returns the title for cityCode, or "" when no field matches. Example: 5271 becomes "5271",
	 * which equals "_$5271".substring(2), so the value of _$5271 is returned. That value is null
	 * if the JSON had no "5271" key, while an unknown code such as 1000 passes every field and
	 * yields "".
	 */
	public String getTitltByCity(int cityCode){
		Class clazz =getClass();
		// Every declared field is scanned, so any field added to this class must have a name of at
		// least two characters, or substring(2) throws.
		Field[] fields=clazz.getDeclaredFields();
		if(fields!=null&&fields.length>0){
			for(Field field:fields){
				String fieldCode=field.getName().substring(2);
				// The code is compared as text made from the int, so a field named with leading
				// zeros, such as "_$0123", could never match 123.
				if(fieldCode.equals(cityCode+"")){
					try {
						// The private field can be read here without setAccessible because the
						// calling class is the class that declares it.
						return (String) field.get(this);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						// An access failure is printed and then treated like no match, so callers
						// get "" in both cases.
						return "";
					}
				}
			}
		}
		return "";
	}

	public String get_$2113() {
		return _$2113;
	}

	public String get_$2114() {
		return _$2114;
	}

	public String get_$4833() {
		return _$4833;
	}

	public String get_$5271() {
		return _$5271;
	}

	public String get_$5272() {
		return _$5272;
	}

	public String get_$5273() {
		return _$5273;
	}

	public String get_$5274() {
		return _$5274;
	}

	public String get_$5275() {
		return _$5275;
	}

	public String get_$5276() {
		return _$5276;
	}

	public String get_$5277() {
		return _$5277;
	}

	public String get_$6419() {
		return _$6419;
	}

	public String get_$6421() {
		return _$6421;
	}

	public String get_$6422() {
		return _$6422;
	}

	public String get_$6423() {
		return _$6423;
	}

	public String get_$6424() {
		return _$6424;
	}

	public void set_$2113(String _$2113) {
		this._$2113 = _$2113;
	}

	public void set_$2114(String _$2114) {
		this._$2114 = _$2114;
	}

	public void set_$4833(String _$4833) {
		this._$4833 = _$4833;
	}

	public void set_$5271(String _$5271) {
		this._$5271 = _$5271;
	}

	public void set_$5272(String _$5272) {
		this._$5272 = _$5272;
	}

	public void set_$5273(String _$5273) {
		this._$5273 = _$5273;
	}

	public void set_$5274(String _$5274) {
		this._$5274 = _$5274;
	}

	public void set_$5275(String _$5275) {
		this._$5275 = _$5275;
	}

	public void set_$5276(String _$5276) {
		this._$5276 = _$5276;
	}

	public void set_$5277(String _$5277) {
		this._$5277 = _$5277;
	}

	public void set_$6419(String _$6419) {
		this._$6419 = _$6419;
	}

	public void set_$6421(String _$6421) {
		this._$6421 = _$6421;
	}

	public void set_$6422(String _$6422) {
		this._$6422 = _$6422;
	}

	public void set_$6423(String _$6423) {
		this._$6423 = _$6423;
	}

	public void set_$6424(String _$6424) {
		this._$6424 = _$6424;
	}

}
