/*
 * Checks SignalRCommunicator against a hub served by StandInHub. connect fails with no hub URL, a
 * ping comes back as a pong carrying the server time, and a requestRecordStart sent to the
 * recorder reaches the listener with its upload info decoded. Listener calls arrive on other
 * threads, so they are put on a blocking queue that the test polls with a timeout.
 */
package com.syrono.lecturecam.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.syrono.lecturecam.data.UploadInfoData;
import com.syrono.lecturecam.data.UploadInfoParams;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import microsoft.aspnet.signalr.client.hubs.StandInHub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignalRCommunicatorTest {
	/**
	 * Each entry holds the call name followed by its arguments; only pong and requestRecordStart
	 * are recorded.
	 */
	private final BlockingQueue<Object[]> mHeard = new LinkedBlockingQueue<Object[]>();

	private final SignalRCommunicator.Listener mListener = new SignalRCommunicator.Listener() {
		public void pong(String serverTime) { mHeard.add(new Object[] { "pong", serverTime }); }
		public void requestRecordStart(String precNo, String sessionId, UploadInfoData info, String startTime) {
			mHeard.add(new Object[] { "requestRecordStart", precNo, sessionId, info, startTime });
		}
		public void requestRecordStop(String precNo) { }
		public void requestUpload(String precNo, String contentId, UploadInfoData info) { }
		public void notifyError(String errorMessage) { }
	};

	@Test
	public void connectFailsWithoutHubUrl() {
		SignalRCommunicator communicator = new SignalRCommunicator();
		communicator.init(null, "recSyncHub", "A1", "D9");
		assertFalse(communicator.connect());
	}

	@Test
	public void pingIsAnsweredWithPongAndHubRequestsReachTheListener() throws Exception {
		SignalRCommunicator communicator = new SignalRCommunicator();
		communicator.setListener(mListener);
		communicator.init("http://hub.example/signalr", "recSyncHub", "R42", "D9");
		assertTrue(communicator.connect());

		communicator.ping();
		// poll waits up to 5 seconds and returns null if nothing came, which fails the test at
		// pong[0].
		Object[] pong = mHeard.poll(5, TimeUnit.SECONDS);
		assertEquals("pong", pong[0]);
		// The server time must have the form yyyy-MM-ddTHH:mm:ss.SSS, with milliseconds and no
		// zone.
		assertTrue((String) pong[1], ((String) pong[1]).matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));

		Gson gson = new Gson();
		UploadInfoParams params = new UploadInfoParams();
		params.lecture_key = "L7";
		UploadInfoData sent = new UploadInfoData();
		sent.uploadUrl = "http://upload.example/up";
		// params is nested JSON: a JSON string stored inside the UploadInfoData JSON.
		sent.params = gson.toJson(params);
		// The call is sent to recorder R42, the code passed to init. Its arguments are, in order,
		// precNo, sessionId, info as JSON and startTime.
		assertEquals(1, StandInHub.sendToRecorder("R42", "requestRecordStart", "R42", "S1", gson.toJson(sent),
				"2024-05-01T09:00:00.000"));
		Object[] start = mHeard.poll(5, TimeUnit.SECONDS);
		assertEquals("requestRecordStart", start[0]);
		assertEquals("S1", start[2]);
		UploadInfoData info = (UploadInfoData) start[3];
		assertEquals("http://upload.example/up", info.uploadUrl);
		// The listener receives the info as UploadInfoData, and its params string decodes back to
		// lecture_key L7.
		assertEquals("L7", gson.fromJson(info.params, UploadInfoParams.class).lecture_key);
		communicator.disconnect();
	}
}
