/*
 * Checks what starting the app under Robolectric prepares: PathConfig's storage root must equal
 * the primary external storage directory, its app root must be the LectureCam folder inside it,
 * and ImageLoader must report being initialized.
 */
package com.syrono.lecturecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.PathConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LectureCamAppTest {

	@Test
	public void startPreparesPathsOnPrimaryStorageAndImageLoader() {
		// Robolectric starts the Application the manifest names
		assertTrue(RuntimeEnvironment.getApplication() instanceof LectureCamApp);

		PathConfig paths = ConfigurationManager.getInstance().getPathConfig();
		String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
		assertEquals(primary, paths.getExternalStorageRootDir());
		// File.getPath puts the folder and name together with the platform separator, the form
		// getAppRootDir is compared in.
		assertEquals(new File(primary, "LectureCam").getPath(), paths.getAppRootDir());
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
