/*
 * Saves a remote connect code through one SetRemoteConnectCodeModel, then checks that it lands in
 * LectureInfoConfig's recSyncCode and that a second model's init hands it to its listener.
 */
package com.syrono.lecturecam.model;

import static org.junit.Assert.assertEquals;

import com.syrono.lecturecam.config.LectureInfoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetRemoteConnectCodeModelTest {

	@Test
	public void savedCodeIsTheRecSyncCodeAndLoadsBack() {
		new SetRemoteConnectCodeModel().saveCode("A1B2");

		assertEquals("A1B2", LectureInfoConfig.getInstance().recSyncCode);
		final String[] shown = new String[1];
		// A second, fresh model shows that the code is read back from the config rather than kept
		// in the first instance.
		SetRemoteConnectCodeModel model = new SetRemoteConnectCodeModel();
		model.setListener(new SetRemoteConnectCodeModel.Listener() {
			public void setRemoteConnectCode(String code) { shown[0] = code; }
		});
		model.init();
		assertEquals("A1B2", shown[0]);
	}
}
