/*
 * Exercises the secondary pages in turn: the caller editor feeding the call page, the history list
 * after startTask, the user and permission pages, and Pay_Activity's payment method and VIP
 * states. Screens outside the app are checked through the intents main records, not by opening
 * them.
 */
package com.brivivan.wzxnld;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.wzxnld.activity.Nick_Edit_Activity;
import com.brivivan.wzxnld.activity.Pay_Activity;
import com.brivivan.wzxnld.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class PagesTest extends AppTest {

    @Test
    public void callPageShowsCallerSetInEditor() throws Exception {
        launch();
        click(R.id.rel_ldr);
        Intent it = started();
        // The editor is built by hand from the intent main recorded, as the system would start it.
        Activity editor = open(it);
        ((TextView) editor.findViewById(R.id.et_name)).setText("老板");
        ((TextView) editor.findViewById(R.id.et_phone)).setText("13800000000");
        // title_action saves the caller; back then hands the editor's result to main.
        editor.findViewById(R.id.title_action).performClick();
        back(it, editor);
        // Name beats phone, following the order in Main_Xndh_Fragment1.setViewData.
        assertEquals("老板", text(R.id.tv_ldr));
    }

    @Test
    public void historyListsStartedTask() {
        // startTask leaves a single task waiting, which page 3 must list.
        startTask(DRAFT + "}");
        main.viewpager.setCurrentItem(3);
        ListView list = view(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        String row = list.getAdapter().getItem(0).toString();
        // The row must hold the caller, the content and 等待中, the waiting state; the row text is
        // the failure message.
        assertTrue(row, row.contains("10086") && row.contains("晚上聚餐") && row.contains("等待中"));
    }

    @Test
    public void userPageShowsVipStateAndOpensNickEditor() {
        launch();
        main.viewpager.setCurrentItem(4);
        idle();
        // A default user from the server reads as 普通用户 (ordinary user).
        assertEquals("普通用户", text(R.id.tv_vip));
        click(R.id.rel_nick);
        assertEquals(Nick_Edit_Activity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void permissionPageOpensSettings() {
        launch();
        main.viewpager.setCurrentItem(2);
        click(R.id.rel_notification);
        // Each row starts its own settings intent, and started() pops them in order.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started().getAction());
        click(R.id.rel_app_detail);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
    }

    @Test
    public void payHidesButtonForVipAndSwitchesMethod() {
        Activity pay = Robolectric.buildActivity(Pay_Activity.class).setup().get();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btn_pay).getVisibility());
        // Alipay is selected by default; choosing rel_wx moves the selection to the other method.
        assertTrue(pay.findViewById(R.id.alipay_iv).isSelected());
        click(pay.findViewById(R.id.rel_wx));
        assertTrue(pay.findViewById(R.id.weixin_iv).isSelected());
        assertFalse(pay.findViewById(R.id.alipay_iv).isSelected());
        // A fresh Pay_Activity reads vipFlag 2 from the stored UserInfo when it is created and
        // hides btn_pay.
        SpUtils.setStr(app, "UserInfo", "{\"vipFlag\":2}");
        pay = Robolectric.buildActivity(Pay_Activity.class).setup().get();
        assertEquals(View.GONE, pay.findViewById(R.id.btn_pay).getVisibility());
    }
}
