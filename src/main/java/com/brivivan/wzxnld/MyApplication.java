/*
 * Initialises xUtils once per process, before any screen injects views or opens the database.
 */
package com.brivivan.wzxnld;

import android.app.Application;

import org.xutils.x;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
