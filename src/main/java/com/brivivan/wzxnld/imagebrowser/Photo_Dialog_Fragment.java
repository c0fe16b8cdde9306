/*
 * An empty DialogFragment subclass that adds nothing to the platform class.
 */
package com.brivivan.wzxnld.imagebrowser;

import android.app.DialogFragment;

public class Photo_Dialog_Fragment extends DialogFragment {
}
