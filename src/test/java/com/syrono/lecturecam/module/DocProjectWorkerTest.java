/*
 * Checks that DocProjectWorker.addImageSlide turns a large JPEG into a slide image plus three
 * thumbnails in the content's slide and thumbnail folders. The source is a 2600x1000 blue JPEG on
 * mounted external storage. Each output file's size is read back with a bounds-only decode and
 * compared with the sizes recorded on the slide.
 */
package com.syrono.lecturecam.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.ContentPathConfig;
import com.syrono.lecturecam.data.contentsdata.DocResourceData;
import com.syrono.lecturecam.data.contentsdata.DocSlideData;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocProjectWorkerTest {

	@Test
	public void addImageSlideWritesSlideAndThumbnailsSizedFromOriginal() throws Exception {
		// Marks external storage as mounted before the source photo is written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 2600x1000 is opened at half size (1300x500); the sizes still come from the original
		File src = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		Bitmap bitmap = Bitmap.createBitmap(2600, 1000, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(src);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		DocProjectWorker worker = new DocProjectWorker();
		assertTrue(worker.newContent());
		DocSlideData slide = worker.addImageSlide(src.getPath());

		assertNotNull(slide);
		ContentPathConfig paths = ConfigurationManager.getInstance().getPathConfig()
				.getContentPathConfig(worker.getProjectData().id);
		DocResourceData resource = slide.resourceList.get(0);
		// Each height is the original's 1000/2600 ratio applied to the width and truncated: 1280
		// gives 492.3 and so 492, 640 gives 246, 320 gives 123, and 100 gives 38.
		assertEquals(1280, resource.width);
		assertEquals(492, resource.height);
		assertSize(new File(paths.getDocSlidesDir(), resource.filename), 1280, 492);
		assertSize(new File(paths.getDocThumbnailsDir(), slide.thumbnails.bigPath), 640, 246);
		assertSize(new File(paths.getDocThumbnailsDir(), slide.thumbnails.middlePath), 320, 123);
		assertSize(new File(paths.getDocThumbnailsDir(), slide.thumbnails.smallPath), 100, 38);
	}

	private static void assertSize(File jpeg, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the header, so outWidth and outHeight are set without
		// decoding any pixels; the file name serves as the failure message.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(jpeg.getPath(), options);
		assertEquals(jpeg.getName(), width + "x" + height, options.outWidth + "x" + options.outHeight);
	}
}
