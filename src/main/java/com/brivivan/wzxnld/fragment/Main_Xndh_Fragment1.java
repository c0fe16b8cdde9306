/*
 * Shows on the call page who the call will seem to come from, read from the TaskBean kept by
 * SpUtils. setViewData fills tv_ldr when the view is created and again whenever an activity result
 * comes back. A tap on rel_ldr opens Ldr_Setting_Activity for a result, so a caller saved there
 * shows as soon as the editor closes.
 */
package com.brivivan.wzxnld.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.activity.Ldr_Setting_Activity;
import com.brivivan.wzxnld.db.TaskBean;
import com.brivivan.wzxnld.utils.SpUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** The fake-call page: shows the call draft's caller. */
@ContentView(R.layout.main_xndh_fragment1)
public class Main_Xndh_Fragment1 extends BaseFragment {

    @ViewInject(R.id.tv_ldr)
    TextView tv_ldr;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViewData();
    }

    @Event(R.id.rel_ldr)
    private void setClick(View view) {
        Intent intent = new Intent(myActivity, Ldr_Setting_Activity.class);
        intent.putExtra("bundleData", 1);
        animStartActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rereads on every result, whatever the requestCode or resultCode, so a cancelled editor
        // just shows the stored caller again.
        setViewData();
    }

    public void setViewData() {
        TaskBean taskBean = SpUtils.getTaskBean(myActivity);
        // Name wins over phone. With neither set, for example the empty TaskBean SpUtils gives on
        // a fresh install, the label falls back to 陌生号码 ("unknown number").
        if (!TextUtils.isEmpty(taskBean.getUserName())) {
            tv_ldr.setText(taskBean.getUserName());
        } else if (!TextUtils.isEmpty(taskBean.getUserPhone())) {
            tv_ldr.setText(taskBean.getUserPhone());
        } else {
            tv_ldr.setText("陌生号码");
        }
    }
}
