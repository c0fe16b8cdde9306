/*
 * Shows an AAMyAlertDialog saying a permission was refused. Its 去设置 button opens this app's system
 * details page, where permissions can be switched on, and then closes the dialog.
 */
package com.brivivan.wzxnld.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.brivivan.wzxnld.dialog.AAMyAlertDialog;

public class PermissionAlert {

    private final Context context;

    public PermissionAlert(Context context) {
        this.context = context;
    }

    public void permissionAlert() {
        final AAMyAlertDialog dialog = new AAMyAlertDialog(context);
        dialog.setMessage("权限已被拒绝，请到应用详情界面的权限管理中打开");
        dialog.setPositiveButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The details action needs a package: URI naming the app whose page to show.
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
