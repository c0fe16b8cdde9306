/*
 * Dialog fragment that shows an ad image read from the saved AdsInfo. Tapping the image opens
 * Instructions_Activity with a title and the ad's link as extras, then closes the dialog. The
 * close button only closes it.
 */
package com.brivivan.wzxnld.dialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.activity.Instructions_Activity;
import com.brivivan.wzxnld.bean.AdsInfo;
import com.brivivan.wzxnld.utils.SpUtils;

import org.xutils.x;

public class AdsDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ads, container, false);
        // Final so the click listener can read it; the image URL and the target link come from
        // this same stored object.
        final AdsInfo adsInfo = SpUtils.getAdsInfo(getActivity());
        ImageView iv_ad = view.findViewById(R.id.iv_ad);
        // xUtils loads the picture asynchronously into iv_ad, so the dialog can appear before the
        // image does.
        x.image().bind(iv_ad, adsInfo.insertAdPicUrl);
        iv_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), Instructions_Activity.class);
                it.putExtra("mytitle", "推荐");
                it.putExtra("bundleData", adsInfo.insertAdUrl);
                startActivity(it);
                // Dismissed after the activity starts, so the dialog is gone when the user comes
                // back.
                dismiss();
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
