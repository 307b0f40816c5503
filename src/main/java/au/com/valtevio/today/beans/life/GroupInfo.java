/*
 * Group record with a text id, a name and two picture links, plus int iskeep and nums. Getters and
 * setters are plain, with no checks. Numbers start at 0 and text at null, and the class is not
 * Serializable.
 */
package au.com.valtevio.today.beans.life;

public class GroupInfo {
	private String id;
	private String name;
	private String group_pic;
	private String background_pic;
	private int iskeep;
	private int nums;

	public String getBackground_pic() {
		return background_pic;
	}

	public String getGroup_pic() {
		return group_pic;
	}

	public String getId() {
		return id;
	}

	public int getIskeep() {
		return iskeep;
	}

	public String getName() {
		return name;
	}

	public int getNums() {
		return nums;
	}

	public void setBackground_pic(String background_pic) {
		this.background_pic = background_pic;
	}

	public void setGroup_pic(String group_pic) {
		this.group_pic = group_pic;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIskeep(int iskeep) {
		this.iskeep = iskeep;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}
}
