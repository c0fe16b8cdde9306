/*
 * Fragment screen with two tappable rows. One opens notification settings through
 * Main_Xndx_Fragment2's helper, and the other opens this app's system details page, where its
 * permissions can be changed.
 */
package com.brivivan.wzxnld.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.fragment.BaseFragment;
import com.brivivan.wzxnld.fragment.Main_Xndx_Fragment2;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.fragment_permission)
public class Permission_Setting_Activity extends BaseFragment {

    @Event({R.id.rel_notification, R.id.rel_app_detail})
    private void setClick(View view) {
        if (view.getId() == R.id.rel_notification) {
            Main_Xndx_Fragment2.openNotificationSetting(myActivity);
        } else {
            // The package: URI names the app whose details page opens. Any view other than
            // rel_notification takes this branch, which only rel_app_detail reaches through the
            // @Event ids.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", myActivity.getPackageName(), null)));
        }
    }
}
