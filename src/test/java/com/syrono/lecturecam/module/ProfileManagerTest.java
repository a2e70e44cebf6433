/*
 * Checks ProfileManager.synchronizeProfileInfoFromWebToLocal. It returns NotLoggedIn before any
 * login and ProfileSuccess after logging in as dana. After that, the profile image URL in
 * UserInfoConfig is the path of a non-empty local file named after the user in the library user
 * info directory.
 */
package com.syrono.lecturecam.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrono.lecturecam.config.ConfigurationManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {

	@Test
	public void failsLoggedOutAndKeepsThePhotoAsALocalFileLoggedIn() throws Exception {
		LoginWorker worker = StandInLogin.setUp();
		assertEquals(ProfileManager.SynchronizeResult.NotLoggedIn, new ProfileManager().synchronizeProfileInfoFromWebToLocal());

		StandInLogin.login(worker, "dana");
		assertEquals(ProfileManager.SynchronizeResult.ProfileSuccess, new ProfileManager().synchronizeProfileInfoFromWebToLocal());

		ConfigurationManager cnfManager = ConfigurationManager.getInstance();
		File photo = new File(cnfManager.getUserInfoConfig().getProfileImageUrl());
		assertEquals(new File(cnfManager.getPathConfig().getLibraryUserInfoDir(), "dana"), photo);
		assertTrue(photo.length() > 0);
	}
}
