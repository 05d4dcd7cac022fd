/*
 * Opens the UHF reader when the screen is created and keeps an inventory running. Each tag event
 * is posted to the UI thread, where addTag drops blank and repeated ids and refreshes the count.
 * The back result is set first, so closing without another result reports it; a failed connect or
 * inventory start replaces it through finishFailed. Submit and onDestroy both tear down through
 * stopReader, which nulls the reader so a second call does nothing.
 */
package com.miretor.gomeet.activity.uhf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.global.CodeContants;
import com.miretor.gomeet.rfidapi.InventoryEvent;
import com.miretor.gomeet.rfidapi.InventoryTagInfo;
import com.miretor.gomeet.rfidapi.MacErrorEvent;
import com.miretor.gomeet.rfidapi.OnInventoryEventListener;
import com.miretor.gomeet.rfidapi.OnMacErrorEventListener;
import com.miretor.gomeet.rfidapi.ctrlOperateResult;
import com.miretor.gomeet.rfidapi.radioBusyException;
import com.miretor.gomeet.rfidapi.radioFailException;
import com.miretor.uhfreader.UHFReader;
import com.alladex.gomeet.R;

import java.util.ArrayList;

/**
 * 手持机超高频读工卡：打开读写器后持续盘存，收集读到的工卡 ID（标签 EPC 的十六进制串，去重），
 * 点“完成”把它们放在 HXUHF_STR_ARRAY_KEY 里以 1017 返回；读写器打不开返回 1018；返回键或标题栏返回为 1019。
 */
public class HXUHFActivity extends BaseActivity {

	private UHFReader reader;
	/**
	 * Set only after startInventory returns without throwing, so stopReader calls stopInventory
	 * only for an inventory that really started.
	 */
	private boolean inventoryRunning = false;
	/** 读到的工卡 ID，按读到的先后，不重复；只在主线程改动 */
	private ArrayList<String> listNFCIds = new ArrayList<String>();
	private TextView tvCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hxuhf);
		buildTitleBar();
		tvCount = (TextView) findViewById(R.id.tv_hxuhf_count);
		showCount();
		// 没有另设结果就关闭（返回键、标题栏返回）时，调用方收到 1019
		setResult(CodeContants.HXUHF_RESULTCODE_BACK);
		// Runs last, after the view and default result exist, because a failed start calls
		// finishFailed, which overrides that default.
		startReader();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("读工卡");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void startReader() {
		reader = new UHFReader();
		if (reader.connect() != ctrlOperateResult.OK) {
			// Cleared so stopReader, run from onDestroy after finishFailed, skips stopInventory
			// and disconnect on a reader that never connected.
			reader = null;
			finishFailed();
			return;
		}
		reader.setOnInventoryEventListener(new OnInventoryEventListener() {
			@Override
			public void RadioInventory(InventoryEvent e) {
				InventoryTagInfo tagInfo = e.getTagInfo();
				// Events without tag info are dropped before anything is posted to the UI thread.
				if (tagInfo == null) {
					return;
				}
				final String id = tagInfo.getFlagID();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addTag(id);
					}
				});
			}
		});
		reader.setOnMacErrorEventListener(new OnMacErrorEventListener() {
			@Override
			public void RadioMacError(MacErrorEvent e) {
				// A missing error info is shown as code 0.
				final long code = e.getMacErrorInfo() == null ? 0 : e.getMacErrorInfo().macError;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToastMsgShort("读卡出错（错误码 " + code + "）");
					}
				});
			}
		});
		try {
			reader.startInventory();
			inventoryRunning = true;
		} catch (radioBusyException e) {
			e.printStackTrace();
			showToastMsgShort("读写器忙，请稍后再试");
			finishFailed();
		} catch (radioFailException e) {
			e.printStackTrace();
			finishFailed();
		}
	}

	private void addTag(String id) {
		// contains is a linear scan, so each new tag costs time proportional to the ids already
		// read.
		if (id == null || "".equals(id) || listNFCIds.contains(id)) {
			return;
		}
		listNFCIds.add(id);
		showCount();
	}

	private void showCount() {
		tvCount.setText("已读到" + listNFCIds.size() + "张工卡");
	}

	/** 读写器启动不了：调用方提示设备可能不支持 */
	private void finishFailed() {
		setResult(CodeContants.HXUHF_RESULTCODE_FAILE);
		finish();
	}

	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			stopReader();
			Intent intent = new Intent();
			intent.putStringArrayListExtra(CodeContants.HXUHF_STR_ARRAY_KEY, listNFCIds);
			setResult(CodeContants.HXUHF_RESULTCODE_OK, intent);
			finish();
			break;
		}
	}

	private void stopReader() {
		if (reader == null) {
			return;
		}
		if (inventoryRunning) {
			reader.stopInventory();
			inventoryRunning = false;
		}
		// Listeners are detached before disconnecting, so the reader drops its references to the
		// anonymous classes that point back at this activity.
		reader.setOnInventoryEventListener(null);
		reader.setOnMacErrorEventListener(null);
		reader.disconnect();
		reader = null;
	}

	@Override
	protected void onDestroy() {
		stopReader();
		super.onDestroy();
	}
}
