/*
 * Shows a fixed list of six family relations and returns the tapped one to the caller. The result
 * uses code 2, carries the item's index as relationInt and its text as relationStr, and then the
 * activity finishes. AddFamilyRelativesActivty matches on that result code. initData does nothing.
 */
package com.miretor.gomeet.activity.myworker.workerotherinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

/***
 * 添加家属选择家属与工人的关系的列表界面
 */
public class ChoiceFamilyRelativesActivity extends BaseActivity {

    private ListView listView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choice_familyrelatives);
        buildTitleBar();
        initView();
        initData();
    }

    private void buildTitleBar() {
        TextView centerTv = (TextView) findViewById(R.id.center_view);
        centerTv.setText("选择直属家属关系");
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    public void initView() {
        listView = (ListView) findViewById(R.id.lv_listview);
        adapter = new ArrayAdapter<String>(ChoiceFamilyRelativesActivity.this,
                R.layout.list_text_item_defualt);
        // The items are added before the adapter is attached, so the list shows all six on its
        // first layout.
        setAdapterData();
        listView.setAdapter(adapter);
        setListViewListener();
    }

    /**
     * The order here defines the relation codes, since each label's index is the value returned.
     * For example, the mother label at index 1 returns relationInt 1.
     */
    private void setAdapterData() {
        adapter.add("父亲");
        adapter.add("母亲");
        adapter.add("丈夫");
        adapter.add("妻子");
        adapter.add("儿子");
        adapter.add("女儿");
    }

    private void setListViewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 关系代码即列表位置，0-5
                Intent intent = new Intent();
                intent.putExtra("relationInt", position);
                intent.putExtra("relationStr", adapter.getItem(position));
                // If the user backs out without tapping, no result is set. The caller then
                // receives the default cancelled code and ignores it.
                setResult(2, intent);
                finish();
            }
        });
    }

    public void initData() {

    }

}
