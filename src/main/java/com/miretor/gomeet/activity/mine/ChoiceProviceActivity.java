/*
 * Lets the user pick a province and then a city, and returns both to the caller. Provinces come
 * from MessageTempUtil.list and are copied twice: listAll holds the full set, and filterDateList
 * is what the ArrayAdapter draws and what filterData narrows as the user types. Tapping a province
 * opens ChoiceCityActivity with request code 0. When that screen answers with result code 3,
 * onActivityResult forwards its province and city with result code 2 and closes this screen as
 * well.
 */
package com.miretor.gomeet.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.MessageTempUtil;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.List;

public class ChoiceProviceActivity extends BaseActivity {
	private ListView listView;
	private List<String> listAll;
	private ArrayAdapter<String> adapter;
	private EditText mNameSearch;

	private List<String> filterDateList;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choice_provice);
		buildTitlbar();
		initView();
	}

	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("注册地");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		listAll = new ArrayList<String>();
		filterDateList = new ArrayList<String>();
		listAll.addAll(MessageTempUtil.list);
		filterDateList.addAll(MessageTempUtil.list);
		mNameSearch = (EditText) findViewById(R.id.et_name_serach);
		listView = (ListView) findViewById(R.id.lv_listview);
		// The adapter wraps filterDateList directly, so filtering must clear and refill that list
		// rather than replace it.
		adapter = new ArrayAdapter<String>(ChoiceProviceActivity.this, R.layout.list_text_item_choiceprovice, filterDateList);
		setAdapterData();
		listView.setAdapter(adapter);

		setListViewListener();

	}

	private void setAdapterData() {

	}

	/**
	 * Asks for free text and, if it is not empty, returns it as projectScope with result code 3.
	 * Empty input only shows a toast and sets no result.
	 */
	public void showDialog() {
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_edit_projectscope, null);
		final EditText et = (EditText) dialogView.findViewById(R.id.et_edit);
		new AlertDialog.Builder(this)
				.setTitle("编辑")
				.setView(dialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String input = et.getText().toString();
						if (input.equals("")) {
							showToastMsgShort("工程范围不能为空！");
						} else {
							Intent intent = new Intent();
							intent.putExtra("projectScope", input);
							setResult(3, intent);
							finish();
						}
					}
				}).setNegativeButton("取消", null).show();

	}

	private void setListViewListener() {
		mNameSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ChoiceProviceActivity.this, ChoiceCityActivity.class);
				// getItem reads the filtered list, so the chosen province is the tapped row even
				// while a filter is active. It is passed under the provice key that the city
				// screen reads.
				intent.putExtra("provice", adapter.getItem(position));
				startActivityForResult(intent, 0);
			}

		});

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	protected void filterData(String filterStr) {
		// An empty filter restores every province. Otherwise only names that contain the text as a
		// case-sensitive substring are kept: the filter ab keeps cab and abc but drops AB.
		filterDateList.clear();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList.addAll(listAll);
		} else {
			filterDateList.clear();
			for (String name : listAll) {
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(name);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a city picked in the request 0 screen is forwarded. Backing out of the city screen
		// returns RESULT_CANCELED rather than 3, so this screen stays open for another choice.
		if(resultCode == 3 && requestCode == 0) {
			Intent intent = new Intent();
			intent.putExtra("provice", data.getStringExtra("provice"));
			intent.putExtra("city", data.getStringExtra("city"));
			setResult(2, intent);
			finish();
		}
	}
}
