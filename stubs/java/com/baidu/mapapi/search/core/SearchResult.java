/*
 * Stand-in for the Baidu map SDK's SearchResult: the outcome every search result carries in its
 * error field.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}

	public ERRORNO error;

	protected SearchResult(ERRORNO error) {
		this.error = error;
	}
}
