/*
 * This page is a Fragment, whatever its name says. It shows the stored user's name and membership
 * level from SpUtils. Tapping the nickname row opens Nick_Edit_Activity, and any return from it
 * reloads the page.
 */
package com.brivivan.wzxnld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.bean.UserInfo;
import com.brivivan.wzxnld.fragment.BaseFragment;
import com.brivivan.wzxnld.utils.SpUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_user_info)
public class User_Info_Activity extends BaseFragment {

    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_vip)
    TextView tv_vip;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Event(R.id.rel_nick)
    private void setClick(View view) {
        // Request code 1 is never checked, since onActivityResult reloads for any code.
        animStartActivityForResult(new Intent(myActivity, Nick_Edit_Activity.class), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads even when editing was cancelled; this only re-reads SpUtils.
        initData();
    }

    @Override
    public void initData() {
        UserInfo userInfo = SpUtils.getUserInfo(myActivity);
        tv_name.setText(userInfo.name);
        // vipFlag 2 shows VIP会员, and any other value, including the default 0, shows 普通用户.
        tv_vip.setText(userInfo.vipFlag == 2 ? "VIP会员" : "普通用户");
    }
}
