/*
 * Edits the SMS draft's message text. The field starts with the saved content. The title bar's
 * action writes it back to SpUtils, returns RESULT_OK and closes.
 */
package com.brivivan.wzxnld.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.db.SmsTaskBean;
import com.brivivan.wzxnld.utils.SpUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sms_send)
public class SMS_Send_Activity extends BaseFragmentActivity {

    @ViewInject(R.id.et_content)
    EditText et_content;

    @Override
    public void initView() {
        et_content.setText(SpUtils.getSmsTaskBean(this).getSmsContent());
    }

    @Override
    public void initListener() {
        mTitleBar.getAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or all-space message is refused with a toast of the field's hint.
                if (!checkHaveEditEmpty(new Integer[]{R.id.et_content})) {
                    // Reloads the draft at save time, so its other fields stay as they are.
                    SmsTaskBean smsTaskBean = SpUtils.getSmsTaskBean(myActivity);
                    // Saved untrimmed, unlike the check above, so leading and trailing spaces stay
                    // in the message.
                    smsTaskBean.setSmsContent(et_content.getText().toString());
                    SpUtils.setSmsTaskBean(myActivity, smsTaskBean);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }
}
