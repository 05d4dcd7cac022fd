/*
 * Pairs an untyped payload with a SlideView that callers reach directly through the public field.
 */
package com.miretor.gomeet.domain;

import com.miretor.gomeet.view.SlideView;

/**
 * 消息列表的消息条目
 */
public class MessageItem {

    public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * Public and not wrapped by accessors, so it is read and written directly.
	 */
	public SlideView slideView;
    
    /**
     * Typed Object, so readers must cast it to the type they stored.
     */
    private Object object;
}
