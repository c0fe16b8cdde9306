/*
 * A page with two rows, each opening a system settings screen for this app: its notification
 * settings, or its app details page where permissions are granted.
 */
package com.brivivan.wzxnld.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.fragment.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.fragment_permission)
public class Permission_Setting_Activity extends BaseFragment {

    /**
     * xUtils binds this private method to clicks on both rows during the injection in
     * BaseFragment.onViewCreated.
     */
    @Event({R.id.rel_notification, R.id.rel_app_detail})
    private void setClick(View view) {
        Intent intent;
        // The notification settings action with EXTRA_APP_PACKAGE exists from API 26; the details
        // page is available on all versions.
        if (view.getId() == R.id.rel_notification) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, myActivity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", myActivity.getPackageName(), null));
        }
        startActivity(intent);
    }
}
