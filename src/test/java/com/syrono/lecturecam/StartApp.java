package com.syrono.lecturecam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syrono.stubs.ServiceStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test suite): starts the app under Robolectric as the
 * launcher does, with the service stand-in running, follows it to the screen it reaches, prints
 * that screen and saves a screenshot of it to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ServiceStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(launch);
		// Follows screens that open others on their own until one opens none.
		for (Intent next; (next = nextScreen(screen)) != null; ) {
			screen = open(next);
		}
		CharSequence title = screen instanceof AppCompatActivity ? ((AppCompatActivity) screen).getSupportActionBar().getTitle() : screen.getTitle();
		System.out.println("Screen: " + screen.getClass().getName() + " \"" + title + "\"");

		View root = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target", "screenshot.png");
		// target may not exist yet on a first run.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen `screen` opens once its background work is done; null if it opens none within 3 s. */
	private static Intent nextScreen(Activity screen) throws InterruptedException {
		// 150 rounds of 20 ms give the 3 s limit.
		for (int i = 0; i < 150; i++) {
			// Runs the main-thread work that background tasks have posted.
			shadowOf(Looper.getMainLooper()).idle();
			// Taking the intent removes it, so each started screen is seen once.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			// Gives background threads time to finish.
			Thread.sleep(20);
		}
		return null;
	}
}
