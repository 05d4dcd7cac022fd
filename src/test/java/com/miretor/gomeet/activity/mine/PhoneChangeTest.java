/*
 * Walks the four-screen phone change for a user logged in as u3. Every endpoint answers the same
 * success reply, and each screen is reached by AppRun.next from the one before. The first two
 * screens show the current number and verify it by code. The third checks and takes a new number,
 * and the fourth verifies that number by code and submits the change. After each submit the test
 * reads the request recorded for that step's endpoint.
 */
package com.miretor.gomeet.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;
import com.miretor.gomeet.view.TimeTextView;
import com.miretor.gomeet.view.VerificationCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** A project manager changes the phone number from "我的资料", in four steps. */
@RunWith(RobolectricTestRunner.class)
public class PhoneChangeTest {

	/**
	 * A respCode "1" success reply shared by all four endpoints.
	 */
	private static final String OK = "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\"}}";

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		AppRun.logIn("3", "u3");
	}

	@Test
	public void theOldNumberIsConfirmedAndTheNewOneVerifiedByCode() {
		TestServer.answer("subcontractor/updatePhone/getVerCode", OK);
		TestServer.answer("subcontractor/updatePhone/verifyCode", OK);
		TestServer.answer("subcontractor/updatePhone/getNewVerCode", OK);
		TestServer.answer("subcontractor/updatePhone/changePhoneV1", OK);
		Activity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		AppRun.run(1000);
		info.findViewById(R.id.rl_editphone).performClick();

		Activity one = AppRun.next(info);
		assertEquals("13800000003", ((TextView) one.findViewById(R.id.tv_phone)).getText().toString());
		one.findViewById(R.id.tv_submit).performClick();
		Activity two = AppRun.next(one);
		AppRun.run(1000);
		assertEquals("13800000003", server.last("subcontractor/updatePhone/getVerCode").fields.get("phone"));
		// Once a code has been requested, the countdown view is running.
		assertTrue(((TimeTextView) two.findViewById(R.id.tv_time)).isTiming());

		// The code typed into the boxes is sent with the old number for checking.
		enterCode(two, "1357");
		two.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1000);
		StandInServer.Request sent = server.last("subcontractor/updatePhone/verifyCode");
		assertEquals("13800000003", sent.fields.get("phone"));
		assertEquals("1357", sent.fields.get("code"));
		Activity three = AppRun.next(two);

		((EditText) three.findViewById(R.id.et_phone)).setText("1390000001");
		// A ten-digit number is rejected with a toast and no next screen; the eleven-digit one
		// that follows is accepted.
		three.findViewById(R.id.tv_submit).performClick();
		assertEquals("您填写的手机号码有问题，请检查", ShadowToast.getTextOfLatestToast());
		assertNull(AppRun.next(three));
		((EditText) three.findViewById(R.id.et_phone)).setText("13900000010");
		three.findViewById(R.id.tv_submit).performClick();
		Activity four = AppRun.next(three);
		AppRun.run(1000);
		// The new code is requested for the new number, not the old one.
		assertEquals("13900000010", server.last("subcontractor/updatePhone/getNewVerCode").fields.get("phone"));

		enterCode(four, "2468");
		four.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1000);
		sent = server.last("subcontractor/updatePhone/changePhoneV1");
		assertEquals("13900000010", sent.fields.get("phone"));
		assertEquals("2468", sent.fields.get("code"));
		// The change is sent with the new number and its code, and the last screen closes.
		assertTrue(four.isFinishing());
	}

	/** Types the code digit by digit into the code boxes. */
	private static void enterCode(Activity screen, String code) {
		// Each box is a child EditText, in order, holding one character.
		VerificationCodeView boxes = (VerificationCodeView) screen.findViewById(R.id.icv);
		// Sets one character per box, so "1357" fills four boxes with 1, 3, 5 and 7.
		for (int i = 0; i < code.length(); i++) {
			((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
		}
		// Confirms the view joins the boxes back into the whole code.
		assertEquals(code, boxes.getInputContent());
	}
}
