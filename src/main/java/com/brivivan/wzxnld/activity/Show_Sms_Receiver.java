/*
 * Runs when a scheduled task fires. The intent's createTime extra selects the SmsTaskBean row,
 * whose phone number and text are written to the SMS provider's inbox or sent box. The row is then
 * saved with a higher run count, the current time and isInTask cleared. Finally a broadcast asks
 * the main screen to refresh its list.
 */
package com.brivivan.wzxnld.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Telephony;
import android.text.TextUtils;

import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.db.SmsTaskBean;
import com.brivivan.wzxnld.fragment.Main_Xndx_Fragment2;
import com.brivivan.wzxnld.utils.AADate;
import com.brivivan.wzxnld.utils.DbConfig;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.List;

/**
 * A task's alarm: writes its message into the phone's SMS store (this app must be the default SMS
 * app), notifies and vibrates for a received one, counts the run and takes the task out of task.
 */
public class Show_Sms_Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DbManager db = x.getDb(DbConfig.getDaoConfig());
            // createTime serves as the task key, and only the first matching row is used.
            List<SmsTaskBean> list = db.selector(SmsTaskBean.class)
                    .where("createTime", "=", intent.getStringExtra("createTime")).findAll();
            // A missing or already finished task returns early, so a stale or repeated alarm
            // writes nothing.
            if (list == null || list.isEmpty() || !list.get(0).isInTask()) {
                return;
            }
            SmsTaskBean task = list.get(0);
            // Any smsType other than this exact string is filed in the sent box.
            boolean received = "接收短信".equals(task.getSmsType());
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, task.getUserPhone());
            values.put(Telephony.Sms.BODY, task.getSmsContent());
            // The message is dated at the moment the alarm runs, not at any scheduled time kept in
            // the task.
            values.put(Telephony.Sms.DATE, System.currentTimeMillis());
            context.getContentResolver().insert(received ? Telephony.Sms.Inbox.CONTENT_URI : Telephony.Sms.Sent.CONTENT_URI, values);
            if (received) {
                notify(context, task);
            }
            task.setExecuteCount(task.getExecuteCount() + 1);
            task.setLastExecuteTime(AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
            // Clearing this marks the run as done, and the check above then makes a second
            // delivery of the same intent do nothing.
            task.setInTask(false);
            db.saveOrUpdate(task);
            context.sendBroadcast(new Intent(MainActivity.Refresh_Main_Fragment)
                    .putExtra("action", Main_Xndx_Fragment2.Main_Sms_Fragment_Refresh));
        } catch (DbException e) {
            // Only database errors are caught here; other exceptions from the provider insert are
            // not handled in this method.
            e.printStackTrace();
        }
    }

    private void notify(Context context, SmsTaskBean task) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // From Android 8 a notification needs a channel. Creating the "sms" channel on every call
        // does no harm, because re-creating an existing id keeps the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("sms", "短信", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, "sms");
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(TextUtils.isEmpty(task.getUserName()) ? task.getUserPhone() : task.getUserName())
                .setContentText(task.getSmsContent())
                .setAutoCancel(true);
        // The id is derived from createTime, so a later notification for the same task replaces
        // the earlier one.
        nm.notify(task.getCreateTime().hashCode(), builder.build());
        if (task.isVibration()) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(800);
        }
    }
}
