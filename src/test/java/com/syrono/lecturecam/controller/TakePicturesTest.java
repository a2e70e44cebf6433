/*
 * Drives picture capture from the content list through the camera and metadata screens, with a
 * Camera shadow that delivers a real JPEG for each shot. The first test takes two pictures, saves
 * them, and checks that the list shows one content with two slides. The second offers the app only
 * wide picture sizes and checks that capturing still reaches the metadata screen.
 */
package com.syrono.lecturecam.controller;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.hardware.Camera;

import com.syrono.lecturecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TakePicturesTest.JpegCamera.class)
public class TakePicturesTest {

	/** Robolectric's camera hands empty pictures over; this one takes real JPEG bytes. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * Calls the shutter callback and then the JPEG callback with an 800x600 green image. The
		 * raw callback is never called, and the Camera argument passed is null.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			shutter.onShutter();
			jpeg.onPictureTaken(Screens.jpeg(800, 600, Color.GREEN), null);
		}
	}

	@Test
	public void twoPicturesDoneAndSaveMakeADocWithTwoSlides() throws Exception {
		Screens.phone(80);
		LocalContentListActivity list = Screens.start();
		Screens.click(list, R.id.btn_go_image_camera);
		PictureCaptureActivity camera = Screens.next(list, PictureCaptureActivity.class);
		Screens.click(camera, R.id.btn_capture);
		Thread.sleep(20); // pictures are named by the time, to the hundredth of a second
		Screens.click(camera, R.id.btn_capture);
		Screens.click(camera, R.id.btn_done);

		MetaDataContentActivity meta = Screens.next(camera, MetaDataContentActivity.class);
		Screens.click(meta, R.id.metadata_btn_save);
		// Backing out of the metadata and camera screens returns to the list, whose adapter then
		// holds the saved content.
		Screens.back(meta, camera);
		Screens.back(camera, list);

		assertEquals(1, Screens.contents(list).getAdapter().getCount());
		assertEquals("2 slides", Screens.rowText(list, 0, R.id.txtContentAdditionalInfo));
	}

	@Test
	public void aCameraWithNoFourByThreePictureSizeStillTakesPictures() throws Exception {
		Screens.phone(80);
		Camera back = Camera.open(0);
		// Both listed sizes have the same 16:9 ratio (1920/1080 = 1280/720), so neither is 4:3.
		// The camera is released before the app starts, so the capture screen can open it again.
		back.getParameters().set("picture-size-values", "1920x1080,1280x720");
		back.release();
		LocalContentListActivity list = Screens.start();
		Screens.click(list, R.id.btn_go_image_camera);
		PictureCaptureActivity camera = Screens.next(list, PictureCaptureActivity.class);
		Screens.click(camera, R.id.btn_capture);
		Screens.click(camera, R.id.btn_done);

		Screens.next(camera, MetaDataContentActivity.class);
	}
}
