package com.syrono.lecturecam.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.Menu;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.config.LectureInfoConfig;
import com.syrono.lecturecam.data.RecorderProfileData;
import com.syrono.lecturecam.data.UploadInfoData;
import com.syrono.lecturecam.data.UploadedFilesData;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.module.StandInLogin;
import com.syrono.lecturecam.module.VideoRemoteProjectWorker;
import com.syrono.lecturecam.module.WorkerManager;
import com.syrono.stubs.LectureServer;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import microsoft.aspnet.signalr.client.hubs.StandInHub;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Remote recording on the hub's command: the test plays the hub through the SignalR stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteRecordTest {
	private static final String SITE = "lecture.example";
	/**
	 * The bytes the test writes as the recorded video. assertUploaded compares the uploaded file
	 * against them.
	 */
	private static final byte[] VIDEO = "recorded frames".getBytes();
	// The hub stand-in keeps every call of the JVM: each test's recorder has a code of its own.
	private final String code = "R" + System.nanoTime();
	private LocalContentListActivity list;
	private String uploadInfo; // of the session the hub has recorded last

	/** A login (its token kept), then the app's start: the auto-login reads the site's hub config. */
	@Before
	public void setUp() throws Exception {
		Screens.phone(80);
		StandInLogin.login(StandInLogin.setUp(), "rita");
		// Cleared before the start so that the auto-login's reading of the hub config is seen. A
		// test checks that the URL was set again.
		LectureInfoConfig.getInstance().hubApiEndPointUrl = null; // the start sets it again
		list = Screens.start();
	}

	@Test
	public void withAutoUploadTheHubsStartAndStopRecordAndUpload() throws Exception {
		Screens.click(list, R.id.layoutSetConnectCodePannel);
		RemoteRecordSettingActivity settings = Screens.next(list, RemoteRecordSettingActivity.class);
		settings.findViewById(R.id.switchAutoUpload).performClick();
		// Menu.FIRST is the settings screen's OK item, which saves the auto-upload switch.
		shadowOf(settings).clickMenuItem(Menu.FIRST); // OK
		Screens.back(settings, list);

		scanAndConnect();
		// The first argument of joinRecorder is the recorder's profile as JSON.
		RecorderProfileData profile = new Gson().fromJson((String) hubSees("joinRecorder").args.get(0), RecorderProfileData.class);
		assertEquals(LectureCamApp.getAppId(), profile.recorderId);
		assertEquals("RecordingEvent", profile.recorderOutputChannels.get(1).outputType);
		String session = record();
		assertUploaded(session);
		// Every hub call from this recorder, in the order the hub heard them.
		assertEquals(Arrays.asList("joinRecorder", "ackRequestRecordStart", "notifyRecordStarted", "ackRequestRecordStop",
				"notifyRecordStopped", "notifyUploadRequested", "notifyUploadStarted", "notifyUploadCompleted"), hubCalls());
	}

	@Test
	public void withoutAutoUploadTheHubsRequestUploadUploads() throws Exception {
		scanAndConnect();
		String session = record();
		// requestUpload takes the recorder code, the session id and that session's upload info.
		StandInHub.sendToRecorder(code, "requestUpload", code, session, uploadInfo);
		assertUploaded(session);
	}

	@Test
	public void aSavedRemoteRecordingIsUploadedLaterFromTheList() throws Exception {
		CameraRemoteVideoCaptureActivity capture = scanAndConnect();
		String session = record();
		capture.onBackPressed(); // not uploaded: leave anyway
		// Leaving before the upload asks for confirmation; pressing OK leaves and keeps the
		// recording saved.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		Screens.back(capture, list);

		// The saved remote recording is the list's only row.
		Screens.contents(list).performItemClick(null, 0, 0);
		MetaDataContentActivity meta = Screens.next(list, MetaDataContentActivity.class);
		assertEquals(ContentType.video_remote, meta.getIntent().getSerializableExtra("content_type"));
		Screens.click(meta, R.id.metadata_btn_upload);
		assertUploaded(session);
	}

	@Test
	public void withoutAHubUrlTheCaptureScreenEndsWithFailToConnect() throws Exception {
		assertTrue(LectureInfoConfig.getInstance().hubApiEndPointUrl.startsWith("http://"));
		LectureInfoConfig.getInstance().hubApiEndPointUrl = null;
		CameraRemoteVideoCaptureActivity capture = scanAndConnect();
		assertTrue(capture.isFinishing());
		assertEquals("fail_to_connect", shadowOf(capture).getResultIntent().getStringExtra("finish_status"));
	}

	@Test
	public void aRecordFailureOfTheCaptureScreenIsShownByTheList() throws Exception {
		CameraRemoteVideoCaptureActivity capture = scanAndConnect();
		Screens.click(capture, R.id.btn_change_definition_mode); // HD: the camera has no 1280x720 preview
		Screens.back(capture, list);
		// The capture screen's failure comes back to the list as a result, and the list shows it
		// as an alert titled "fail to record".
		assertEquals(list.getString(R.string.alert_title_fail_to_record), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	private CameraRemoteVideoCaptureActivity scanAndConnect() {
		Screens.click(list, R.id.btn_go_remote_record);
		QRCodeScannerActivity scanner = Screens.next(list, QRCodeScannerActivity.class);
		// The scanned code is this test's own code, so the hub calls of this test's recorder can
		// be told apart.
		scanner.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
		Screens.back(scanner, list);
		return Screens.next(list, CameraRemoteVideoCaptureActivity.class);
	}

	/** The hub opens a lecture session and has the recorder record it; returns the session id. */
	private String record() throws Exception {
		uploadInfo = LectureServer.openSession(SITE);
		String session = new Gson().fromJson(uploadInfo, UploadInfoData.class).recordingSessionId;
		// Milliseconds with no zone suffix, formatted in UTC. Locale.US keeps the digits ASCII.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		StandInHub.sendToRecorder(code, "requestRecordStart", code, session, uploadInfo, utc.format(new Date()));
		hubSees("notifyRecordStarted");
		// MediaRecorder's shadow writes no file: the test writes the recorder's output.
		String video = ((VideoRemoteProjectWorker) WorkerManager.getInstance().getProjectWorker(ContentType.video_remote)).getVideoFilePath();
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write(VIDEO);
		}
		// The video is given a length of 2000 ms.
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// The clock and the looper move together for 2 s, which is past the first second after
		// which a stop is allowed.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
			step(); // the screen lets a recording stop after its first second
		}
		StandInHub.sendToRecorder(code, "requestRecordStop", code);
		hubSees("notifyRecordStopped");
		return session;
	}

	/** The hub hears the upload completed, and the lecture server holds the files it names. */
	private void assertUploaded(String session) throws Exception {
		StandInHub.Call completed = hubSees("notifyUploadCompleted");
		// The first two arguments are the session id and true.
		assertEquals(Arrays.asList(session, true), completed.args.subList(0, 2));
		// The third argument is the uploaded files as JSON. The first entry names the video and
		// the second names the XML.
		List<UploadedFilesData> files = new Gson().fromJson((String) completed.args.get(2),
				new TypeToken<List<UploadedFilesData>>() { }.getType());
		assertArrayEquals(VIDEO, LectureServer.uploaded(SITE, session, files.get(0).files.get(0)));
		String xml = new String(LectureServer.uploaded(SITE, session, files.get(1).files.get(0)), "UTF-8");
		// (?s) lets .* span lines. The XML must hold server_time, then a start event, then a stop
		// event, in that order.
		assertTrue(xml, xml.matches("(?s).*server_time=.*type=\"start\".*type=\"stop\".*"));
	}

	/** Runs the main looper in step with the clock until the hub has heard `method` from this test's recorder. */
	private StandInHub.Call hubSees(String method) throws InterruptedException {
		// Gives up after 10 s of wall-clock time, checking every 10 ms step.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; step()) {
			for (StandInHub.Call call : StandInHub.getCalls()) {
				if (code.equals(call.recSyncCode) && call.method.equals(method)) {
					return call;
				}
			}
		}
		// The message lists the methods the hub heard from this recorder, in order.
		throw new AssertionError(method + " not heard; the hub heard " + hubCalls());
	}

	/** The screen starts a recording at the hub's start time, on its own clock set by ping and pong. */
	private static void step() throws InterruptedException {
		// The real sleep moves the wall clock and idleFor moves the looper's clock by the same 10
		// ms, so the two clocks stay in step.
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	private List<String> hubCalls() {
		List<String> methods = new ArrayList<>();
		for (StandInHub.Call call : StandInHub.getCalls()) {
			if (code.equals(call.recSyncCode)) {
				methods.add(call.method);
			}
		}
		return methods;
	}
}
