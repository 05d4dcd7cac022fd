package com.miretor.gomeet.rfidapi;

import java.util.EventObject;

/**
 * MAC 层错误事件：读写器的 MAC 层报错时交给 OnMacErrorEventListener，带着错误信息。
 */
public class MacErrorEvent extends EventObject {

	/**
	 * Changing this makes previously serialized MacErrorEvents unreadable.
	 */
	private static final long serialVersionUID = 103L;

	private final MacErrorInfo macErrorInfo;

	/**
	 * @param source       发出事件的读写器
	 * @param macErrorInfo MAC 层的错误码
	 */
	public MacErrorEvent(Object source, MacErrorInfo macErrorInfo) {
		super(source);
		this.macErrorInfo = macErrorInfo;
	}

	/** MAC 层的错误信息 */
	public MacErrorInfo getMacErrorInfo() {
		// Returns whatever the constructor got, null included.
		return macErrorInfo;
	}
}
