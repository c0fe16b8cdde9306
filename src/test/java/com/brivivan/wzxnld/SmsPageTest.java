/*
 * Robolectric tests of the SMS simulation page. Most tests open the main screen through launch or
 * startTask from AppTest, then click its rows and buttons. They check the resulting toasts,
 * labels, started intents, saved SmsTaskBean draft, database rows and scheduled alarm. Editor
 * screens are driven by taking the intent the page started, opening it as an activity and handing
 * its result back with back, so the page's labels can be checked after each edit. countdown skips
 * the start button: it writes an in-task row straight to the database and SpUtils and fires the
 * page's refresh broadcast.
 */
package com.brivivan.wzxnld;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.wzxnld.activity.MainActivity;
import com.brivivan.wzxnld.activity.Pay_Activity;
import com.brivivan.wzxnld.activity.Sms_AppChange_Activity;
import com.brivivan.wzxnld.db.SmsTaskBean;
import com.brivivan.wzxnld.utils.DbConfig;
import com.brivivan.wzxnld.utils.SpUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephony.ShadowSms;
import org.xutils.x;

import java.text.SimpleDateFormat;
import java.util.Date;

import static android.provider.Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT;
import static android.provider.Telephony.Sms.Intents.EXTRA_PACKAGE_NAME;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class SmsPageTest extends AppTest {

    /**
     * Every editor here saves through the title_action button. The tests call it both with empty
     * input, to reach the validation toast, and with filled input.
     */
    private void save(Activity editor) {
        editor.findViewById(R.id.title_action).performClick();
    }

    @Test
    public void editorsChangeTheDraft() throws Exception {
        launch();
        click(R.id.rel_sms_lxr_setting);
        Intent it = started();
        Activity editor = open(it);
        save(editor);
        // An empty phone number is refused with a toast and the editor stays open, so the page's
        // sender is not changed by this first save.
        assertEquals("请输入电话号码", getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        ((TextView) editor.findViewById(R.id.et_phone)).setText("10086");
        save(editor);
        // The page label only shows the new number after the editor's result has been passed back
        // through back(it, editor).
        back(it, editor);
        assertEquals("10086", text(R.id.tv_sms_ldr));

        click(R.id.rel_sms_lxsj);
        editor = open(it = started());
        ((ListView) editor.findViewById(R.id.listview)).performItemClick(null, 3, 3);
        back(it, editor);
        assertEquals("1分钟后", text(R.id.tv_sms_delaytime));
        assertEquals(60, SpUtils.getSmsTaskBean(app).getDelayTime());

        click(R.id.rel_sms_send);
        editor = open(it = started());
        save(editor);
        assertEquals("请输入短信内容", getTextOfLatestToast());
        ((TextView) editor.findViewById(R.id.et_content)).setText("晚上聚餐");
        save(editor);
        back(it, editor);
        assertEquals("晚上聚餐", text(R.id.tv_sms_content));

        click(R.id.rel_sms_type);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("发送短信", text(R.id.tv_sms_type));
        click(R.id.sw_sms_vibrate);
        // These reads go to SpUtils right after the clicks, so the type and vibrate choices must
        // be saved into the draft at once, not only when a task starts.
        assertEquals("发送短信", SpUtils.getSmsTaskBean(app).getSmsType());
        assertTrue(SpUtils.getSmsTaskBean(app).isVibration());
    }

    @Test
    public void defaultSmsLabelAndRoleRequest() {
        launch();
        assertEquals("设为默认短信应用", text(R.id.tv_set_default_sms));
        click(R.id.tv_set_default_sms);
        assertEquals(app.getPackageName(), started().getStringExtra(EXTRA_PACKAGE_NAME));
        // Changing the role holder alone does not update the label; the pause and resume on the
        // next line make the page read it again.
        ShadowSms.setDefaultSmsPackage(app.getPackageName());
        controller.pause().resume();
        assertEquals("恢复系统短信应用", text(R.id.tv_set_default_sms));
        click(R.id.tv_set_default_sms);
        // Once this app holds the role, the same button asks to give it back to SYSTEM_SMS instead
        // of to itself.
        assertEquals(SYSTEM_SMS, started().getStringExtra(EXTRA_PACKAGE_NAME));
    }

    @Test
    public void startWithoutVipOpensPay() {
        // No sender is set and the app does not hold the role, yet without VIP the start button
        // still ends on the pay screen.
        ShadowSms.setDefaultSmsPackage(null);
        launch();
        click(R.id.btn_start_sms);
        assertEquals(Pay_Activity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void startNeedsDefaultSmsAppAndSender() throws Exception {
        // An empty draft "{}" has no sender, so starting is refused with the sender toast.
        startTask("{}");
        assertEquals("请设置来信人", getTextOfLatestToast());
        ShadowSms.setDefaultSmsPackage(SYSTEM_SMS);
        controller.pause().resume();
        click(R.id.btn_start_sms);
        assertEquals(ACTION_CHANGE_DEFAULT, started().getAction());
        // Neither the sender refusal nor the role request saves a task row.
        assertTrue(rows().isEmpty());
    }

    @Test
    public void startSavesRowAndSetsAlarm() throws Exception {
        long before = System.currentTimeMillis();
        // DRAFT plus the closing brace gives a complete draft whose delay is expected to be 60
        // seconds.
        startTask(DRAFT + "}");
        SmsTaskBean row = rows().get(0);
        assertTrue(row.isInTask());
        ScheduledAlarm alarm = alarm();
        // The bounds allow for the time the start takes: if before is 1000 ms, the trigger must
        // fall between 61000 and the current time plus 60000.
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        // The alarm's intent carries the row's createTime, which is what ties the alarm to this
        // saved row.
        assertEquals(row.getCreateTime(), shadowOf(alarm.operation).getSavedIntent().getStringExtra("createTime"));
        assertEquals("取消模拟", text(R.id.btn_start_sms));
    }

    @Test
    public void cancelAndDeleteStopTheTask() throws Exception {
        // The same start-then-stop flow runs once for the cancel button and once for the delete
        // button. Each pass saves a new row, so the check reads the last row.
        for (int button : new int[]{R.id.btn_start_sms, R.id.tv_delete_sms}) {
            startTask(DRAFT + "}");
            // The dialog left over from starting is closed first, so the next dialog() call is
            // expected to be the confirmation opened by the click.
            dialog().dismiss();
            click(button);
            click(dialog().btn_ok);
            assertNull(alarm());
            assertFalse(rows().get(rows().size() - 1).isInTask());
            assertEquals("开始模拟", text(R.id.btn_start_sms));
            assertEquals(View.VISIBLE, view(R.id.tv_notask_show_sms).getVisibility());
        }
    }

    @Test
    public void shortcutNeedsReadSms() {
        launch();
        click(R.id.tv_create_sms_shortcut);
        // The denial is delivered straight to the headless fragment under RxPermissions.TAG, which
        // is how the stub receives permission results.
        main.getFragmentManager().findFragmentByTag(RxPermissions.TAG).onRequestPermissionsResult(42,
                new String[]{Manifest.permission.READ_SMS}, new int[]{PackageManager.PERMISSION_DENIED});
        // The result is handled asynchronously, so the looper must run before the toast can be
        // read.
        idle();
        assertTrue(getTextOfLatestToast().startsWith("拒绝权限"));
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());
        // With READ_SMS granted, the stub answers at once without a fragment, so the second click
        // pins the shortcut.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        click(R.id.tv_create_sms_shortcut);
        Intent target = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals(Sms_AppChange_Activity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void shortcutScreenSwitchesTheRoleBothWays() {
        // Just by being created, the screen requests the role for this app and then finishes.
        Activity screen = Robolectric.setupActivity(Sms_AppChange_Activity.class);
        assertEquals(app.getPackageName(), shadowOf(screen).getNextStartedActivity().getStringExtra(EXTRA_PACKAGE_NAME));
        assertTrue(screen.isFinishing());
        // The saved "SysDefaultSmsPackage" value is the package the screen hands the role back to
        // when this app already holds it.
        SpUtils.setStr(app, "SysDefaultSmsPackage", SYSTEM_SMS);
        ShadowSms.setDefaultSmsPackage(app.getPackageName());
        screen = Robolectric.setupActivity(Sms_AppChange_Activity.class);
        assertEquals(SYSTEM_SMS, shadowOf(screen).getNextStartedActivity().getStringExtra(EXTRA_PACKAGE_NAME));
    }

    /** Saves an in-task row made secondsAgo with delay 60, refreshes the page and lets one tick pass. */
    private String countdown(int secondsAgo, int runs) throws Exception {
        SmsTaskBean bean = new SmsTaskBean();
        // The time is shifted back by secondsAgo; the 1000L factor keeps the product a long.
        bean.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - secondsAgo * 1000L)));
        bean.setDelayTime(60);
        bean.setInTask(true);
        bean.setExecuteCount(runs);
        x.getDb(DbConfig.getDaoConfig()).save(bean);
        SpUtils.setSmsTaskBean(app, bean);
        // The refresh broadcast makes the page reload the row just written, without going through
        // the start button.
        main.sendBroadcast(new Intent(MainActivity.Refresh_Main_Fragment).putExtra("action", "Main_Sms_Fragment_Refresh"));
        idle();
        Chronometer chronometer = view(R.id.mchronometer_sms);
        // A hidden chronometer means no countdown is shown, and the method returns null for that
        // case.
        if (chronometer.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Calling the tick listener directly formats the remaining time at once, without waiting
        // for a real tick.
        chronometer.getOnChronometerTickListener().onChronometerTick(chronometer);
        return chronometer.getText().toString();
    }

    @Test
    public void countdownIsDelayMinusSecondsPassed() throws Exception {
        launch();
        // With 60 - 25 = 35 seconds left the text is "00:35"; "00:34" is also accepted in case a
        // second passes before the tick.
        assertTrue(countdown(25, 0).matches("00:3[45]"));
        // A row started 70 seconds ago with a 60-second delay has expired, so no countdown is
        // shown.
        assertNull(countdown(70, 0));
        // Only 40 seconds have passed, but an execute count of 1 alone hides the countdown.
        assertNull(countdown(40, 1));
    }
}
