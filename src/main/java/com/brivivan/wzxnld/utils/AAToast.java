/*
 * Shows msg as a short toast on the given Context.
 */
package com.brivivan.wzxnld.utils;

import android.content.Context;
import android.widget.Toast;

public class AAToast {

    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
