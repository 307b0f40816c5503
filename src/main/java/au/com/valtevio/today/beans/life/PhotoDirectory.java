/*
 * Holds one photo folder's metadata (name, id, cover path, date added and a selection flag) along
 * with its photos. addPhoto appends to the photo list, and setPhotos replaces the list after
 * stripping null entries. Equality depends on the numeric id alone. getPhotoPaths derives a fresh
 * list of paths in stored order.
 */
package au.com.valtevio.today.beans.life;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectory {

	private String coverPath;
	private List<Photo> photos = new ArrayList<>();
	private String name;
	private int id;
	private boolean selected = false;
	private long dateAdded;

	public void addPhoto(Photo photo) {
		photos.add(photo);
	}

	/**
	 * Two directories with the same id are equal even if their name, cover or photos differ. Any
	 * object that is not a PhotoDirectory, including null, is unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof PhotoDirectory)) {
			return false;
		}
		PhotoDirectory other = (PhotoDirectory) o;
		if (id != other.getId()) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return id;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Builds a new list on every call, so callers may change it without touching photos. Paths
	 * keep the same order as photos.
	 */
	public List<String> getPhotoPaths() {
		List<String> paths = new ArrayList<>(photos.size());
		for (Photo p : photos) {
			paths.add(p.getPath());
		}
		return paths;
	}

	/**
	 * Returns the live list, so callers that add or remove items change this directory.
	 */
	public List<Photo> getPhotos() {
		return photos;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A null argument leaves the current list in place. The given list itself is mutated and
	 * stored without copying, so later changes by the caller show up here. Example: [a, null, b]
	 * runs three passes and ends as [a, b].
	 */
	public void setPhotos(List<Photo> photos) {
		if (photos == null) {
			return;
		}
		// drop null entries in place; j only advances past kept items
		int size = photos.size();
		for (int i = 0, j = 0; i < size; i++) {
			if (photos.get(j) == null) {
				photos.remove(j);
			} else {
				j++;
			}
		}
		this.photos = photos;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
