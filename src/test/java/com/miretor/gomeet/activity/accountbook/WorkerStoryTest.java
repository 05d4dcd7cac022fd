/*
 * Checks that a name filter typed before a pull-to-refresh still applies to the refreshed rows.
 * The first answer lists two workers. After "王" is typed, the answer changes to three rows and the
 * list is pulled. The screen must then show the new matching row with its new day count, and not
 * the row that doesn't match.
 */
package com.miretor.gomeet.activity.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alladex.gomeet.R;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A project's former workers, as a project's detail opens them, searched by name. */
@RunWith(RobolectricTestRunner.class)
public class WorkerStoryTest {

	private static final String STORY = "attendance/worker/listAttendanceGroupByWorkerWithSigndays";

	@Test
	public void theNameSearchStillAppliesToTheRowsOfARefresh() {
		StandInServer server = TestServer.get();
		// Both names come back, so "李明" is visible before filtering, which gives the later
		// assertFalse its meaning.
		TestServer.answer(STORY, workers("{\"workerName\":\"王强\",\"coutday\":\"10\"},{\"workerName\":\"李明\"}"));
		Intent fromProject = new Intent().putExtra("subcontractorId", "u3").putExtra("projectId", "p1");
		WorkerStoryActivity story = Robolectric.buildActivity(WorkerStoryActivity.class, fromProject).setup().get();
		AppRun.run(1500);
		// The project id from the starting intent must reach the request.
		assertEquals("p1", server.last(STORY).fields.get("projectId"));
		assertTrue(AppRun.texts(story).contains("李明"));

		((EditText) story.findViewById(R.id.et_name_serach)).setText("王");
		TestServer.answer(STORY, workers("{\"workerName\":\"王强\",\"coutday\":\"12\"},{\"workerName\":\"王五\"},"
				+ "{\"workerName\":\"李明\"}"));
		AppRun.pull(story.findViewById(R.id.lv_pro_workerstory));
		AppRun.run(1500);
		List<String> shown = AppRun.texts(story);
		// "12天" comes only from the second answer, which shows the rows really were replaced.
		assertTrue(shown.toString(), shown.contains("王五") && shown.contains("签到天数：12天"));
		assertFalse(shown.contains("李明"));
	}

	/**
	 * Wraps the rows in the response envelope with respCode "1".
	 */
	private static String workers(String rows) {
		return "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"workerList\":[" + rows + "]}}";
	}
}
