/*
 * Picks two pictures from a gallery album and saves them as one doc, then checks that the list
 * shows a single row of two slides. The nested Media provider answers MediaStore queries from file
 * paths the test writes. As a result, the album screens see exactly one album, named Camera.
 */
package com.syrono.lecturecam.controller;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.syrono.lecturecam.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickFromAlbumTest {

	/** Robolectric's MediaStore is empty; this one holds the pictures the test writes, in one album. */
	public static class Media extends ContentProvider {
		/**
		 * The field is static so the test can fill it before Robolectric builds the provider;
		 * because static state outlives a test, the test clears it first.
		 */
		static final List<String> pictures = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns come from the caller's projection, but each row below supplies four values,
			// so a projection of any other length would make addRow throw.
			MatrixCursor cursor = new MatrixCursor(projection); // _id, _data, bucket_id, bucket_display_name
			// Ids start at 1, and every picture gets bucket 7 and the name Camera, so they all
			// fall into one album.
			for (int i = 0; i < pictures.size(); i++)
				cursor.addRow(new Object[] { i + 1, pictures.get(i), 7, "Camera" });
			return cursor;
		}

		/**
		 * onCreate returning true marks the provider as loaded; the write methods change nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void twoPicturesOfAnAlbumSavedMakeADocWithTwoSlides() throws Exception {
		Screens.phone(80);
		Media.pictures.clear();
		// The colour's int value goes into each file name, so the two files differ in both name
		// and content.
		for (int color : new int[] { Color.RED, Color.BLUE }) {
			File picture = new File(Environment.getExternalStorageDirectory(), "album" + color + ".jpg");
			FileOutputStream out = new FileOutputStream(picture);
			out.write(Screens.jpeg(640, 480, color));
			out.close();
			Media.pictures.add(picture.getPath());
		}
		// Registering Media under the MediaStore authority routes the gallery screens' queries to
		// it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

		LocalContentListActivity list = Screens.start();
		Screens.click(list, R.id.btn_go_image_gallery);
		AlbumImageFolderSelectActivity album = Screens.next(list, AlbumImageFolderSelectActivity.class);
		((ListView) album.findViewById(R.id.album_list)).performItemClick(null, 0, 0);
		AlbumImageSelectGridActivity grid = Screens.next(album, AlbumImageSelectGridActivity.class);
		// The grid's title is the bucket name that Media supplied.
		assertEquals("Camera", grid.getSupportActionBar().getTitle());
		GridView cells = (GridView) grid.findViewById(R.id.gridGallery);
		// Clicks the selection layer of a fresh view for each of the first two cells, selecting
		// both pictures.
		for (int i = 0; i < 2; i++)
			cells.getAdapter().getView(i, null, cells).findViewById(R.id.image_select_layer).performClick();
		Screens.click(grid, R.id.btn_image_gallery_ok);
		Screens.back(grid, album);

		// After receiving the grid's result, the album screen opens the metadata screen itself.
		MetaDataContentActivity meta = Screens.next(album, MetaDataContentActivity.class);
		Screens.click(meta, R.id.metadata_btn_save);
		// Saving unwinds through the album screen back to the list.
		Screens.back(meta, album);
		Screens.back(album, list);

		assertEquals(1, Screens.contents(list).getAdapter().getCount());
		// The info text counts the two picked pictures.
		assertEquals("2 slides", Screens.rowText(list, 0, R.id.txtContentAdditionalInfo));
	}
}
