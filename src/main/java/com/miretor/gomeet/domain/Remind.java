/*
 * Home-page to-do item pairing an int type with an int count; both default to 0.
 */
package com.miretor.gomeet.domain;

/**
 * 首页待办事项：type 为事项类型（1 到 6），count 为条数。
 */
public class Remind {

	/** 事项类型 */
	private int type;
	/** 条数 */
	private int count;

	/**
	 * Leaves type and count at 0 for later setters to fill.
	 */
	public Remind() {
	}

	public Remind(int type, int count) {
		this.type = type;
		this.count = count;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
