/*
 * Covers flows that depend on ApiServer replies: the off switch that skips the VIP check, the user
 * refresh on resume, nick saving with its errors, payment price and results, and the update check.
 * Tests change server.users or server.data, then use waitFor because replies come from background
 * threads. runStartedService runs AppUpdateService as the system would.
 */
package com.brivivan.wzxnld;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivivan.wzxnld.activity.AppUpdateService;
import com.brivivan.wzxnld.activity.Nick_Edit_Activity;
import com.brivivan.wzxnld.activity.Pay_Activity;
import com.brivivan.wzxnld.dialog.AAMyAlertDialog;
import com.brivivan.wzxnld.utils.SpUtils;
import com.brivivan.wzxnld.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static android.provider.Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class ServerJobsTest extends AppTest {

    private String message() {
        // Null when the latest dialog is not an AAMyAlertDialog.
        return dialog() == null ? null : ((TextView) dialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Runs the service that the app started last, as the system would. */
    private Intent runStartedService() {
        // Always builds AppUpdateService, whatever component the recorded intent names.
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AppUpdateService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    @Test
    public void channelListedOffStartsWithoutVip() {
        // With the server's off property set to official, launch must end with main.testMode on.
        server.data.setProperty("off", "official");
        launch();
        waitFor(() -> main.testMode);
        click(R.id.btn_start_sms);
        // With no VIP granted and SYSTEM_SMS still the default, start goes straight to asking to
        // become the default SMS app.
        assertEquals(ACTION_CHANGE_DEFAULT, started().getAction());
    }

    @Test
    public void userRefreshReachesUserPage() {
        launch();
        main.viewpager.setCurrentItem(4);
        // The name changes on the server only; pausing and resuming main must fetch it again.
        server.users.get(SpUtils.getUserId(app)).put("name", "小明");
        controller.pause().resume();
        waitFor(() -> text(R.id.tv_name).equals("小明"));
        assertEquals("小明", SpUtils.getUserInfo(app).name);
    }

    @Test
    public void nickEditSavesOnServerAndShowsItsErrors() {
        Activity nick = Robolectric.setupActivity(Nick_Edit_Activity.class);
        TextView name = nick.findViewById(R.id.et_name);
        View save = nick.findViewById(R.id.title_action);
        // An empty name is rejected with a toast, and the absence of any dialog shows that no
        // request with a loading dialog was sent.
        save.performClick();
        assertEquals("请输入昵称", getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // 21 letters, one past the 20 limit; the message arrives asynchronously, hence waitFor,
        // and the screen stays open.
        name.setText("abcdefghijklmnopqrstu");
        save.performClick();
        waitFor(() -> "昵称不能超过20个字".equals(getTextOfLatestToast()));
        assertFalse(nick.isFinishing());
        name.setText("老王");
        save.performClick();
        // A valid name closes the screen with RESULT_OK once both the server and the preferences
        // hold it.
        waitFor(nick::isFinishing);
        assertEquals("老王", server.users.get(SpUtils.getUserId(app)).get("name"));
        assertEquals("老王", SpUtils.getUserInfo(app).name);
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
    }

    @Test
    public void payShowsPriceAndResults() {
        Activity pay = Robolectric.setupActivity(Pay_Activity.class);
        // The price and title appear once the server's reply has arrived.
        waitFor(() -> ((TextView) pay.findViewById(R.id.tv_money)).getText().toString().equals("9.9"));
        assertEquals("终身VIP会员", ((TextView) pay.findViewById(R.id.tv_show)).getText().toString());
        click(pay.findViewById(R.id.btn_pay));
        // The first press uses the default method and must end in a 支付失败 (payment failed) dialog.
        waitFor(() -> "支付失败".equals(message()));
        for (int code : new int[]{0, -1, -2}) {
            // Each broadcast copies WXPayEntryActivity's forward: errCode 0 must show 支付成功, while
            // -1 and -2 show 支付失败.
            pay.sendBroadcast(new Intent(WXPayEntryActivity.getPayResultAction(pay)).putExtra("pay_result_weixin", code));
            idle();
            assertEquals(code == 0 ? "支付成功" : "支付失败", message());
        }
        click(pay.findViewById(R.id.rel_wx));
        click(pay.findViewById(R.id.btn_pay));
        // The second order reaches the server and the pay SDK logs its call; the first log line
        // must name the configured app id.
        waitFor(() -> server.orders.size() == 2 && !ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").get(0).msg.contains("appId = wx0000000000000000"));
    }

    @Test
    public void versionCheckOffersNewerVersionOnly() throws Exception {
        launch();
        Intent check = runStartedService();
        // 50 rounds of 20 ms give the first reply about a second; no dialog afterwards means the
        // default version is not offered.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
        assertNull(ShadowDialog.getLatestDialog());
        // version.code 2 with compel true must give a forced update: no cancel button, and back
        // leaves the dialog open.
        server.data.setProperty("version.code", "2");
        server.data.setProperty("version.compel", "true");
        Robolectric.buildService(AppUpdateService.class, check).create().startCommand(0, 1);
        waitFor(() -> dialog() != null);
        AAMyAlertDialog dialog = dialog();
        assertEquals("修复已知问题", message());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // OK starts AppUpdateService again, this time to download, and the DownloadManager must
        // then hold the server's apk URL.
        click(dialog.btn_ok);
        runStartedService();
        Cursor download = app.getSystemService(DownloadManager.class).query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        assertEquals("http://api.example/download/app.apk", download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
    }
}
