/*
 * Shows a one-button message dialog. cancelable decides whether Back or an outside tap closes it,
 * and 确定 always dismisses it.
 */
package com.brivivan.wzxnld.dialog;

import android.content.Context;
import android.view.View;

public class AAShowDialog {

    public static void showAlert(boolean cancelable, Context context, String msg) {
        final AAMyAlertDialog dialog = new AAMyAlertDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
