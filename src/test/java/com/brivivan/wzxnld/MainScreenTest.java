/*
 * Checks MainActivity's page and tab navigation, the fragment refresh broadcast, the ads rules and
 * the notification check. Each test launches main, acts through clicks, broadcasts or the pager,
 * and then asserts on the pager, tabs, fragments or dialogs.
 */
package com.brivivan.wzxnld;

import android.content.Intent;
import android.view.View;

import com.brivivan.wzxnld.activity.Instructions_Activity;
import com.brivivan.wzxnld.activity.MainActivity;
import com.brivivan.wzxnld.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class MainScreenTest extends AppTest {

    @Test
    public void tabsAndTitleButtonMovePages() {
        launch();
        // Bottom tab 1 lands on pager page 2 and hides the top tabs, so pages and bottom tabs do
        // not map one to one.
        click(main.tl_bottom.getChildAt(1));
        assertEquals(2, main.viewpager.getCurrentItem());
        assertEquals(View.GONE, main.tl_top.getVisibility());
        click(main.tl_bottom.getChildAt(0));
        click(main.tl_top.getChildAt(1));
        assertEquals(1, main.viewpager.getCurrentItem());
        // Moving the pager directly to page 3 must select bottom tab 2, so the mapping also works
        // from pager to tabs.
        main.viewpager.setCurrentItem(3);
        assertEquals(2, main.tl_bottom.getCurrentTab());
        // The title bar's back view is expected to jump to page 4.
        click(main.mTitleBar.getBack());
        assertEquals(4, main.viewpager.getCurrentItem());
    }

    @Test
    public void refreshBroadcastRereadsSmsDraft() {
        launch();
        // The draft changes in preferences only; the screen should show it just because of the
        // broadcast below.
        SpUtils.setStr(app, "SmsTaskBean", "{\"userPhone\":\"10086\",\"smsContent\":\"晚上聚餐\"}");
        // The extra names which fragment the shared refresh action is meant for.
        app.sendBroadcast(new Intent(MainActivity.Refresh_Main_Fragment).putExtra("action", "Main_Sms_Fragment_Refresh"));
        idle();
        assertEquals("10086", text(R.id.tv_sms_ldr));
        assertEquals("晚上聚餐", text(R.id.tv_sms_content));
    }

    @Test
    public void adsShowOnceInTenMinutesAndBannerOpensItsPage() throws Exception {
        // Both ad kinds are switched on with "1"; the insert ad then shows as a fragment tagged
        // AdsDialog.
        SpUtils.setStr(app, "AdsInfo", "{\"insertAdDisplay\":\"1\",\"insertAdUrl\":\"http://ads.example/i\","
                + "\"bannerAdDisplay\":\"1\",\"bannerAdUrl\":\"http://ads.example/b\"}");
        launch();
        assertNotNull(main.getFragmentManager().findFragmentByTag("AdsDialog"));
        click(main.iv_ads);
        Intent it = started();
        assertEquals(Instructions_Activity.class.getName(), it.getComponent().getClassName());
        assertEquals("http://ads.example/b", it.getStringExtra("bundleData"));
        // A second MainActivity opened straight away must not show the insert ad again, because it
        // is still inside the ten-minute window.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(again.getFragmentManager().findFragmentByTag("AdsDialog"));
    }

    @Test
    public void notificationCheckShowsPermissionPage() {
        launch();
        main.viewpager.setCurrentItem(1);
        // Expects a move to the permission page and an AAMyAlertDialog; dialog() gives null for
        // any other dialog type, so isShowing would throw.
        click(R.id.tv_check_notification);
        assertEquals(2, main.viewpager.getCurrentItem());
        assertEquals(1, main.tl_bottom.getCurrentTab());
        assertTrue(dialog().isShowing());
    }
}
