/*
 * Stand-in for the UHF RFID reader of the handheld the app reads workers' cards with: a UHF module
 * behind a serial port, driven through the maker's native library, whose types are the ones in
 * com.miretor.gomeet.rfidapi. This machine has no such reader, so connect() reports that the serial
 * port cannot be opened (ctrlOperateResult.SERIALPORTERROR), startInventory() refuses with a
 * radioFailException, and no InventoryEvent or MacErrorEvent is ever delivered.
 */
package com.miretor.uhfreader;

import com.miretor.gomeet.rfidapi.OnInventoryEventListener;
import com.miretor.gomeet.rfidapi.OnMacErrorEventListener;
import com.miretor.gomeet.rfidapi.ctrlOperateResult;
import com.miretor.gomeet.rfidapi.radioBusyException;
import com.miretor.gomeet.rfidapi.radioFailException;

public class UHFReader {

	private OnInventoryEventListener mInventoryListener;
	private OnMacErrorEventListener mMacErrorListener;

	/**
	 * Opens the reader's serial port and powers the module. No reader is present here.
	 */
	public ctrlOperateResult connect() {
		return ctrlOperateResult.SERIALPORTERROR;
	}

	/**
	 * Powers the module down and closes the serial port.
	 */
	public void disconnect() {
	}

	/**
	 * Receives one InventoryEvent per tag read, on the reader's own thread.
	 */
	public void setOnInventoryEventListener(OnInventoryEventListener listener) {
		mInventoryListener = listener;
	}

	/**
	 * Receives a MacErrorEvent when the reader's MAC layer reports an error, on the reader's own
	 * thread.
	 */
	public void setOnMacErrorEventListener(OnMacErrorEventListener listener) {
		mMacErrorListener = listener;
	}

	/**
	 * Starts continuous inventory: tags read are delivered to the inventory listener until
	 * stopInventory(). Throws radioBusyException while another operation runs and
	 * radioFailException when the reader is not connected.
	 */
	public void startInventory() throws radioBusyException, radioFailException {
		throw new radioFailException("no UHF reader connected");
	}

	/**
	 * Stops the inventory started by startInventory().
	 */
	public ctrlOperateResult stopInventory() {
		return ctrlOperateResult.ERROR;
	}
}
