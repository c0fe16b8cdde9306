/*
 * Follows a started task to delivery: startTask schedules an alarm, and sending its PendingIntent
 * by hand plays the alarm going off. The assertions read the inserts recorded on the app's
 * ContentResolver, the posted notifications, the vibrator and the xUtils rows.
 */
package com.brivivan.wzxnld;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Vibrator;
import android.provider.Telephony;

import com.brivivan.wzxnld.db.SmsTaskBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SmsDeliveryTest extends AppTest {

    private List<InsertStatement> smsStore() {
        // Robolectric records inserts rather than storing them, so this list is where the SMS
        // write shows up.
        return shadowOf(app.getContentResolver()).getInsertStatements();
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void fire(PendingIntent operation) throws Exception {
        // Sends the alarm's operation directly instead of advancing the clock; idle then runs
        // whatever it posted.
        operation.send();
        idle();
    }

    @Test
    public void receivedSmsArrivesWhenAlarmFires() throws Exception {
        // vibration true must also set the vibrator going when the message arrives.
        startTask(DRAFT + ",\"vibration\":true}");
        fire(alarm().operation);
        InsertStatement sms = smsStore().get(0);
        // A received message goes to the inbox with the caller as address and the content as body,
        // and a notification shows the content.
        assertEquals(Telephony.Sms.Inbox.CONTENT_URI, sms.getUri());
        assertEquals("10086", sms.getContentValues().getAsString(Telephony.Sms.ADDRESS));
        assertEquals("晚上聚餐", sms.getContentValues().getAsString(Telephony.Sms.BODY));
        assertEquals("晚上聚餐", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        SmsTaskBean row = rows().get(0);
        // After one run the row counts one execution and is no longer in a task, and the button
        // reads 开始模拟 again.
        assertEquals(1, row.getExecuteCount());
        assertFalse(row.isInTask());
        assertEquals("开始模拟", text(R.id.btn_start_sms));
    }

    @Test
    public void cancelledTaskWritesNothing() throws Exception {
        startTask(DRAFT + "}");
        // The operation is kept from before the cancel and fired anyway, so a cancelled task must
        // write nothing even if the old alarm goes off.
        PendingIntent operation = alarm().operation;
        dialog().dismiss();
        // A second press on start raises a confirmation, and its OK cancels the task.
        click(R.id.btn_start_sms);
        click(dialog().btn_ok);
        fire(operation);
        assertTrue(smsStore().isEmpty());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void sentSmsGoesToSentBoxWithoutNotification() throws Exception {
        startTask(DRAFT + ",\"smsType\":\"发送短信\"}");
        fire(alarm().operation);
        // 发送短信 sends the message to the sent box and posts no notification.
        assertEquals(Telephony.Sms.Sent.CONTENT_URI, smsStore().get(0).getUri());
        assertTrue(notifications().isEmpty());
    }
}
