/*
 * Offers a two-item list, 接收短信 (receive) and 发送短信 (send), and passes the picked label string to
 * Main_Xndx_Fragment2.setSmsType before it closes.
 */
package com.brivivan.wzxnld.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class SMS_Send_Type_Dialog_Fragment extends DialogFragment {

    private static final String[] TYPES = {"接收短信", "发送短信"};
    private Main_Xndx_Fragment2 fragment2;

    /**
     * Must be set before the dialog is shown, since onClick calls fragment2 directly.
     */
    public void setFragment2(Main_Xndx_Fragment2 fragment2) {
        this.fragment2 = fragment2;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(TYPES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes TYPES in the order shown, so the fragment gets the label
                        // text, not an index.
                        fragment2.setSmsType(TYPES[which]);
                        dismiss();
                    }
                })
                .create();
    }
}
