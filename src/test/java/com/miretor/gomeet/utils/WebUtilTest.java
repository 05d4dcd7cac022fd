package com.miretor.gomeet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.miretor.gomeet.TestServer;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.global.CookieContiner;
import com.miretor.gomeet.global.GlobalContants;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebUtilTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		// The three User values should arrive as userId, as the token inside the signature, and as
		// bindId.
		User.getInstance().setSubcontractorid("42");
		User.getInstance().setToken("tok");
		User.getInstance().setBindid("7");
	}

	@Test
	public void postCarriesFormAndSignedTokenFieldsAndReturnsTheAnswer() throws Exception {
		TestServer.answer("subproject/list", "{\"respCode\":\"1\",\"entry\":{\"name\":\"工地\"}}");
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "1");

		// doPost returns the canned answer unchanged as its string result.
		String answer = WebUtil.doPost("subproject/list", params);

		assertEquals("{\"respCode\":\"1\",\"entry\":{\"name\":\"工地\"}}", answer);
		StandInServer.Request sent = server.last("subproject/list");
		assertEquals("POST", sent.method);
		assertEquals("1", sent.fields.get("page"));
		// device and the user fields arrive although params held only page, so doPost adds them.
		assertEquals("2", sent.fields.get("device"));
		assertEquals("42", sent.fields.get("userId"));
		assertEquals("7", sent.fields.get("bindId"));
		String url = GlobalContants.HTTP_SERVER + "/gomeet/webapi/subproject/list";
		// tokenSign is the MD5 of url?userId=42&tokenSign=tok&timestamp=T. T is read back from the
		// sent fields because the request picks its own timestamp.
		assertEquals(md5(url + "?userId=42&tokenSign=tok&timestamp=" + sent.fields.get("timestamp")),
				sent.fields.get("tokenSign"));
	}

	@Test
	public void loginCookieIsSentWithTheNextRequest() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", "13800000000");
		WebUtil.doLogin(GlobalContants.LOGIN, params);
		String cookie = server.last(GlobalContants.LOGIN).setCookie;
		assertNotNull(cookie);

		WebUtil.doGet(GlobalContants.QUERY_SUBCONTRACTOR, null);

		// The Cookie header is only required to contain the login cookie, so other cookies may be
		// sent alongside it.
		assertTrue(server.last(GlobalContants.QUERY_SUBCONTRACTOR).cookie.contains(cookie));
	}

	@Test
	public void getValuesAndCookieValuesKeepTheirSpecialCharacters() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// Space, & and = must be encoded on the way out. Otherwise the server would see month as
		// "2026 12" plus a separate field x.
		params.put("month", "2026 12&x=1");
		WebUtil.doGet(GlobalContants.QUERY_SUBCONTRACTOR, params);
		assertEquals("2026 12&x=1", server.last(GlobalContants.QUERY_SUBCONTRACTOR).fields.get("month"));

		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.addHeader("Set-Cookie", "token=YWJjZA==; Path=/gomeet");
		WebApi.saveCookies(response);
		// The stored cookie must keep the value's trailing ==.
		assertTrue(CookieContiner.getInstance().getCookies().contains("token=YWJjZA=="));
	}

	private static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		// BigInteger drops leading zero bytes, so %032x pads back to 32 hex digits. Signum 1 keeps
		// the digest non-negative.
		return String.format("%032x", new BigInteger(1, digest));
	}
}
