/*
 * Holds one album row: its ID, title, cover image path, image count and media type.
 */
package com.syrono.lecturecam.model;

import com.syrono.lecturecam.data.MediaItemData;

public class AlbumListItemModel {
	public String albumID;
	public String title;
	public String mediaPath;
	public int nubmerOfMedias;
	public MediaItemData.Type type;
}
