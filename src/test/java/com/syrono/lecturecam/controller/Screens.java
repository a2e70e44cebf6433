package com.syrono.lecturecam.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syrono.commonscore.CommonsCoreSession;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.data.LocalContent;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.data.contentsdata.ProjectMetaData;
import com.syrono.lecturecam.module.DocProjectWorker;
import com.syrono.lecturecam.module.LocalContentWorker;
import com.syrono.lecturecam.module.WorkerManager;
import com.syrono.stubs.ServiceStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/** The phone the screen tests run on, and how they follow the app from screen to screen. */
final class Screens {
	/**
	 * Each screen's controller, kept so that next() and back() can drive its lifecycle.
	 */
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
	/**
	 * The request code each screen was started with. It is -1 when the screen was started without
	 * asking for a result, and back() delivers a result only when it is 0 or more.
	 */
	private static final Map<Activity, Integer> requestCodes = new HashMap<>();

	/**
	 * A back and a front camera, mounted storage with room, the battery at the given percent, and
	 * the service stand-in running. AsyncTasks run when they are started; their results arrive
	 * when the main looper is idled.
	 */
	static void phone(int batteryPercent) throws Exception {
		ServiceStandIn.start();
		// Robolectric keeps the app's classes between tests: each test starts with fresh workers
		// and a fresh upload library session, as a new process does.
		for (Class<?> singleton : new Class<?>[] { WorkerManager.class, CommonsCoreSession.class }) {
			// Each class must have a static field named "instance", or the test fails with
			// NoSuchFieldException.
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// AsyncTasks run on the calling thread as soon as they are executed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Both maps are static, so the screens of an earlier test are dropped here.
		controllers.clear();
		requestCodes.clear();

		// Camera id 0 faces back and id 1 faces front, both mounted at 90 degrees.
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			info.orientation = 90;
			ShadowCamera.addCameraInfo(id, info);
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The total, free and available block counts are each 1 << 20, which is 1048576 blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		// The level is taken over a scale of 100, so the value passed in is the percent, for
		// example 5 of 100.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, batteryPercent).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The launcher's start: SplashActivity, followed to the screen it opens (the content list). */
	static LocalContentListActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		SplashActivity splash = open(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return next(splash, LocalContentListActivity.class);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		controllers.put(controller.get(), controller);
		idle();
		return controller.get();
	}

	/** The screen `from` opened last, made from the Intent the app built; `from` goes to the back. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		shadowOf(from).getNextStartedActivity(); // Robolectric lists it twice; take it off both lists
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		// Fails if the app opened a screen other than the one the test expects.
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		// `from` is paused and stopped, as when a new screen covers it.
		controllers.get(from).pause().stop();
		T activity = open(screen, started.intent);
		requestCodes.put(activity, started.requestCode);
		return activity;
	}

	/** `child` has finished: it goes away, and `parent` comes back with its result if it asked for one. */
	static void back(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		controllers.get(child).pause().stop().destroy();
		// Restart, then the result, then resume: onActivityResult arrives before onResume, as on a
		// device.
		ActivityController<?> controller = controllers.get(parent).restart();
		// `child` must have been opened by next(), because only next() records a request code.
		if (requestCodes.get(child) >= 0) {
			shadowOf(parent).callOnActivityResult(requestCodes.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
		controller.resume();
		idle();
	}

	static void click(Activity activity, int id) {
		// performClick returns false when the view has no click listener, so a dead button fails
		// the test.
		assertTrue(activity.findViewById(id).performClick());
		idle();
	}

	static ListView contents(Activity list) {
		return (ListView) list.findViewById(R.id.listview_contents);
	}

	/** The text of a view in row `row` of the content list, as the list draws it. */
	static String rowText(Activity list, int row, int id) {
		ListView contents = contents(list);
		// A null convertView makes the adapter build a fresh row from the current data.
		return ((TextView) contents.getAdapter().getView(row, null, contents).findViewById(id)).getText().toString();
	}

	/** Real JPEG bytes of a plain colour picture. */
	static byte[] jpeg(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** A doc content saved as the metadata screen saves one, with a slide per picture. */
	static LocalContent savedDoc(String title, int pictures) throws Exception {
		// This is the worker for doc content, the content type that holds slides.
		DocProjectWorker doc = (DocProjectWorker) WorkerManager.getInstance().getProjectWorker(ContentType.doc);
		doc.newContent();
		for (int i = 0; i < pictures; i++) {
			File picture = new File(Environment.getExternalStorageDirectory(), title + i + ".jpg");
			FileOutputStream out = new FileOutputStream(picture);
			// The first picture is red and the rest are blue.
			out.write(jpeg(800, 600, i == 0 ? Color.RED : Color.BLUE));
			out.close();
			doc.addImageSlide(picture.getPath());
		}
		ProjectMetaData meta = new ProjectMetaData();
		meta.title = title;
		doc.setProjectMetaData(meta);
		assertTrue(doc.saveContent());
		LocalContentWorker local = WorkerManager.getInstance().getLocalContentWorker();
		LocalContent content = local.getLocalContent(doc.getProjectData());
		// The listed content takes a copy of the doc's project data before it is inserted.
		content.projectData.Copy(doc.getProjectData());
		assertTrue(local.insertContent(content));
		return content;
	}
}
