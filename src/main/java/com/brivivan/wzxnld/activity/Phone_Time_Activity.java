/*
 * Lists delay choices and stores the tapped one into the SMS draft. Two resource arrays must stay
 * in step by index. delay_names supplies the labels, which are shown and saved. delay_secs
 * supplies the seconds at the same index.
 */
package com.brivivan.wzxnld.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.db.SmsTaskBean;
import com.brivivan.wzxnld.utils.SpUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/** The delay list; a tap stores the delay in the SMS draft. */
@ContentView(R.layout.activity_list)
public class Phone_Time_Activity extends BaseFragmentActivity {

    @ViewInject(R.id.listview)
    ListView listview;

    @Override
    public void initView() {
        // The labels come straight from delay_names, so list positions match that array's indices.
        listview.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.delay_names)));
    }

    @Override
    public void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SmsTaskBean smsTaskBean = SpUtils.getSmsTaskBean(myActivity);
                // position indexes both arrays, so delay_secs must have at least as many entries
                // as delay_names.
                smsTaskBean.setDelayTime(getResources().getIntArray(R.array.delay_secs)[position]);
                // Keeps the label with the seconds: tapping position 2 stores delay_secs[2] and
                // delay_names[2].
                smsTaskBean.setDelayTimeName(getResources().getStringArray(R.array.delay_names)[position]);
                // Writes back the whole reloaded draft, so its other fields are kept.
                SpUtils.setSmsTaskBean(myActivity, smsTaskBean);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
