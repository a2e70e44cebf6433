package com.syrono.lecturecam.data;

/**
 * One external storage root offered in the storage list; the list shows the label.
 */
public class ExtStorageData {
	private String mPath;
	private String mLabel;
	
	public String getPath() {
		return mPath;
	}
	
	public void setPath(String path) {
		mPath = path;
	}
	
	public void setLabel(String label) {
		mLabel = label;
	}
	
	/**
	 * Null until setLabel is called.
	 */
	@Override
	public String toString() {
		return mLabel;
	}
}
