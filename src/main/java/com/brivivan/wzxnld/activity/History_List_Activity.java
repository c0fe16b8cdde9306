/*
 * This page is a Fragment, whatever its name says. It lists saved SMS tasks from the xUtils
 * database as plain text rows. It loads once its view exists and again each time the pager marks
 * it visible. That way, runs finished by the alarm receiver appear when the user comes back.
 */
package com.brivivan.wzxnld.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.db.SmsTaskBean;
import com.brivivan.wzxnld.fragment.BaseFragment;
import com.brivivan.wzxnld.utils.DbConfig;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/** The history page: the saved SMS tasks, newest first, reloaded whenever it is shown. */
@ContentView(R.layout.fragment_history)
public class History_List_Activity extends BaseFragment {

    @ViewInject(R.id.listview)
    ListView listview;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before the view exists; the listview null check skips
        // loading until injection has run.
        if (isVisibleToUser && listview != null) {
            initData();
        }
    }

    @Override
    public void initData() {
        List<String> rows = new ArrayList<>();
        try {
            List<SmsTaskBean> list = x.getDb(DbConfig.getDaoConfig()).selector(SmsTaskBean.class)
                    .orderBy("id", true).findAll();
            if (list != null) {
                for (SmsTaskBean bean : list) {
                    // Each row has three lines: time and phone, then the message, then 等待中 while
                    // the task is pending or 已结束 once it has run.
                    rows.add(bean.getCreateTime() + "  " + bean.getUserPhone() + "\n" + bean.getSmsContent()
                            + "\n" + (bean.isInTask() ? "等待中" : "已结束"));
                }
            }
        } catch (DbException e) {
            // On a database error the list is shown empty instead of failing.
            e.printStackTrace();
        }
        listview.setAdapter(new ArrayAdapter<>(myActivity, android.R.layout.simple_list_item_1, rows));
    }
}
