package com.miretor.gomeet.rfidapi;

import java.util.EventObject;

/**
 * 盘存事件：读写器盘存到一个标签时交给 OnInventoryEventListener，带着这个标签的信息。
 */
public class InventoryEvent extends EventObject {

	/**
	 * Changing this makes previously serialized InventoryEvents unreadable.
	 */
	private static final long serialVersionUID = 102L;

	private final InventoryTagInfo tagInfo;

	/**
	 * @param source  发出事件的读写器
	 * @param tagInfo 盘存到的标签
	 */
	public InventoryEvent(Object source, InventoryTagInfo tagInfo) {
		super(source);
		this.tagInfo = tagInfo;
	}

	/** 盘存到的标签（EPC 和信号强度） */
	public InventoryTagInfo getTagInfo() {
		// Returns whatever the constructor got, null included.
		return tagInfo;
	}
}
