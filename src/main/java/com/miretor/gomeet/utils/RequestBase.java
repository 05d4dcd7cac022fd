package com.miretor.gomeet.utils;

import java.util.Map;

/**
 * One request for DownLoadAllTask: the address, the form fields and the mode ("mood") that says
 * how it is sent. Mood 0 (the default) is a plain GET of the url, 1 a GET with the fields and the
 * token parameters in the query, 2 a form POST of them.
 */
public class RequestBase {

	private String url;
	private Map<String, String> map;
	private int mood;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		// Keeps the caller's map itself, not a copy, so later changes to that map reach this
		// request.
		this.map = map;
	}

	public int getMood() {
		return mood;
	}

	public void setMood(int mood) {
		this.mood = mood;
	}
}
