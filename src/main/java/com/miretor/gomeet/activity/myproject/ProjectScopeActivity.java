/*
 * Lets the user pick a project scope and returns it to the calling activity with result code 3 and
 * the extra "projectScope". The fixed entries are added to an ArrayAdapter; picking any entry but
 * the last returns its text at once. The last entry opens an edit dialog for custom text. The
 * result only reaches a caller that started this activity for a result.
 */
package com.miretor.gomeet.activity.myproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

public class ProjectScopeActivity extends BaseActivity {

	private ListView listView;

	/**
	 * Holds only the fixed entries; its last position is kept for custom input and is never
	 * returned as a value.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_project_scope);
		buildTitlbar();
		initView();

	}

	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("工程范围");
		// INVISIBLE keeps the right view's space in the title bar, whereas the other screens use
		// GONE and remove it.
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_listview);

		// Created empty; setAdapterData fills it before it is attached to the ListView.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);

		setAdapterData();

		listView.setAdapter(adapter);

		setListViewListener();

	}

	private void setAdapterData() {
		adapter.add("综合组");
		adapter.add("木工组");
		adapter.add("钢筋工组");
		adapter.add("架子工组");
		adapter.add("泥工组");
		adapter.add("装饰抹灰工组");
		adapter.add("其他工组点击即可维护");

	}

	public void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogView = inflater.inflate(
				R.layout.layout_dialog_edit_projectscope, null);

		final EditText et = (EditText) dialogView.findViewById(R.id.et_edit);

		new AlertDialog.Builder(this).setTitle("编辑")
				.setView(dialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						String input = et.getText().toString();

						// Only an exactly empty string is rejected; text with only spaces is
						// accepted because it is not trimmed. The button still closes the dialog
						// after the toast.
						if (input.equals("")) {
							showToastMsgShort("工程范围不能为空！");
						} else {
							Intent intent = new Intent();
							intent.putExtra("projectScope", input);
							// Uses the custom code 3 instead of RESULT_OK, so the caller must
							// check for 3.
							setResult(3, intent);
							finish();

						}

					}
				}).setNegativeButton("取消", null).show();
	}

	private void setListViewListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// 最后一项用于自行输入工程范围
				if (position == adapter.getCount() - 1) {
					// With the seven entries added in setAdapterData, this is position 6; adding
					// entries moves it along, since it is worked out from getCount.
					showDialog();

				} else {
					Intent intent = new Intent();
					// Returns the entry's own text, exactly as listed.
					intent.putExtra("projectScope", adapter.getItem(position));
					setResult(3, intent);
					finish();

				}

			}

		});

	}

}
