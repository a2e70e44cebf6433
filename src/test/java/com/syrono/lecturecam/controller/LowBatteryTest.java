/*
 * Checks that with the battery at 5 percent the video camera screen refuses to record: it shows
 * the low-battery alert, and confirming the alert closes the screen.
 */
package com.syrono.lecturecam.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syrono.lecturecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LowBatteryTest {

	@Test
	public void recordingIsRefusedAtFivePercentOrBelow() throws Exception {
		// Screens.phone sends a sticky ACTION_BATTERY_CHANGED with level 5 on a scale of 100.
		Screens.phone(5);
		LocalContentListActivity list = Screens.start();
		Screens.click(list, R.id.btn_go_video_camera);
		CameraVideoCaptureActivity camera = Screens.next(list, CameraVideoCaptureActivity.class);

		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(camera.getString(R.string.alert_msg_unable_to_record_battery), shadowOf(warning).getMessage().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs anything the OK button posted before isFinishing is checked.
		Screens.idle();
		assertTrue(camera.isFinishing());
	}
}
