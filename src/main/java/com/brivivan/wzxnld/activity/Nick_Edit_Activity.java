/*
 * Edits the user's nickname: the title bar's action button sends the text field to the server when
 * it is not empty. On success, the cached user info takes the new name, RESULT_OK is set and the
 * screen closes.
 */
package com.brivivan.wzxnld.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.bean.UserInfo;
import com.brivivan.wzxnld.utils.Ahttp;
import com.brivivan.wzxnld.utils.ArequestCallBack;
import com.brivivan.wzxnld.utils.SpUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_nick_edit)
public class Nick_Edit_Activity extends BaseFragmentActivity {

    @ViewInject(R.id.et_name)
    EditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initListener() {
        mTitleBar.getAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when the base class's check on et_name returns false.
                if (!checkHaveEditEmpty(new Integer[]{R.id.et_name})) {
                    reqData();
                }
            }
        });
    }

    @Event(value = {}, type = View.OnClickListener.class)
    private void setClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void reqData() {
        // Posts the typed nickname with the stored user id.
        Ahttp ahttp = new Ahttp(myActivity, "http://api.example/api/user/updateNickName.do");
        ahttp.getParams().addBodyParameter("nickName", et_name.getText().toString());
        ahttp.getParams().addBodyParameter("uid", SpUtils.getUserId(myActivity));
        ahttp.send(new ArequestCallBack<String>(myActivity, ahttp) {
            @Override
            public void onMySuccess(String result) {
                toastShow("修改成功");
                // Patches the cached UserInfo in place rather than re-fetching it, so a caller
                // that reads the cache after RESULT_OK sees the new name.
                UserInfo userInfo = SpUtils.getUserInfo(myActivity);
                userInfo.name = et_name.getText().toString();
                SpUtils.setStr(myActivity, "UserInfo", getGson().toJson(userInfo));
                setResult(Activity.RESULT_OK);
                myActivity.finish();
            }
        });
    }
}
