/*
 * Holds one grid cell: an image path and whether it is selected.
 */
package com.syrono.lecturecam.model;

public class AlbumImageGridItemModel {
	public String imagePath;
	public boolean isSelected;
}
