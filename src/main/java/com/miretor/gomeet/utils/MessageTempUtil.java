package com.miretor.gomeet.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data kept for the whole run: the province and city names SplashShowActivity reads from the
 * assets, and the screen facts it measures at start.
 */
public class MessageTempUtil {

	/** Province names, in the order of the assets file. */
	public static List<String> list = new ArrayList<String>();
	/** Each province's city names, keyed by province name. */
	public static Map<String, List<String>> map = new HashMap<String, List<String>>();
	/** Whether list and map have been filled. */
	public static boolean isLoadMessage = false;
	/** Whether the device is a tablet (PopUtils.isPad). */
	public static boolean isPad = false;
	/** Screen size in pixels. */
	public static int screenWidth;
	/**
	 * Both sizes are 0 until measured. Static fields last only as long as the process, so a
	 * restarted process must load and measure again.
	 */
	public static int screenHeight;
}
