package com.miretor.gomeet.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.miretor.gomeet.domain.NoticeInfo;
import com.miretor.gomeet.domain.Worker;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** List rows as the screens feed them. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private final Activity screen = Robolectric.setupActivity(Activity.class);
	private final FrameLayout parent = new FrameLayout(screen);

	@Test
	public void receivedNoticeShowsProjectOrReplyAndTheUnreadDot() {
		NoticeInfo notice = new NoticeInfo();
		notice.setContractName("王工");
		notice.setTitle("明天停工");
		notice.setInvolveProject("一号楼");
		notice.setIsRead("0");
		// isRead "0" shows the unread dot. type "1" shows the type tag.
		notice.setType("1");
		NoticeInfo reply = new NoticeInfo();
		reply.setTitle("收到");
		reply.setParentNotificationId("n1");
		ReceiveNoticeListAdapter adapter = new ReceiveNoticeListAdapter(screen, Arrays.asList(notice, reply));

		View row = adapter.getView(0, null, parent);
		assertEquals("明天停工", text(row, R.id.tv_title));
		assertEquals("涉及项目：一号楼", text(row, R.id.tv_involveProject));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_point).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_type).getVisibility());

		// The reply has no read flag or type: no dot, no training tag, no project line.
		row = adapter.getView(1, row, parent);
		// The first row is passed back as convertView, so this checks that a reused row is reset,
		// not just newly inflated.
		assertEquals("回复：收到", text(row, R.id.tv_title));
		assertEquals(View.GONE, row.findViewById(R.id.tv_involveProject).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tv_point).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tv_type).getVisibility());
	}

	@Test
	public void newWorkerRowShowsThePayFieldsOfItsSignMode() {
		ArrayList<Worker> workers = new ArrayList<Worker>();
		// Mode 01 hides both pay fields, 02 shows only the sign pay, and 03 shows the hours field.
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
		assertEquals(View.GONE, payRow(byMoney, R.id.et_newworker_signpay));
		assertEquals(View.GONE, payRow(byMoney, R.id.et_newworker_signpayhours));

		View signOnly = adapter.getView(1, null, parent);
		assertEquals(View.VISIBLE, payRow(signOnly, R.id.et_newworker_signpay));
		assertEquals(View.GONE, payRow(signOnly, R.id.et_newworker_signpayhours));
		// Pay and hours are shown as doubles: 200 becomes "200.0" and 8 becomes "8.0".
		assertEquals("200.0", text(signOnly, R.id.et_newworker_signpay));

		View inAndOut = adapter.getView(2, null, parent);
		assertEquals(View.VISIBLE, payRow(inAndOut, R.id.et_newworker_signpayhours));
		assertEquals("8.0", text(inAndOut, R.id.et_newworker_signpayhours));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int payRow(View row, int id) {
		// The adapter hides the field's parent row, so its visibility is what counts.
		return ((View) ((EditText) row.findViewById(id)).getParent()).getVisibility();
	}
}
