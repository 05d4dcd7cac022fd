/*
 * Callback interface whose RadioInventory method receives each inventory event.
 */
package com.miretor.gomeet.rfidapi;

import java.util.EventListener;

/**
 * 盘存事件监听
 */

public interface OnInventoryEventListener extends EventListener {  
	    void RadioInventory(InventoryEvent e);   
}
