/*
 * Runs uploads end to end. Each test logs a user in through StandInLogin, saves a video or doc
 * content, opens it from the content list and presses Upload on the metadata screen. It then waits
 * for the alert that the upload threads post. ServiceStandIn settings changed by a test shape the
 * server's answers. Successful uploads are checked by following the Watch link's URL back to the
 * file the service stored; failing ones are checked by their alert message.
 */
package com.syrono.lecturecam.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.Button;
import android.widget.ListView;

import com.syrono.commonscore.CommonsCoreSession;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.data.LocalContent;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.data.contentsdata.ProjectMetaData;
import com.syrono.lecturecam.module.LocalContentWorker;
import com.syrono.lecturecam.module.StandInLogin;
import com.syrono.lecturecam.module.VideoProjectWorker;
import com.syrono.lecturecam.module.WorkerManager;
import com.syrono.stubs.ServiceStandIn;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Upload from the metadata screen of a saved content, logged in, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	/**
	 * Resets both settings the tests change, so a slow rate or a small storage total does not
	 * carry into the next test.
	 */
	@After
	public void resetStandIn() throws Exception {
		ServiceStandIn.set("upload_rate", "");
		ServiceStandIn.set("storage_total", "");
	}

	@Test
	public void uploadAVideoThenWatchIt() throws Exception {
		byte[] video = loggedInWithVideo("vera", 50000);
		MetaDataContentActivity meta = upload();
		Button watch = awaitAlert("Upload complete").getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Watch", watch.getText().toString());
		watch.performClick();

		// After Watch is pressed, the uploaded content is no longer in the local list; id was set
		// by savedVideo.
		assertNull(WorkerManager.getInstance().getLocalContentWorker().getLocalContent(id));
		// readFully takes exactly the video's length, and read returning -1 shows nothing follows,
		// so the stored file must match the video byte for byte.
		DataInputStream file = new DataInputStream(stored(meta));
		byte[] bytes = new byte[video.length];
		file.readFully(bytes);
		assertEquals(-1, file.read());
		assertArrayEquals(video, bytes);
	}

	@Test
	public void uploadADocSendsAZipOfItsSlidesAndXml() throws Exception {
		loggedIn("dora");
		Screens.savedDoc("Slides", 2);
		MetaDataContentActivity meta = upload();
		awaitAlert("Upload complete").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		List<String> names = new ArrayList<>();
		ZipInputStream zip = new ZipInputStream(stored(meta));
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
			names.add(entry.getName());
		}
		// The zip must hold both XML files and, for the two saved slides, exactly two entries
		// under slides/.
		assertTrue(names.toString(), names.contains("contents/web_files/content.xml") && names.contains("contents/web_files/slide_list.xml"));
		assertEquals(2, names.stream().filter(name -> name.startsWith("contents/web_files/slides/")).count());
	}

	@Test
	public void cancelDuringTheTransferStopsTheUpload() throws Exception {
		loggedInWithVideo("carl", 32 << 20); // more than the socket buffers hold
		ServiceStandIn.set("upload_rate", "100000"); // a slow network
		upload();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Waits up to 500 rounds of 10 ms for the progress to move off zero.
		for (int i = 0; i < 500 && progress.getProgress() == 0; i++) {
			Thread.sleep(10);
		}
		// Progress must lie strictly between 0 and 100, so the cancel lands during the transfer
		// rather than before or after it.
		assertTrue("at " + progress.getProgress(), progress.getProgress() > 0 && progress.getProgress() < 100);
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		assertEquals("The upload was stopped.", shadowOf(awaitAlert("Upload stopped")).getMessage());
		Thread.sleep(300); // the upload thread ends: no failure shows after it
		// With any title accepted, the latest alert is still Upload stopped, so no failure alert
		// has replaced it.
		assertEquals("Upload stopped", shadowOf(awaitAlert(null)).getTitle());
	}

	@Test
	public void notEnoughStorageStopsBeforeTheTransfer() throws Exception {
		loggedInWithVideo("nina", 50000);
		// A storage total of 40000 is below the 50000-byte video, so the upload fails on the
		// storage check.
		ServiceStandIn.set("storage_total", "40000");
		upload();

		assertEquals("There is not enough free storage space.", shadowOf(awaitAlert("Upload failed")).getMessage());
	}

	@Test
	public void aLostLoginAsksToLogInAgain() throws Exception {
		loggedInWithVideo("lena", 1000);
		LocalContentListActivity list = Screens.start();
		// The token is revoked only after the list has started, and upload(list) reuses that
		// screen, so the login is lost only by the time Upload is pressed.
		ServiceStandIn.revoke(CommonsCoreSession.getInstance().getAccessToken().token);
		upload(list);

		assertEquals("Please log in to upload.", shadowOf(awaitAlert("Upload failed")).getMessage());
	}

	@Test
	public void anUploadWithNoLoginAsksToLogIn() throws Exception {
		Screens.phone(80); // a fresh install: no site chosen, no login
		// No login is made first, and savedVideo works without one.
		savedVideo(1000);
		upload();

		assertEquals("Please log in to upload.", shadowOf(awaitAlert("Upload failed")).getMessage());
	}

	/**
	 * Id of the content saved by the last savedVideo call; uploadAVideoThenWatchIt checks that it
	 * is gone after the upload.
	 */
	private String id;

	private static void loggedIn(String user) throws Exception {
		Screens.phone(80);
		StandInLogin.login(StandInLogin.setUp(), user);
	}

	/** Logged in, with a video content saved as the metadata screen saves one; returns the video's bytes. */
	private byte[] loggedInWithVideo(String user, int size) throws Exception {
		loggedIn(user);
		return savedVideo(size);
	}

	/**
	 * Writes random bytes to the capture path, registers a duration, saves the project, then
	 * inserts it into the local content list. Seeding Random with the size gives the same bytes on
	 * each run for a given size.
	 */
	private byte[] savedVideo(int size) throws Exception {
		VideoProjectWorker worker = (VideoProjectWorker) WorkerManager.getInstance().getProjectWorker(ContentType.video);
		worker.newContent();
		worker.setVideoFilePath(ConfigurationManager.getInstance().getPathConfig().getVideoCaptureFilePath());
		byte[] video = new byte[size];
		new Random(size).nextBytes(video);
		FileOutputStream out = new FileOutputStream(worker.getVideoFilePath());
		out.write(video);
		out.close();
		// The shadow retriever has no real media to read, so a 65000 ms duration is registered for
		// the file before setVideoInfoOfCurrVideo reads it.
		ShadowMediaMetadataRetriever.addMetadata(worker.getVideoFilePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
		worker.setVideoInfoOfCurrVideo();
		ProjectMetaData meta = new ProjectMetaData();
		meta.title = "Lecture";
		worker.setProjectMetaData(meta);
		assertTrue(worker.saveContent());
		LocalContentWorker local = WorkerManager.getInstance().getLocalContentWorker();
		// The LocalContent for the project is filled with a copy of the worker's project data
		// before insertContent adds it.
		LocalContent content = local.getLocalContent(worker.getProjectData());
		content.projectData.Copy(worker.getProjectData());
		assertTrue(local.insertContent(content));
		id = content.projectData.id;
		return video;
	}

	/** From the app's start: the content list, its only row opened, Upload. */
	private static MetaDataContentActivity upload() {
		return upload(Screens.start());
	}

	private static MetaDataContentActivity upload(LocalContentListActivity list) {
		ListView contents = Screens.contents(list);
		// Clicks row 0 with a view built by the adapter, as a tap would; the list must have at
		// least one row.
		contents.performItemClick(contents.getAdapter().getView(0, null, contents), 0, 0);
		MetaDataContentActivity meta = Screens.next(list, MetaDataContentActivity.class);
		Screens.click(meta, R.id.metadata_btn_upload);
		return meta;
	}

	/** Idles the main looper until an alert (titled `title`, if given) shows: the upload runs on threads. */
	private static AlertDialog awaitAlert(String title) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			Screens.idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// ProgressDialog is an AlertDialog, so it is excluded, and only a dialog that is
			// showing counts. String.valueOf turns a null title into "null" instead of throwing.
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
					&& (title == null || title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))) {
				return (AlertDialog) dialog;
			}
			Thread.sleep(10);
		}
		// Fails after about 1000 rounds of 10 ms plus idling. fail throws, so the return below is
		// never reached.
		fail("no alert " + title);
		return null;
	}

	/** The file the stand-in holds for the content the screen's watch link showed (its download URL). */
	private static InputStream stored(MetaDataContentActivity meta) throws Exception {
		Screens.idle();
		Intent watch = shadowOf(meta).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, watch.getAction());
		Uri page = watch.getData();
		return new URL("http://" + page.getHost() + "/api/v2/uploads/" + page.getLastPathSegment()).openStream();
	}
}
