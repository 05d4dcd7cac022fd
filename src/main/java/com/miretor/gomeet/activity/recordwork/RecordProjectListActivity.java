/*
 * Shows the 所在项目 screen with a title bar and a pull-to-refresh list. onCreate sets the layout and
 * the title, finds the list view, and registers a pull-from-start refresh listener whose body is
 * empty.
 */
package com.miretor.gomeet.activity.recordwork;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

/**
 * 所在项目
 *
 */
public class RecordProjectListActivity extends BaseActivity {

    private PullToRefreshListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recordprojectlist);
        buildTitleBar();
        initView();
        initListener();
    }

    /**
     * Sets the title text and hides the right-hand title-bar view.
     */
    private void buildTitleBar() {
        ((TextView) findViewById(R.id.center_view)).setText("所在项目");
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    private void initView() {
        listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
    }


    private void initListener() {
        // 下拉刷新
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Only a downward pull from the top fires this listener, which takes no action.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
            }
        });
    }


}
