/*
 * Checks that a code read by the QR scanner is stored in LectureInfoConfig and that the list then
 * starts the remote capture screen. While logged out, the list first opens the login screen, and
 * the test reports that login's success by hand.
 */
package com.syrono.lecturecam.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.config.LectureInfoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeTest {

	@Test
	public void scannedCodeIsSavedAndOpensTheRemoteCapture() throws Exception {
		Screens.phone(80);
		LocalContentListActivity list = Screens.start();
		Screens.click(list, R.id.btn_go_remote_record);
		// Logged out, the list asks for a login first; LoginTest makes one, here it just succeeds.
		MainLoginActivity login = Screens.next(list, MainLoginActivity.class);
		// The list receives this result, marked as a successful login, through Screens.back.
		login.setResult(Activity.RESULT_OK, new Intent().putExtra(MainLoginActivity.KEY_LOGIN_SUCCESS, true));
		// finish is required because Screens.back asserts that the child is finishing.
		login.finish();
		Screens.back(login, list);

		QRCodeScannerActivity scanner = Screens.next(list, QRCodeScannerActivity.class);
		// handleResult is called directly with the text K7Q2, so no camera scan is needed.
		scanner.handleResult(new Result("K7Q2", null, null, BarcodeFormat.QR_CODE));
		Screens.back(scanner, list);

		assertEquals("K7Q2", LectureInfoConfig.getInstance().recSyncCode);
		// The test only reads the Intent the list started and does not open the capture screen.
		assertEquals(CameraRemoteVideoCaptureActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
