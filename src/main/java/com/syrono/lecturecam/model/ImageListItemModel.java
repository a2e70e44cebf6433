/*
 * Plain holder for one image row: its path, position and edit-mode flag.
 */
package com.syrono.lecturecam.model;

public class ImageListItemModel {
    public String imagePath;
    public int index;
    public boolean isEditMode;
}
