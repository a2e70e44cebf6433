/*
 * Checks the zipping step of DocUploadWorker. Two files are written under a content folder, then
 * processAfterPrepareTask is called directly. The worker reports NOT_ENOUGH_STORAGE through its
 * listener, and the test waits for that failure. It then opens the zip left at
 * getCompressedDocFilePath and reads its entry names.
 */
package com.syrono.lecturecam.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.PathConfig;
import com.syrono.lecturecam.data.LocalContent;
import com.syrono.lecturecam.data.UploadResult;
import com.syrono.lecturecam.interfaces.UploadEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DocUploadWorkerTest {

	@Test
	public void zipOfContentHoldsItsFilesUnderRelativeNames() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PathConfig paths = ConfigurationManager.getInstance().getPathConfig();
		File content = new File(paths.getLocalContentsDir(), "doc1");
		write(new File(content, "contents/web_files/content.xml"), "<content/>");
		write(new File(content, "contents/web_files/slides/s1.jpg"), "jpeg bytes");

		LocalContent localContent = new LocalContent();
		localContent.projectData.id = "doc1";
		// relativeFolderPath points the worker at the doc1 folder written above.
		localContent.relativeFolderPath = "doc1";
		final List<Double> progress = new ArrayList<Double>();
		final List<UploadResult> results = new ArrayList<UploadResult>();
		DocUploadWorker worker = new DocUploadWorker();
		worker.setUploadEventListener(new UploadEventListener() {
			public void onStart() { }
			public void onPrepareFinish() { }
			public void onProgress(double value) { progress.add(value); }
			public void onStop() { }
			public void onSuccess(String driveItemId) { }
			public void onFail(UploadResult res) { results.add(res); }
		});
		// the step after the server has prepared the upload; without storage info it stops there
		worker.mLocalContent = localContent;
		worker.processAfterPrepareTask();
		// The listener calls arrive through the main looper, so it is idled between sleeps, for up
		// to 500 rounds of 10 ms.
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(UploadResult.NOT_ENOUGH_STORAGE, results.get(0));
		// The last progress reported before stopping must be exactly 20.0.
		assertEquals(20.0, progress.get(progress.size() - 1), 0.0);
		// A TreeSet sorts the names, so the string compared below has a fixed order.
		TreeSet<String> names = new TreeSet<String>();
		ZipFile zip = new ZipFile(paths.getCompressedDocFilePath("doc1"));
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
			names.add(e.nextElement().getName());
		zip.close();
		// Names start inside the content folder, so neither doc1 nor the path above it appears in
		// them.
		assertEquals("[contents/web_files/content.xml, contents/web_files/slides/s1.jpg]", names.toString());
	}

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}
}
