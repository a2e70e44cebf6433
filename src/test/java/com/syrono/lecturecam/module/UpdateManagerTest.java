package com.syrono.lecturecam.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrono.stubs.ServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	@Test
	public void needsAnUpdateOnlyWhenTheServedVersionIsHigher() throws Exception {
		// set() goes over HTTP, so the server must be running first.
		ServiceStandIn.start();
		int current = AppManager.getAppVersionCode();
		try {
			ServiceStandIn.set("update_version", String.valueOf(current + 1));
			assertTrue(new UpdateManager().needUpdate());
			// An equal version must not count as an update.
			ServiceStandIn.set("update_version", String.valueOf(current));
			assertFalse(new UpdateManager().needUpdate());
		} finally {
			// An empty value removes the setting, so later tests get the default version again.
			ServiceStandIn.set("update_version", "");
		}
	}
}
