package com.brivivan.wzxnld.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;

import com.brivivan.wzxnld.utils.SpUtils;

/** The shortcut's target: asks to hand the default-SMS role back to the system app, or to take it. */
public class Sms_AppChange_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getPackageName();
        if (pkg.equals(Telephony.Sms.getDefaultSmsPackage(this))) {
            pkg = SpUtils.getStr(this, "SysDefaultSmsPackage");
        }
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, pkg);
        startActivity(intent);
        finish();
    }
}
