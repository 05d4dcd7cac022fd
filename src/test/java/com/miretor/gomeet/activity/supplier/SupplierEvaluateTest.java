/*
 * Checks the supplier-rating flow for a company user. The list screen loads suppliers awaiting
 * rating, a tapped row opens the detail screen, a rating is posted, and the list closes once its
 * reload comes back empty. The list activity is held in a controller so the test can pause it
 * while the detail runs and resume it afterwards. tapRow and find locate a row by its visible text
 * and click it through its AdapterView.
 */
package com.miretor.gomeet.activity.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** A company rates its suppliers' finished sub projects. */
@RunWith(RobolectricTestRunner.class)
public class SupplierEvaluateTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		AppRun.logIn("2", "u2");
	}

	@Test
	public void aRatedSupplierLeavesTheListWhichClosesWhenEmpty() {
		String list = "subproject/company/comment/queryCommentSupplierListV1";
		// A single entry with commenta null. The row texts join each name with its scope in
		// brackets, followed by a role word.
		TestServer.answer(list, "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"result\":[{\"sonId\":\"u4\","
				+ "\"projectId\":\"1001\",\"projectName\":\"阳光花园一期\",\"sonName\":\"李四劳务\",\"fatherId\":\"u3\","
				+ "\"fatherName\":\"张建国\",\"sonSubProjectId\":\"2001\",\"fprojectScope\":\"木工\","
				+ "\"sprojectScope\":\"钢筋\",\"commenta\":null}]}}");
		// commentA 3.5 fills the detail's rating bar. signcountallday 120 becomes the total
		// sign-in line, and the start and end times are joined by a dash.
		TestServer.answer("subproject/company/comment/queryCommentSupplierListDetail", "{\"respCode\":\"1\",\"entry\":{"
				+ "\"respMsg\":\"查询成功\",\"result\":{\"projectName\":\"阳光花园一期\",\"signcountallday\":\"120\","
				+ "\"signcountperday\":\"6\",\"startTimeStr\":\"2023-03-01\",\"endTimeStr\":\"2023-09-30\","
				+ "\"fatherName\":\"张建国\",\"fscope\":\"木工\",\"sonSubName\":\"李四劳务\",\"sscope\":\"钢筋\",\"commentA\":3.5}}}");
		TestServer.answer("subproject/company/comment/commentSubProjectV1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"评价成功\"}}");
		ActivityController<SupplierEvaluateListActivity> run = Robolectric.buildActivity(SupplierEvaluateListActivity.class)
				.setup();
		SupplierEvaluateListActivity screen = run.get();
		AppRun.run(1500);
		List<String> texts = AppRun.texts(screen);
		assertTrue(texts.toString(), texts.contains("阳光花园一期"));
		assertTrue(texts.contains("张建国(木工)直属"));
		assertTrue(texts.contains("李四劳务(钢筋)供应商"));

		tapRow(screen, "李四劳务(钢筋)供应商");
		// Pausing puts the list where it would be while the detail screen is on top, so the later
		// resume is what sends the reload.
		run.pause();
		SupplierEvaluateDetailActivity detail = (SupplierEvaluateDetailActivity) AppRun.next(screen);
		AppRun.run(1500);
		assertEquals("2001", server.last("subproject/company/comment/queryCommentSupplierListDetail").fields.get("subProjectId"));
		texts = AppRun.texts(detail);
		assertTrue(texts.toString(), texts.contains("总签到：120人天"));
		assertTrue(texts.contains("2023-03-01-2023-09-30"));
		assertEquals(3.5f, ((RatingBar) detail.findViewById(R.id.ratingBar_detai)).getRating(), 0);

		((RatingBar) detail.findViewById(R.id.ratingBar_comment)).setRating(4.5f);
		// The posted value must be the newly set 4.5, not the 3.5 loaded from the detail answer.
		detail.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1500);
		StandInServer.Request sent = server.last("subproject/company/comment/commentSubProjectV1");
		assertEquals("POST", sent.method);
		assertEquals("2001", sent.fields.get("subProjectId"));
		assertEquals("4.5", sent.fields.get("commentA"));
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());

		// The list query is answered empty before the resume, so the reload finds nothing and the
		// list finishes.
		TestServer.answer(list, "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"result\":[]}}");
		run.resume();
		AppRun.run(1500);
		assertTrue(screen.isFinishing());
	}

	/**
	 * Climbs from the matching text view to the ancestor whose parent is an AdapterView, then
	 * clicks that item with its position and item id, as a user tap would report it.
	 */
	private static void tapRow(Activity screen, String text) {
		View row = find(screen.getWindow().getDecorView(), text);
		assertNotNull(text + " not shown", row);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/**
	 * A view that is not VISIBLE is skipped together with all its children, so only text the user
	 * could see is matched.
	 */
	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
