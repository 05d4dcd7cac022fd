/*
 * Callback interface whose RadioMacError method receives each MAC-layer error event.
 */
package com.miretor.gomeet.rfidapi;

import java.util.EventListener;

/** 
 * MAC层出现错误触发
 */

public interface OnMacErrorEventListener extends EventListener {
	   void RadioMacError(MacErrorEvent e);  
}
