/*
 * Lists bank names from the banks array resource. Tapping one returns it to the caller as the
 * "bankname" extra with result code 3, then closes the screen.
 */
package com.miretor.gomeet.activity.myworker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

public class BankNameChoiceActivity extends BaseActivity {

	private ArrayAdapter<CharSequence> adapter; // 银行卡名adapter
	private ListView listView; // 银行名列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bankname_choice);
		buildTitlbar();
		initView();
	}

	// 构造标题栏
	private void buildTitlbar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText("选择银行");
		// INVISIBLE hides the right title view but keeps its space in the title bar.
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_listview);
		// createFromResource yields CharSequence items, so the extra put on selection is a
		// CharSequence, not a String.
		adapter = ArrayAdapter.createFromResource(this, R.array.banks,
				android.R.layout.simple_list_item_1);
		setAdapterData();
		listView.setAdapter(adapter);
		setListViewListener();
	}

	private void setAdapterData() {
	}

	private void setListViewListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("bankname", adapter.getItem(position));
				// The caller's onActivityResult must check for 3, not RESULT_OK, to receive the
				// chosen name.
				BankNameChoiceActivity.this.setResult(3, intent);
				BankNameChoiceActivity.this.finish();
			}
		});
	}
}
