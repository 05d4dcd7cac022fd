/*
 * Runs a RequestBase through DownLoadAllTask against canned answers and checks both the request
 * the server recorded and the text handed to the callback. Mood 2 must POST the map's fields with
 * a tokenSign field added. Mood 1 must GET with the fields in the query and a device field of 2.
 * run builds the request, starts the task and polls until the callback has stored its answer.
 */
package com.miretor.gomeet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.miretor.gomeet.TestServer;
import com.miretor.gomeet.global.GlobalContants;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A screen's request: a RequestBase run by DownLoadAllTask, the answer handed to its callback. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadAllTaskTest {

	private StandInServer server;
	private Activity screen;
	private String data;

	@Before
	public void setUp() {
		server = TestServer.get();
		screen = Robolectric.setupActivity(Activity.class);
	}

	@Test
	public void mood2PostsTheFieldsWithTokenAndHandsBackTheAnswer() throws Exception {
		TestServer.answer("attendance/subcontractor/auditingSign", "{\"respCode\":\"1\",\"entry\":{}}");
		run(2, GlobalContants.HTTP_SERVER_ROOT + "/attendance/subcontractor/auditingSign");

		// The callback must receive the answer body unchanged.
		assertEquals("{\"respCode\":\"1\",\"entry\":{}}", data);
		StandInServer.Request sent = server.last("attendance/subcontractor/auditingSign");
		assertEquals("POST", sent.method);
		assertEquals("p1", sent.fields.get("projectId"));
		assertNotNull(sent.fields.get("tokenSign"));
	}

	@Test
	public void mood1GetsWithTheFieldsInTheQuery() throws Exception {
		TestServer.answer("home/rollcall", "{\"respCode\":\"1\",\"entry\":{\"n\":1}}");
		run(1, GlobalContants.HTTP_SERVER + "/gomeet/webapi/home/rollcall");

		assertEquals("{\"respCode\":\"1\",\"entry\":{\"n\":1}}", data);
		StandInServer.Request sent = server.last("home/rollcall");
		assertEquals("GET", sent.method);
		assertEquals("p1", sent.fields.get("projectId"));
		assertEquals("2", sent.fields.get("device"));
	}

	/**
	 * Waits for the callback by sleeping 25 ms and idling the main looper on each pass, for at
	 * most 200 passes (about 5 seconds). If no answer arrives, data stays null and the caller's
	 * first check fails.
	 */
	private void run(int mood, String url) throws InterruptedException {
		RequestBase request = new RequestBase();
		Map<String, String> map = new HashMap<String, String>();
		map.put("projectId", "p1");
		request.setMap(map);
		request.setMood(mood);
		request.setUrl(url);
		// The screen is passed to the task along with a callback that only stores the answer for
		// the checks.
		new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {
			@Override
			public void getData(String result) {
				data = result;
			}
		}, screen).execute(request);
		for (int i = 0; i < 200 && data == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
