/*
 * Calls list adapters directly, building each row with getView into a bare parent, then checks the
 * texts and visibilities that each data state produces. One test opens a row's amount dialog and
 * submits a value that is not a number. Another lays out a ViewPager over one or two images and
 * checks that the image meant for each page sits where the pager has scrolled.
 */
package com.miretor.gomeet.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.miretor.gomeet.domain.NoticeInfo;
import com.miretor.gomeet.domain.RecordWorkWorkerData;
import com.miretor.gomeet.domain.Worker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** List rows and banner pages as the screens feed them, and a row's amount dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	/**
	 * An empty activity gives the adapters a context and the amount dialog a window. JUnit builds
	 * a new test instance for each test, so each test gets a fresh one.
	 */
	private final Activity screen = Robolectric.setupActivity(Activity.class);
	/**
	 * Only serves as the parent argument to getView; rows are never added to it.
	 */
	private final FrameLayout parent = new FrameLayout(screen);

	@Test
	public void receivedNoticeShowsProjectOrReplyAndTheUnreadDot() {
		NoticeInfo notice = new NoticeInfo();
		notice.setContractName("王工");
		notice.setTitle("明天停工");
		notice.setInvolveProject("一号楼");
		// An unread flag of "0" and type "1" are what make the dot and the tag show.
		notice.setIsRead("0");
		notice.setType("1");
		NoticeInfo reply = new NoticeInfo();
		reply.setTitle("收到");
		// A reply is marked by its parent notification id; its title gets the reply prefix.
		reply.setParentNotificationId("n1");
		ReceiveNoticeListAdapter adapter = new ReceiveNoticeListAdapter(screen, Arrays.asList(notice, reply));

		View row = adapter.getView(0, null, parent);
		assertEquals("明天停工", text(row, R.id.tv_title));
		assertEquals("涉及项目：一号楼", text(row, R.id.tv_involveProject));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_point).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_type).getVisibility());

		// The reply has no read flag or type: no dot, no training tag, no project line.
		row = adapter.getView(1, row, parent);
		assertEquals("回复：收到", text(row, R.id.tv_title));
		assertEquals(View.GONE, row.findViewById(R.id.tv_involveProject).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tv_point).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tv_type).getVisibility());
	}

	@Test
	public void newWorkerRowShowsThePayFieldsOfItsSignMode() {
		ArrayList<Worker> workers = new ArrayList<Worker>();
		// One worker per sign mode, all with pay 200 and 8 hours, so only the mode differs between
		// rows.
		for (String mode : new String[] { "01", "02", "03" }) {
			Worker worker = new Worker();
			worker.setName("李" + mode);
			worker.setSignmodle(mode);
			worker.setSignpay(200);
			worker.setWorkHours(8);
			workers.add(worker);
		}
		NewWorkerTempAdapter adapter = new NewWorkerTempAdapter(screen, workers);

		View byMoney = adapter.getView(0, null, parent);
		// Mode "01" hides both pay rows.
		assertEquals(View.GONE, payRow(byMoney, R.id.et_newworker_signpay));
		assertEquals(View.GONE, payRow(byMoney, R.id.et_newworker_signpayhours));

		View signOnly = adapter.getView(1, null, parent);
		assertEquals(View.VISIBLE, payRow(signOnly, R.id.et_newworker_signpay));
		assertEquals(View.GONE, payRow(signOnly, R.id.et_newworker_signpayhours));
		// The pay is a double, so 200 is shown as "200.0"; the hours likewise show as "8.0".
		assertEquals("200.0", text(signOnly, R.id.et_newworker_signpay));

		View inAndOut = adapter.getView(2, null, parent);
		assertEquals(View.VISIBLE, payRow(inAndOut, R.id.et_newworker_signpayhours));
		assertEquals("8.0", text(inAndOut, R.id.et_newworker_signpayhours));
	}

	@Test
	public void aWorkersBillKeepsItsAmountWhenTheAdjustmentIsNotANumber() {
		RecordWorkWorkerData worker = new RecordWorkWorkerData();
		worker.setPay("300");
		worker.setSalary("300");
		// An empty adjustment, which must stay empty after the bad input.
		worker.setOpperMoney("");
		RecordWorkBillDetailForWokerAdapter adapter = new RecordWorkBillDetailForWokerAdapter(screen,
				new ArrayList<RecordWorkWorkerData>(Arrays.asList(worker)), new TextView(screen));
		adapter.showEditPriceDialog(0);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.et_price)).setText(".");
		edit.findViewById(R.id.tv_dialog_submit).performClick();

		assertEquals("", worker.getOpperMoney());
		assertEquals("300", worker.getSalary());
	}

	@Test
	public void aBannerOfOneOrTwoImagesShowsTheImageOfEachPageItComesTo() {
		// Pages 1 and 2 go past the image count, so the adapter is asked for positions with no
		// image of their own. The expected image is page % count; with 2 images, page 2 maps to
		// images.get(0).
		for (int count = 1; count <= 2; count++) {
			List<ImageView> images = new ArrayList<ImageView>();
			for (int i = 0; i < count; i++) {
				images.add(new ImageView(screen));
			}
			ViewPager banner = new ViewPager(screen);
			screen.setContentView(banner);
			banner.setAdapter(new MyPagerAdapter(images));
			for (int page : new int[] { 1, 2, 1 }) {
				// Jumps without smooth scrolling so the scroll position is final at once.
				banner.setCurrentItem(page, false);
				// A fixed measure and layout give the pages real positions to compare.
				banner.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
				banner.layout(0, 0, 360, 200);
				View shown = images.get(page % count);
				int left = 0;
				// Adds up the left offsets from the image up to the pager, giving its x inside the
				// pager's content. It equals scrollX only when the image is on the page being
				// shown.
				for (View in = shown; in != banner; in = (View) in.getParent()) {
					left += in.getLeft();
				}
				assertEquals(count + " images, page " + page, banner.getScrollX(), left);
			}
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The visibility of the row that holds the field, since the adapter shows or hides the whole
	 * row, not the field.
	 */
	private static int payRow(View row, int id) {
		return ((View) ((EditText) row.findViewById(id)).getParent()).getVisibility();
	}
}
