/*
 * Holds one located place as country, province and city names plus two int codes, locate_type and
 * domain_id, each with a plain getter and setter.
 */
package au.com.valtevio.today.beans.comment;

/**
 * 城市定位类
 */
public class LocatePoint {
	private String country;
	private String province;
	private String city;
	/**
	 * Ints default to 0, so an unset code reads as 0 rather than missing.
	 */
	private int locate_type;
	private int domain_id;

 	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public int getDomain_id() {
		return domain_id;
	}

	public int getLocate_type() {
		return locate_type;
	}

	public String getProvince() {
		return province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDomain_id(int domain_id) {
		this.domain_id = domain_id;
	}

	public void setLocate_type(int locate_type) {
		this.locate_type = locate_type;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
