/*
 * Drives the video camera screen through four cases: record, stop, describe and save; leave
 * mid-recording; stop after a delayed timer; and hide the camera switch when there is no front
 * camera. videoCamera opens the screen from a fresh start and registers a 65-second duration for
 * the worker's video path, so the length shown later is known. recording adds the wait of more
 * than a second that the screen needs before it accepts a stop.
 */
package com.syrono.lecturecam.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.EditText;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.module.VideoProjectWorker;
import com.syrono.lecturecam.module.WorkerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordVideoTest {

	/**
	 * videoCamera sets this so tests can unwind back to the list once the camera screen finishes.
	 */
	private LocalContentListActivity list;

	/** From the app's start: the video camera screen, its video's length known. */
	private CameraVideoCaptureActivity videoCamera() {
		list = Screens.start();
		Screens.click(list, R.id.btn_go_video_camera);
		CameraVideoCaptureActivity camera = Screens.next(list, CameraVideoCaptureActivity.class);
		// This is the path the video worker records to; ShadowMediaMetadataRetriever returns the
		// duration registered for that path.
		String video = ((VideoProjectWorker) WorkerManager.getInstance().getProjectWorker(ContentType.video)).getVideoFilePath();
		// 65000 ms is 65 seconds, which the list later shows as 00:01:05.
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
		return camera;
	}

	/** The video camera, recording for more than a second. */
	private CameraVideoCaptureActivity recording() throws Exception {
		Screens.phone(80);
		CameraVideoCaptureActivity camera = videoCamera();
		Screens.click(camera, R.id.btn_video_record);
		Thread.sleep(1500); // the screen lets a recording stop after its first second
		// Idling after the real sleep lets the screen's timer callbacks run, so the first second
		// has passed for the screen as well.
		Screens.idle();
		return camera;
	}

	@Test
	public void recordStopDescribeAndSaveShowsTheVideoInTheList() throws Exception {
		CameraVideoCaptureActivity camera = recording();
		Screens.click(camera, R.id.btn_video_stop);
		MetaDataContentActivity meta = Screens.next(camera, MetaDataContentActivity.class);
		((EditText) meta.findViewById(R.id.edit_title)).setText("Lecture 1");
		Screens.click(meta, R.id.metadata_btn_save);
		// Unwinds to the camera screen and then to the list, each parent getting its child's
		// result.
		Screens.back(meta, camera);
		Screens.back(camera, list);

		assertEquals(1, Screens.contents(list).getAdapter().getCount());
		assertEquals("Lecture 1", Screens.rowText(list, 0, R.id.txtContentTitle));
		// The registered 65000 ms shows as hours, minutes and seconds.
		assertEquals("00:01:05", Screens.rowText(list, 0, R.id.txtContentAdditionalInfo));
	}

	@Test
	public void leavingARecordingStopsItAndGoesOnToTheMetadataScreen() throws Exception {
		CameraVideoCaptureActivity camera = recording();
		Screens.click(camera, R.id.btn_video_cancel);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Recording is in progress. Stop recording and leave?", shadowOf(confirm).getMessage());
		// Confirming stops the recording and leaves; the looper is idled so the screen can go on
		// to the metadata screen.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();

		// next asserts that the camera started the metadata screen, which is the check itself.
		Screens.next(camera, MetaDataContentActivity.class);
	}

	@Test
	public void aRecordingCanStopWhenTheScreenLagsThroughItsFirstSecond() throws Exception {
		Screens.phone(80);
		CameraVideoCaptureActivity camera = videoCamera();
		// performClick is used here instead of Screens.click, so the looper is not idled and the
		// screen's timer ticks stay queued, as on a busy screen.
		camera.findViewById(R.id.btn_video_record).performClick();
		Thread.sleep(2500); // the screen is busy: its timer's first ticks wait
		Screens.idle();
		// Once the late ticks have run, more than another second passes before the stop.
		Thread.sleep(1100);
		Screens.click(camera, R.id.btn_video_stop);

		Screens.next(camera, MetaDataContentActivity.class);
	}

	@Test
	public void aPhoneWithNoFrontCameraOffersNoCameraSwitch() throws Exception {
		Screens.phone(80);
		// Turns off the front camera feature that Screens.phone enabled, before the camera screen
		// opens.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false);
		CameraVideoCaptureActivity camera = videoCamera();

		// INVISIBLE, unlike GONE, keeps the button's space in the layout.
		assertEquals(View.INVISIBLE, camera.findViewById(R.id.btn_change_front_back).getVisibility());
	}
}
