/*
 * Edits the name and phone of one draft kept in SpUtils: either the fake-call TaskBean or the SMS
 * draft. initView fills the fields from the chosen draft. The title bar's action writes them back,
 * returns RESULT_OK and closes the screen.
 */
package com.brivivan.wzxnld.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.db.SmsTaskBean;
import com.brivivan.wzxnld.db.TaskBean;
import com.brivivan.wzxnld.utils.SpUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/** The caller or sender of the draft named by extra bundleData: 1 the call, 2 the SMS. */
@ContentView(R.layout.activity_ldr_setting)
public class Ldr_Setting_Activity extends BaseFragmentActivity {

    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_phone)
    EditText et_phone;

    private boolean isCall() {
        // A missing extra reads as 0, so the SMS draft is the default.
        return getIntent().getIntExtra("bundleData", 0) == 1;
    }

    @Override
    public void initView() {
        if (isCall()) {
            TaskBean taskBean = SpUtils.getTaskBean(this);
            et_name.setText(taskBean.getUserName());
            et_phone.setText(taskBean.getUserPhone());
        } else {
            SmsTaskBean smsTaskBean = SpUtils.getSmsTaskBean(this);
            et_name.setText(smsTaskBean.getUserName());
            et_phone.setText(smsTaskBean.getUserPhone());
        }
    }

    @Override
    public void initListener() {
        mTitleBar.getAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone is required; an empty name is saved as empty.
                if (!checkHaveEditEmpty(new Integer[]{R.id.et_phone})) {
                    save(et_name.getText().toString().trim(), et_phone.getText().toString().trim());
                    // RESULT_OK tells the caller the draft changed.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void save(String name, String phone) {
        if (isCall()) {
            // Reloads the draft at save time, so fields edited on other screens are kept and only
            // name and phone change.
            TaskBean taskBean = SpUtils.getTaskBean(this);
            taskBean.setUserName(name);
            taskBean.setUserPhone(phone);
            // The call draft is written as JSON under the key TaskBean directly, while the SMS
            // draft goes through setSmsTaskBean.
            SpUtils.setStr(this, "TaskBean", getGson().toJson(taskBean));
        } else {
            SmsTaskBean smsTaskBean = SpUtils.getSmsTaskBean(this);
            smsTaskBean.setUserName(name);
            smsTaskBean.setUserPhone(phone);
            SpUtils.setSmsTaskBean(this, smsTaskBean);
        }
    }
}
