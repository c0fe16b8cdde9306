/*
 * Runs the screen for setting up, starting and cancelling a simulated incoming text message. The
 * task being edited is a SmsTaskBean kept through SpUtils: the vibrate switch, the type dialog and
 * the child settings screens write into it, and setViewData redraws the fields from it. Starting
 * stamps the bean with a creation time, which works as its key. It saves a row to the database and
 * sets an alarm that broadcasts the Show_Sms_Receiver action after the delay. checkTimer looks
 * that row up by the key to show a countdown or the idle state. Cancelling clears the alarm and
 * marks the row as not in task.
 */
package com.brivivan.wzxnld.fragment;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.activity.Ldr_Setting_Activity;
import com.brivivan.wzxnld.activity.MainActivity;
import com.brivivan.wzxnld.activity.Pay_Activity;
import com.brivivan.wzxnld.activity.Phone_Time_Activity;
import com.brivivan.wzxnld.activity.SMS_Send_Activity;
import com.brivivan.wzxnld.activity.Sms_AppChange_Activity;
import com.brivivan.wzxnld.db.SmsTaskBean;
import com.brivivan.wzxnld.dialog.AAMyAlertDialog;
import com.brivivan.wzxnld.utils.AACom;
import com.brivivan.wzxnld.utils.AADate;
import com.brivivan.wzxnld.utils.AAToast;
import com.brivivan.wzxnld.utils.DbConfig;
import com.brivivan.wzxnld.utils.PermissionAlert;
import com.brivivan.wzxnld.utils.ShortcutUtil;
import com.brivivan.wzxnld.utils.SpUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Main_Xndx_Fragment2
        extends BaseFragment {

    /**
     * Number of chronometer ticks since the current countdown began; checkTimer resets it to 0 and
     * the tick listener adds one per tick.
     */
    private int time;

    @ViewInject(R.id.btn_start_sms)
    Button btn_start_sms;
    @ViewInject(R.id.mchronometer_sms)
    public Chronometer mchronometer_sms;
    @ViewInject(R.id.sw_sms_vibrate)
    Switch sw_sms_vibrate;
    @ViewInject(R.id.tv_sms_ldr)
    TextView tv_sms_ldr;
    @ViewInject(R.id.tv_sms_delaytime)
    TextView tv_sms_delaytime;
    @ViewInject(R.id.tv_sms_content)
    TextView tv_sms_content;
    @ViewInject(R.id.tv_set_default_sms)
    TextView tv_set_default_sms;
    @ViewInject(R.id.tv_sms_type)
    TextView tv_sms_type;
    @ViewInject(R.id.tv_create_sms_shortcut)
    TextView tv_create_sms_shortcut;
    @ViewInject(R.id.tv_header_show_sms)
    TextView tv_header_show_sms;
    @ViewInject(R.id.tv_end_show_sms)
    TextView tv_end_show_sms;
    @ViewInject(R.id.tv_notask_show_sms)
    TextView tv_notask_show_sms;

    public static final String Main_Sms_Fragment_Refresh = "Main_Sms_Fragment_Refresh";

    /**
     * Redraws every field from the stored bean whenever this receiver fires.
     */
    BroadcastReceiver refreshViewData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setViewData();
        }
    };

    /**
     * Compared with the system default SMS package to choose the toggle label and to decide
     * whether a task may start.
     */
    String myPackageName;

    /**
     * Labels for the default-app toggle; setClick decides by comparing packages, not by reading
     * this text back.
     */
    private final String Set_Default = "设为默认短信应用";
    private final String Reset_Sys = "恢复系统短信应用";

    /**
     * Seconds left before the simulated message, as computed by checkTimer; 0 means no countdown
     * is shown.
     */
    int delayTime = 0;

    /**
     * Set before the permission request and cleared on the first grant, so one tap adds at most
     * one shortcut even if the subscriber is called again.
     */
    private boolean shouldAdd = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_xndx_fragment2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView must run first because it sets myPackageName. initData then calls setChecked on
        // the vibrate switch, which fires the listener from initListener and writes the same value
        // back to the bean.
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        initData();
        reqData();
    }

    @Override
    public void initView() {
        myPackageName = getActivity().getPackageName();
        setDefaultSms();
    }

    /**
     * When another app is the default, its package is saved under "SysDefaultSmsPackage" so the
     * restore path can hand the role back. While this app is the default, the saved value is left
     * untouched. Runs again on every resume, so the label follows whatever the user picked in the
     * system prompt.
     */
    private void setDefaultSms() {
        if (myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(getActivity()))) {
            tv_set_default_sms.setText(Reset_Sys);
        } else {
            tv_set_default_sms.setText(Set_Default);
            SpUtils.setStr(myActivity, "SysDefaultSmsPackage", Telephony.Sms.getDefaultSmsPackage(getActivity()));
        }
    }

    @Override
    public void initListener() {
        // Reads the whole bean, changes only the vibration flag and stores it again, so the other
        // fields are kept.
        sw_sms_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SmsTaskBean smsTaskBean = SpUtils.getSmsTaskBean(myActivity);
                smsTaskBean.setVibration(b);
                SpUtils.setSmsTaskBean(myActivity, smsTaskBean);
            }
        });
    }

    /**
     * The Event annotation routes clicks on all of these view ids into this single switch.
     */
    @Event({R.id.rel_sms_send, R.id.rel_sms_lxsj, R.id.rel_sms_lxr_setting, R.id.rel_sms_type
            ,R.id.btn_start_sms, R.id.tv_check_notification
            , R.id.tv_create_sms_shortcut, R.id.tv_delete_sms, R.id.tv_set_default_sms})
    private void setClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set_default_sms:
                // If this app is the default, asks the system to return the role to the package
                // saved by setDefaultSms; otherwise asks to take it. The answer is picked up later
                // by setDefaultSms in onResume.
                if(myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(getActivity()))){
                    Intent intent =
                            new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                            SpUtils.getStr(myActivity, "SysDefaultSmsPackage"));
                    startActivity(intent);
                }
                else{
                    Intent intent =
                            new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                            myPackageName);
                    startActivity(intent);
                }
                break;
            case R.id.tv_delete_sms:
                final AAMyAlertDialog dialog = new AAMyAlertDialog(myActivity);
                dialog.setMessage("您确定要删除当前模拟任务吗？");

                dialog.setPositiveButton("删除", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // cancleVirtual sets inTask to false on the row, so the following
                        // checkTimer call with the same createTime leaves the view idle.
                        cancleVirtual();
                        AAToast.toastShow(myActivity, "删除成功");
                        checkTimer(SpUtils.getSmsTaskBean(myActivity).getCreateTime());
                    }
                });

                dialog.setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.tv_create_sms_shortcut:
                reqPerShortcut();
                break;
            // Shows a dialog with three choices. It also switches MainActivity to pager item 2 and
            // bottom tab 1 straight away; the cast sits inside a try, so any other host activity
            // just logs the exception.
            case R.id.tv_check_notification:
                final AAMyAlertDialog notidialog = new AAMyAlertDialog(myActivity);
                notidialog.setMessage("请到应用详情界面(点击通知管理)或通知设置界面设置：" +
                        "\n1、允许通知" +
                        "\n2、锁屏通知" +
                        "\n3、震动" +
                        "\n最好允许通知的所有权限");

                notidialog.setPositiveButton("应用详情", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        notidialog.dismiss();
                    }
                });

                notidialog.setMidleButton("通知管理", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openNotificationSetting(myActivity);
                        notidialog.dismiss();
                    }
                });

                notidialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notidialog.dismiss();
                    }
                });
                notidialog.show();
                try {
                    ((MainActivity) myActivity).viewpager
                            .setCurrentItem(2);
                    ((MainActivity) myActivity).tl_bottom
                            .setCurrentTab(1);
                } catch (Exception c) {
                    c.printStackTrace();
                }
                break;
            case R.id.btn_start_sms:
                // The button text doubles as the state. checkTimer sets "开始模拟" when no countdown
                // is running and "取消模拟" while one is. Starting needs testMode or vipFlag 2;
                // otherwise the payment screen opens.
                if (btn_start_sms.getText().equals("开始模拟")) {
                    if (((MainActivity) getActivity()).testMode
                            || SpUtils.getUserInfo(myActivity).vipFlag == 2) {
                        startSms();
                    } else {
                        animStartActivity(Pay_Activity.class);
                    }
                } else {
                    final AAMyAlertDialog cancleDialog = new AAMyAlertDialog(myActivity);
                    cancleDialog.setMessage("您确定要删除当前模拟吗？");

                    cancleDialog.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cancleDialog.dismiss();
                            // Same cancel path as the delete option above.
                            cancleVirtual();
                            AAToast.toastShow(myActivity, "模拟已删除");
                            checkTimer(SpUtils.getSmsTaskBean(myActivity).getCreateTime());
                        }
                    });

                    cancleDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancleDialog.dismiss();
                        }
                    });
                    cancleDialog.show();
                }
                break;
            case R.id.rel_sms_send:
                // Child screens use request code 1, and onActivityResult redraws from the bean
                // whatever code or result comes back.
                Intent intent = new Intent(myActivity, SMS_Send_Activity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.rel_sms_lxr_setting:
                Intent intent2 = new Intent(myActivity, Ldr_Setting_Activity.class);
                intent2.putExtra("bundleData", 2);
                startActivityForResult(intent2, 1);
                break;
            case R.id.rel_sms_lxsj:
                Intent intent1 = new Intent(myActivity, Phone_Time_Activity.class);
                intent1.putExtra("bundleData", 2);
                animStartActivityForResult(intent1, 1);
                break;
            case R.id.rel_sms_type:
                // The dialog gets this fragment so it can report the chosen type through
                // setSmsType.
                SMS_Send_Type_Dialog_Fragment sms_type_fragment = new SMS_Send_Type_Dialog_Fragment();
                sms_type_fragment.setFragment2(this);
                sms_type_fragment.show(getActivity().getFragmentManager(), "SMS_Send_Type_Dialog_Fragment");
                break;
        }
    }

    /**
     * Adds the task when this app is the default SMS app. Otherwise it shows a toast and opens the
     * system prompt, and the user has to press start again afterwards.
     */
    private void startSms() {
        if (myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(getActivity()))) {
            addTask();
        } else {
            AAToast.toastShow(getActivity(), "请先设置默认短信应用");
            Intent intent =
                    new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                    myPackageName);
            startActivity(intent);
        }
    }

    /**
     * 设置任务
     */
    private void addTask() {
        // Needs a sender phone and message content, and returns early with a toast if either is
        // empty.
        DbManager db = x.getDb(DbConfig.getDaoConfig());

        SmsTaskBean smsTaskBean = SpUtils.getSmsTaskBean(myActivity);

        if (TextUtils.isEmpty(smsTaskBean.getUserPhone())) {
            AAToast.toastShow(myActivity, "请设置来信人");
            return;
        }

        if (TextUtils.isEmpty(smsTaskBean.getSmsContent())) {
            AAToast.toastShow(myActivity, "请填写短信息");
            return;
        }

        // createTime, at one-second resolution, is the key that checkTimer and cancleDb use to
        // find the row. It is written back to SpUtils together with inTask so later reads of the
        // bean carry it.
        smsTaskBean.setCreateTime(AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        smsTaskBean.setInTask(true);
        SpUtils.setSmsTaskBean(myActivity, smsTaskBean);
        try {
            // Each start inserts a new row. If save throws, the alarm, countdown and success
            // dialog are all skipped.
            db.save(smsTaskBean);

            startVirtual(smsTaskBean);
            checkTimer(smsTaskBean.getCreateTime());

            final AAMyAlertDialog dialog = new AAMyAlertDialog(myActivity);
            dialog.setMessage("模拟添加成功");

            dialog.setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the UI to idle first, then shows a countdown only when a row with this createTime
     * exists, is in task and has time left. Exceptions other than DbException propagate to the
     * caller.
     */
    private void checkTimer(String createTime) {
        try {
            delayTime = 0;

            DbManager db = x.getDb(DbConfig.getDaoConfig());
            List<SmsTaskBean> list = db.selector(SmsTaskBean.class).where("createTime", "=", createTime).findAll();
            mchronometer_sms.setVisibility(View.GONE);
            tv_header_show_sms.setVisibility(View.GONE);
            tv_end_show_sms.setVisibility(View.GONE);
            tv_notask_show_sms.setVisibility(View.VISIBLE);
            btn_start_sms.setText("开始模拟");
            // Only the first row matching the key is used.
            if (list != null && list.size() > 0) {
                SmsTaskBean taskBean = list.get(0);
                if (taskBean.isInTask()) {
                    // For repeating tasks, the countdown shows while executeCount is at most
                    // repeatCount. Before the first run it counts from creation; after that it
                    // counts from lastExecuteTime.
                    if (taskBean.isRepeatOpen()) {
                        if (taskBean.getExecuteCount() <= taskBean.getRepeatCount()) {
                            if (taskBean.getExecuteCount() == 0) {
                                int passSec = AADate.getDateBetwSecs("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"),
                                        taskBean.getCreateTime());
                                // Example: delay 60 s, created 25 s ago gives 35. A negative
                                // result leaves delayTime at 0, so no countdown is shown.
                                int temp = taskBean.getDelayTime() - passSec;
                                if (temp > 0) {
                                    delayTime = temp;
                                }
                            } else {
                                int passSec = AADate.getDateBetwSecs("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"),
                                        taskBean.getLastExecuteTime());
                                // Example: interval 300 s, last run 700 s ago gives -400, then
                                // -100, then 200 s left. An exact multiple ends at 0, and no
                                // countdown is shown.
                                delayTime = taskBean.getRepeatInterval() - passSec;

                                while (delayTime < 0) {
                                    delayTime += taskBean.getRepeatInterval();
                                }
                            }
                        }
                    } else {
                        // For a one-off task, a countdown appears only before its first execution.
                        if (taskBean.getExecuteCount() == 0) {
                            int passSec = AADate.getDateBetwSecs("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"),
                                    taskBean.getCreateTime());
                            int temp = taskBean.getDelayTime() - passSec;
                            if (temp > 0) {
                                delayTime = temp;
                            }
                        }
                    }

                    if (delayTime > 0) {
                        // The first tick raises time to 1 before showing anything, so this extra
                        // second makes the first value shown equal the computed remainder. For
                        // example, 35 becomes 36, the first tick shows 35, and at tick 36 the view
                        // goes back to idle.
                        delayTime++;
                        time = 0;
                        // Replaces any listener from an earlier call. The listener, not the
                        // chronometer's own clock, sets the text on each tick.
                        mchronometer_sms.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                            @Override
                            public void onChronometerTick(Chronometer chronometer) {
                                time++;
                                if (delayTime - time > 0) {
                                    chronometer.setText(AACom.formatSeconds(delayTime - time));
                                } else {
                                    chronometer.setText("");
                                    mchronometer_sms.setVisibility(View.GONE);
                                    tv_header_show_sms.setVisibility(View.GONE);
                                    tv_end_show_sms.setVisibility(View.GONE);
                                    tv_notask_show_sms.setVisibility(View.VISIBLE);
                                    btn_start_sms.setText("开始模拟");
                                }
                            }
                        });
                        mchronometer_sms.setVisibility(View.VISIBLE);
                        tv_header_show_sms.setVisibility(View.VISIBLE);
                        tv_end_show_sms.setVisibility(View.VISIBLE);
                        tv_notask_show_sms.setVisibility(View.GONE);
                        mchronometer_sms.start();
                        btn_start_sms.setText("取消模拟");
                    }
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the broadcast delayTime seconds from now. Request code 102 together with
     * FLAG_UPDATE_CURRENT keeps a single pending intent whose createTime extra is replaced, and
     * cancelling it first drops any earlier alarm.
     */
    private void startVirtual(SmsTaskBean smsTaskBean) {
        Intent intent = new Intent(
                "com.brivivan.wzxnld.activity.Show_Sms_Receiver");
        intent.putExtra("createTime", smsTaskBean.getCreateTime());
        intent.setPackage(getActivity().getPackageName());
        PendingIntent pi = PendingIntent.getBroadcast(getActivity()
                .getApplicationContext(), 102, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getActivity().getSystemService(
                Context.ALARM_SERVICE);
        am.cancel(pi);

        // On M and later, setExactAndAllowWhileIdle can fire during idle mode. KitKat through L
        // use setExact, because set is inexact from KitKat on. Older versions use plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                    + smsTaskBean.getDelayTime() * 1000, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                    + smsTaskBean.getDelayTime() * 1000, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                    + smsTaskBean.getDelayTime() * 1000, pi);
        }
    }

    /**
     * Called by the type dialog. The label is updated even if storing the type in the bean throws,
     * which is only logged.
     */
    public void setSmsType(String setSmsType) {
        tv_sms_type.setText(setSmsType);
        try {
            SmsTaskBean smsTaskBean = SpUtils.getSmsTaskBean(getActivity());
            smsTaskBean.setSmsType(setSmsType);
            SpUtils.setSmsTaskBean(getActivity(), smsTaskBean);
        } catch (Exception c) {
            c.printStackTrace();
        }
    }

    @Override
    public void reqData() {

    }

    @Override
    public void initData() {
        setViewData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks both the default-app status and the countdown, so returning from the system
        // prompt or from the background refreshes the screen.
        setDefaultSms();
        checkTimer(SpUtils.getSmsTaskBean(myActivity).getCreateTime());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setViewData();
    }

    public void setViewData() {
        try {
            SmsTaskBean smsTaskBean = SpUtils.getSmsTaskBean(myActivity);
            // The sender shows the name, then the phone, and falls back to "陌生号码" when both are
            // empty.
            if (!TextUtils.isEmpty(smsTaskBean.getUserName())) {
                tv_sms_ldr.setText(smsTaskBean.getUserName());
            } else if (!TextUtils.isEmpty(smsTaskBean.getUserPhone())) {
                tv_sms_ldr.setText(smsTaskBean.getUserPhone());
            } else {
                tv_sms_ldr.setText("陌生号码");
            }

            // Delay and content are set only when non-empty, so otherwise the layout's own text
            // stays.
            if (!TextUtils.isEmpty(smsTaskBean.getDelayTimeName())) {
                tv_sms_delaytime.setText(smsTaskBean.getDelayTimeName());
            }

            if (!TextUtils.isEmpty(smsTaskBean.getSmsContent())) {
                tv_sms_content.setText(smsTaskBean.getSmsContent());
            }

            sw_sms_vibrate.setChecked(smsTaskBean.isVibration());

            tv_sms_type.setText(smsTaskBean.getSmsType());

            // checkTimer runs here as well, so every redraw also refreshes the countdown state.
            checkTimer(smsTaskBean.getCreateTime());
        } catch (Exception c) {
            c.printStackTrace();
        }
    }

    private void reqPerShortcut() {
        shouldAdd = true;
        RxPermissions permissions = new RxPermissions(getActivity());
        // Handles three outcomes of the READ_SMS request: granted creates the shortcut, denied
        // shows a toast, and denied with never-ask-again also shows the permission alert.
        permissions.requestEach(Manifest.permission.READ_SMS).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    if (shouldAdd) {
                        shouldAdd = false;
                        createShortcut();
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    LogUtil.e("testRxPermission CallBack onPermissionsDenied() : " + permission.name + "request denied");
                    AAToast.toastShow(myActivity, "拒绝权限，等待下次询问哦");
                } else {
                    LogUtil.e("testRxPermission CallBack onPermissionsDenied() : "
                            + "this " + permission.name + " is denied and never ask again");
                    PermissionAlert permissionAlert = new PermissionAlert(myActivity);
                    permissionAlert.permissionAlert();
                    AAToast.toastShow(myActivity, "拒绝权限，不再弹出询问框，请前往APP应用设置中打开此权限");
                }
            }
        });
    }

    private void createShortcut() {
        Intent intent = new Intent(myActivity, Sms_AppChange_Activity.class);
        // The shortcut launches Sms_AppChange_Activity in a fresh task, clearing any task it
        // already had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("com.brivivan.wzxnld.activity.Sms_AppChange_Activity");
        ShortcutUtil shortcutUtil = new ShortcutUtil();
        shortcutUtil.addShortcut(myActivity, "信生成", R.drawable.shortcut_sms, intent);
    }

    /** This app's notification settings, also opened by the 权限 page. */
    public static void openNotificationSetting(Context context) {
        // The three version ranges do not overlap, so exactly one branch sets the action. O and
        // later pass EXTRA_APP_PACKAGE; Lollipop to N use the "app_package" and "app_uid" extras;
        // older versions open the app details page. Exceptions from startActivity go to the
        // caller.
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0引导
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //5.0以后跳转
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", packageName);
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
        }
        context.startActivity(intent);
    }

    private void cancleVirtual() {
        // Rebuilds the same action, package and request code as startVirtual. Pending intent
        // matching ignores extras, so this cancels that alarm without needing createTime.
        Intent intent = new Intent(
                "com.brivivan.wzxnld.activity.Show_Sms_Receiver");
        intent.setPackage(getActivity().getPackageName());
        PendingIntent pi = PendingIntent.getBroadcast(getActivity()
                .getApplicationContext(), 102, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getActivity().getSystemService(
                Context.ALARM_SERVICE);
        am.cancel(pi);

        SmsTaskBean smsTaskBean = SpUtils.getSmsTaskBean(myActivity);
        // The row to mark is found by the createTime currently in the stored bean.
        cancleDb(smsTaskBean.getCreateTime());
    }

    /**
     * Sets inTask false on the first row with this createTime and writes it back. With no match,
     * nothing changes.
     */
    private void cancleDb(String createTime) {
        try {
            DbManager db = x.getDb(DbConfig.getDaoConfig());

            List<SmsTaskBean> list = db.selector(SmsTaskBean.class).where("createTime", "=", createTime).findAll();
            if (list != null && list.size() > 0) {
                SmsTaskBean smsTaskBean = list.get(0);
                smsTaskBean.setInTask(false);
                db.saveOrUpdate(smsTaskBean);
                db.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
