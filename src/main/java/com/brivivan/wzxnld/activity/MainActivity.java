/*
 * Runs the app's main screen: a five-page ViewPager with two tab bars. The top bar switches
 * between pages 0 and 1. The four-tab bottom bar covers page 0 and pages 2 to 4. Tab clicks move
 * the pager, and the pager's page listener puts both bars back in step, hiding the top bar from
 * page 2 on. onCreate builds the pages and tabs, then asks AppUpdateService for a version check
 * whose "CheckVersion" reply opens an update dialog. initData may show an interstitial ad and a
 * banner, and every onResume re-queries the channel status and refreshes the cached user info.
 */
package com.brivivan.wzxnld.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.adapter.ViewPagerAdapter;
import com.brivivan.wzxnld.bean.TabEntity;
import com.brivivan.wzxnld.bean.VersionBean;
import com.brivivan.wzxnld.dialog.AAMyAlertDialog;
import com.brivivan.wzxnld.dialog.AdsDialog;
import com.brivivan.wzxnld.fragment.Main_Xndh_Fragment1;
import com.brivivan.wzxnld.fragment.Main_Xndx_Fragment2;
import com.brivivan.wzxnld.imagebrowser.Photo_Dialog_Fragment;
import com.brivivan.wzxnld.utils.AADate;
import com.brivivan.wzxnld.utils.AAToast;
import com.brivivan.wzxnld.utils.Ahttp;
import com.brivivan.wzxnld.utils.ArequestCallBack;
import com.brivivan.wzxnld.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {

    /**
     * Top bar with two text-only tabs whose positions equal pager pages 0 and 1.
     */
    @ViewInject(R.id.tl_top)
    public CommonTabLayout tl_top;
    /**
     * Bottom bar with four tabs. Tab 0 is page 0 and tabs 1 to 3 are pages 2 to 4.
     */
    @ViewInject(R.id.tl_bottom)
    public CommonTabLayout tl_bottom;
    @ViewInject(R.id.viewpager)
    public ViewPager viewpager;

    /**
     * Banner image; it is bound and made clickable only when the cached ad info enables the
     * banner.
     */
    @ViewInject(R.id.iv_ads)
    public ImageView iv_ads;

    /**
     * Index i of these titles also picks the icons from the two arrays below, so all three arrays
     * must keep the same length: initTab loops over mTitles.length.
     */
    private String[] mTitles = {"首页", "权限", "记录", "我的"};
    private int[] mIconUnselectIds = {
            R.mipmap.tab_home_unselect, R.mipmap.tab_speech_unselect,
            R.mipmap.tab_contact_unselect, R.mipmap.tab_more_unselect};
    private int[] mIconSelectIds = {
            R.mipmap.tab_home_select, R.mipmap.tab_speech_select,
            R.mipmap.tab_contact_select, R.mipmap.tab_more_select};
    /**
     * Bottom-tab entries, filled once in initTab before initMyTab passes them to tl_bottom.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Top-tab entries, cleared and refilled by initMyTab so that a repeat call does not duplicate
     * tabs.
     */
    private ArrayList<CustomTabEntity> mTabEntitiesTop = new ArrayList<>();

    /**
     * pm1 to pm5 are pager pages 0 to 4 in that order. All five go into a List<Fragment>, so the
     * three named as activities are Fragment subclasses.
     */
    Main_Xndh_Fragment1 pm1;
    Main_Xndx_Fragment2 pm2;
    Permission_Setting_Activity pm3;
    History_List_Activity pm4;
    User_Info_Activity pm5;

    public int currentTag = 0;
    Photo_Dialog_Fragment photo_dialog_fragment;

    /**
     * Action of the broadcast that refreshViewData listens for; the sender picks the page to
     * reload through an "action" string extra.
     */
    public final static String Refresh_Main_Fragment = "Refresh_Main_Fragment";
    /**
     * The "action" extra selects the page to reload: "Main_Xndh_Fragment_Refresh" reloads pm1 and
     * "Main_Sms_Fragment_Refresh" reloads pm2. Both values are tested independently, and the null
     * checks skip a page that has not been created yet.
     */
    BroadcastReceiver refreshViewData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("action").equals("Main_Xndh_Fragment_Refresh")) {
                if (pm1 != null)
                    pm1.setViewData();
            }
            if (intent.getStringExtra("action").equals("Main_Sms_Fragment_Refresh")) {
                if (pm2 != null)
                    pm2.setViewData();
            }
        }
    };

    @Override
    public void initListener() {
        mTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 4 is pm5, the last page; onPageSelected then selects bottom tab 3 and hides
                // the top bar.
                viewpager.setCurrentItem(4);
            }
        });
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        IntentFilter filter = new IntentFilter(Refresh_Main_Fragment);
        registerReceiver(refreshViewData, filter);
    }

    @Event(value = {}, type = View.OnClickListener.class)
    private void setClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so the call is wrapped and the error only logged.
        try {
            unregisterReceiver(refreshViewData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        setCloseBackAnimation(true);
        // Time the interstitial was last shown, stored as a "yyyy-MM-dd HH:mm:ss" string.
        String AdsAlertTime = SpUtils.getStr(myActivity, "AdsAlertTime");
        // The ad may show when it has never been shown, or when at least 10 minutes have passed.
        // For example, a stored 12:00:00 and a current 12:15:00 give 15, so the display flag is
        // then checked.
        if (TextUtils.isEmpty(AdsAlertTime) ||
                AADate.getDateBetwMins("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), AdsAlertTime) >= 10) {
            if (SpUtils.getAdsInfo(myActivity).insertAdDisplay != null
                    && SpUtils.getAdsInfo(myActivity).insertAdDisplay.equals("1")) {
                AdsDialog ad = new AdsDialog();
                // The time is stored only when the dialog really shows, so a disabled ad flag does
                // not reset the ten-minute window.
                SpUtils.setStr(myActivity, "AdsAlertTime", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                ad.show(getFragmentManager(), "AdsDialog");
            }
        }
        showBanner();
    }

    private void showBanner() {
        // Any exception here, such as missing ad info, is only logged and the banner stays
        // unbound.
        try {
            if (SpUtils.getAdsInfo(myActivity).bannerAdDisplay != null
                    && SpUtils.getAdsInfo(myActivity).bannerAdDisplay.equals("1")) {
                x.image().bind(iv_ads, SpUtils.getAdsInfo(myActivity).bannerAdPicUrl);
                iv_ads.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A banner click opens Instructions_Activity with a fixed title and the
                        // banner's target URL passed as "bundleData".
                        Intent it = new Intent(myActivity, Instructions_Activity.class);
                        it.putExtra("mytitle", "推荐");
                        it.putExtra("bundleData", SpUtils.getAdsInfo(myActivity).bannerAdUrl);
                        animStartActivity(it);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTab();
        // Called once per creation, after initTab has set up the pager and tabs.
        checkAppState();
    }

    private void initMyTab() {
        mTabEntitiesTop.clear();
        mTabEntitiesTop.add(new TabEntity("假电话", 0, 0));
        mTabEntitiesTop.add(new TabEntity("假短信", 0, 0));
        // Must run after mTabEntities is filled, which initTab does just before calling this
        // method.
        tl_top.setTabData(mTabEntitiesTop);
        tl_bottom.setTabData(mTabEntities);
        tl_top.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        tl_bottom.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Skips page 1, which only the top bar reaches. Bottom tab 1 opens page 2, tab 2
                // opens page 3 and tab 3 opens page 4.
                if (position == 0)
                    viewpager.setCurrentItem(0);
                else
                    viewpager.setCurrentItem(position + 1);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private class MyBootPackBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * The receiver is registered before the service starts, so the "CheckVersion" reply cannot
     * arrive unheard. It uses the application context, which onDestroy never unregisters from.
     */
    private void checkAppState() {
        try {
            MyVersionBroadcastReciver reciver = new MyVersionBroadcastReciver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CheckVersion");
            getApplicationContext().registerReceiver(reciver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The "checkversion" extra asks the service for a version check; the update dialog later
        // starts the same service with "updateurl" to download.
        Intent it = new Intent(this, AppUpdateService.class);
        it.putExtra("checkversion", "checkversion");
        startService(it);
    }

    private class MyVersionBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reply carries the version as JSON in the "versionBean" extra, parsed with the
            // base class's Gson.
            final VersionBean versionBean = getGson().fromJson(intent.getStringExtra("versionBean"), VersionBean.class);
            try {
                final AAMyAlertDialog dialog = new AAMyAlertDialog(myActivity);
                dialog.setTitle("更新提示");
                dialog.setMessage(versionBean.getRemark());
                dialog.setMustAlert();
                dialog.setPositiveButton("更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //启动service后台下载文件
                        Intent it = new Intent(myActivity, AppUpdateService.class);
                        it.putExtra("updateurl", versionBean.getUrl());
                        myActivity.startService(it);
                        AAToast.toastShow(myActivity, "正在下载，请稍后");
                        dialog.dismiss();
                    }
                });
                // For a compulsory update, no ignore button is added and the base class's
                // keylistener is installed on the dialog.
                if (versionBean.isCompel()) {
                    dialog.setOnKeyListener(keylistener);
                } else {
                    dialog.setNegativeButton("忽略", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();
                dialog.btn_ok.setBackgroundResource(R.drawable.shape_rect_yellow_btn_pressed);
                dialog.btn_ok.setTextColor(getResources().getColor(R.color.app_white));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the five pages, attaches the adapter and page listener, then fills the tab entities
     * and hands them to both bars through initMyTab.
     */
    private void initTab() {
        pm1 = new Main_Xndh_Fragment1();
        pm2 = new Main_Xndx_Fragment2();
        pm3 = new Permission_Setting_Activity();
        pm4 = new History_List_Activity();
        pm5 = new User_Info_Activity();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(pm1);
        fragments.add(pm2);
        fragments.add(pm3);
        fragments.add(pm4);
        fragments.add(pm5);

        List<String> list = new ArrayList<>();
        list.add("选择1");
        list.add("选择2");
        list.add("选择3");
        list.add("选择4");
        list.add("选择5");

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, list);

        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tl_top.setVisibility(View.VISIBLE);
                    tl_top.setCurrentTab(0);
                    tl_bottom.setCurrentTab(0);
                } else if (position == 1) {
                    tl_top.setVisibility(View.VISIBLE);
                    tl_top.setCurrentTab(1);
                    tl_bottom.setCurrentTab(0);
                } else {
                    tl_top.setVisibility(View.GONE);
                    tl_bottom.setCurrentTab(position - 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        initMyTab();
    }

    /**
     * Starts false and stays so until checkChannel's reply arrives; only a reply of "1" sets it
     * true.
     */
    public boolean testMode = false;

    /**
     * Reads the channel name from the manifest meta-data and posts it with the package name and
     * user id. The server's reply then sets testMode.
     */
    public void checkChannel() {
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing meta-data bundle throws here, and the outer catch then stops the request
            // from being sent.
            String msg = appInfo.metaData.getString("UMENG_CHANNEL");
            System.out.println("友盟渠道名-----------" + msg);
            Ahttp ahttp = new Ahttp("http://api.example/api/packageOff/selectOffstatus.do");
            ahttp.getParams().addBodyParameter("pname", getPackageName());
            ahttp.getParams().addBodyParameter("uid", SpUtils.getUserId(myActivity));
            ahttp.getParams().addBodyParameter("cname", msg);
            ahttp.send(new ArequestCallBack<String>(ahttp) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        // Tests the callback's data field, not the raw result parameter.
                        if (data.equals("1")) {
                            testMode = true;
                        } else {
                            testMode = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reqData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so coming back from another screen re-checks the
        // channel and reloads the user info.
        checkChannel();
        updateUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新用户信息
     */
    private void updateUserInfo() {
        // Stores the raw reply under "UserInfo", the key other screens read through SpUtils. pm5
        // is reloaded at once only when bottom tab 3 is selected and pm5 is visible; otherwise it
        // reads the cache when it next loads.
        Ahttp ahttp = new Ahttp("http://api.example/api/user/get.do");
        ahttp.getParams().addBodyParameter("uid", SpUtils.getUserId(myActivity));
        ahttp.send(new ArequestCallBack<String>(ahttp) {
            @Override
            public void onMySuccess(String result) {
                try {
                    SpUtils.setStr(myActivity, "UserInfo", data);
                    if (pm5 != null && tl_bottom.getCurrentTab() == 3 && pm5.isVisible()) {
                        pm5.initData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
