/*
 * Starts the app on a phone-sized screen and checks what the launcher leaves behind: the content
 * list titled My contents, a site list whose first entry is lecturedemo, and LectureCamService
 * started from the list activity.
 */
package com.syrono.lecturecam.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.syrono.lecturecam.module.WorkerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherLoadsTheSitesAndOpensTheContentList() throws Exception {
		Screens.phone(80);
		LocalContentListActivity list = Screens.start();

		assertEquals("My contents", list.getSupportActionBar().getTitle());
		assertEquals("lecturedemo", WorkerManager.getInstance().getLoginWorker().getSiteList().get(0).getId());
		// getNextStartedService reads the service intents the shadow recorded for the list
		// activity, so the service must already have been started when Screens.start returns.
		assertEquals(LectureCamService.class.getName(), shadowOf(list).getNextStartedService().getComponent().getClassName());
	}
}
