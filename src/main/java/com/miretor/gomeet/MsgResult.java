/*
 * Reads replies whose payload sits in an "entry" array and that carry no version field, and
 * registers "respMsg" as the only field dump logs.
 */
package com.miretor.gomeet;

import java.util.ArrayList;

public class MsgResult extends JsonArrayResult {

	public static String KEY_ENTRY = "entry";
	public static String KEY_RESP_MSG = "respMsg";
	
	public static class OptionResult{
		public static String KEY_ID = "id";
		public static String KEY_TILTE = "title";
	}
	
	public MsgResult() {
		super(KEY_ENTRY, null);
		mKeys = new ArrayList<String>() {
			{
				add(KEY_RESP_MSG);
			}
		};
	}
	
}
