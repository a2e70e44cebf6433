package com.syrono.lecturecam.module;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.syrono.lecturecam.data.MediaItemData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the device's images or videos from MediaStore and groups them by album (bucket).
 * retrive does the query, so call it off the UI thread, then read the results.
 */
public class MediaItemRetriever {
	// Video columns carry the same names as the image columns.
	private static final String[] PROJECTION = {
		MediaStore.Images.ImageColumns._ID,
		MediaStore.Images.ImageColumns.DATA,
		MediaStore.Images.ImageColumns.BUCKET_ID,
		MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
	};

	private ArrayList<MediaItemData> mWholeItems = new ArrayList<MediaItemData>();
	private HashMap<String, ArrayList<MediaItemData>> mAlbumMap = new HashMap<String, ArrayList<MediaItemData>>();
	private HashMap<String, String> mAlbumTitles = new HashMap<String, String>();

	public void retrive(Activity activity, MediaItemData.Type type) {
		// New collections rather than clear(): lists handed out by an earlier call keep their
		// contents. The old results are replaced even when the query fails.
		mWholeItems = new ArrayList<MediaItemData>();
		mAlbumMap = new HashMap<String, ArrayList<MediaItemData>>();
		mAlbumTitles = new HashMap<String, String>();

		Uri uri = (type == MediaItemData.Type.Video) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Newest first.
		Cursor cursor = activity.getContentResolver().query(uri, PROJECTION, null, null,
				MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
		// No cursor from the provider leaves the results empty.
		if (cursor == null)
			return;

		try {
			while (cursor.moveToNext()) {
				MediaItemData item = new MediaItemData();
				// Columns are read by index, so PROJECTION's order must stay as it is.
				item.ID = cursor.getLong(0);
				item.path = cursor.getString(1);
				item.type = type;
				// A null bucket id is a HashMap key of its own.
				String albumId = cursor.getString(2);
				String title = cursor.getString(3);

				mWholeItems.add(item);
				// Items join their album in cursor order, so each album is newest first as well.
				ArrayList<MediaItemData> album = mAlbumMap.get(albumId);
				if (album == null) {
					album = new ArrayList<MediaItemData>();
					mAlbumMap.put(albumId, album);
					// The title comes from the album's first, newest item; a null name becomes "".
					mAlbumTitles.put(albumId, title != null ? title : "");
				}
				album.add(item);
			}
		} finally {
			cursor.close();
		}
	}

	public ArrayList<MediaItemData> getWholeItems() {
		return mWholeItems;
	}

	/** Album (bucket) id to its items; every album holds at least one item. */
	public HashMap<String, ArrayList<MediaItemData>> getAlbumMap() {
		return mAlbumMap;
	}

	/** Never null: "" for an album without a name or an unknown id. */
	public String getAlbumTitle(String albumId) {
		String title = mAlbumTitles.get(albumId);
		return title != null ? title : "";
	}

	/** Null for an unknown album id. */
	public ArrayList<MediaItemData> getItemsOfAlbum(String albumId) {
		return mAlbumMap.get(albumId);
	}
}
