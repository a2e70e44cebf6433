/*
 * Checks that AlbumImageFolderSelectModel builds its albums and its list of all images from the
 * MediaStore images table. A content provider registered under the MediaStore authority serves
 * three image rows in two buckets. The model reports through its Listener, and the test collects
 * what it hears. It then checks the album order, the cover path, the counts and the paths per
 * album.
 */
package com.syrono.lecturecam.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumImageFolderSelectModelTest {

	/** A MediaStore holding three images in two buckets; it answers any projection of these columns. */
	public static class MediaProvider extends ContentProvider {
		static final List<String> COLUMNS = Arrays.asList("_id", "_data", "bucket_id", "bucket_display_name");
		/**
		 * Rows come in the order Pictures, Camera, Camera, so albums coming back Camera first show
		 * that the model orders them by title.
		 */
		static final Object[][] IMAGES = {
			{ 1L, "/sdcard/Pictures/c.jpg", 22L, "Pictures" },
			{ 2L, "/sdcard/DCIM/Camera/a.jpg", 11L, "Camera" },
			{ 3L, "/sdcard/DCIM/Camera/b.jpg", 11L, "Camera" },
		};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Builds rows for the requested projection only. Every requested column must be one of
			// COLUMNS, because indexOf returns -1 otherwise and the array lookup throws. Any URI
			// other than the external images URI gets an empty cursor.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				for (Object[] image : IMAGES) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < projection.length; i++)
						row[i] = image[COLUMNS.indexOf(projection[i])];
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void listsAlbumsByTitleAndAllImagesFromMediaStore() throws Exception {
		// Registers MediaProvider under the MediaStore authority, so the model's queries reach it.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<AlbumListItemModel> albums = new ArrayList<AlbumListItemModel>();
		final List<String> whole = new ArrayList<String>();
		AlbumImageFolderSelectModel model = new AlbumImageFolderSelectModel(activity);
		model.setListener(new AlbumImageFolderSelectModel.Listener() {
			public void initializeAlbumList(ArrayList<AlbumListItemModel> list) { albums.addAll(list); }
			public void initializeWholeFolderList(ArrayList<AlbumImageGridItemModel> list) {
				for (AlbumImageGridItemModel item : list)
					whole.add(item.imagePath);
			}
		});

		model.initialize();
		// The listener calls arrive asynchronously through the main looper, so the test sleeps and
		// idles it until albums arrive, giving up after 500 rounds.
		for (int i = 0; i < 500 && albums.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(2, albums.size());
		AlbumListItemModel camera = albums.get(0);
		assertEquals("Camera", camera.title);
		assertEquals("11", camera.albumID);
		// The Camera album's cover is its first image, a.jpg, and it counts both of its images.
		assertEquals("/sdcard/DCIM/Camera/a.jpg", camera.mediaPath);
		assertEquals(2, camera.nubmerOfMedias);
		assertEquals("Pictures", albums.get(1).title);
		// Index 0 is the Camera album, in the order shown above.
		assertEquals(Arrays.asList("/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/b.jpg"), model.getImagePathList(0));
		assertEquals(3, whole.size());
	}
}
