package com.brivivan.wzxnld.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The quick-reply service that the default-SMS role requires; this app sends nothing. */
public class RespondViaMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
