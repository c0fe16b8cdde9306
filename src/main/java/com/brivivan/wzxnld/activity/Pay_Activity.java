/*
 * Shows a recharge amount and description from the server and lets the user choose Alipay or
 * WeChat Pay. The pay button requests a pre-order for the chosen method. For Alipay, the order
 * string goes to PayTask on a worker thread, and the result comes back through a main-thread
 * Handler. For WeChat, the reply's JSON becomes a PayReq sent through the WeChat SDK, and the
 * result arrives as a broadcast, caught by the receiver that initData registers.
 */
package com.brivivan.wzxnld.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.bean.PayResult;
import com.brivivan.wzxnld.dialog.AAShowDialog;
import com.brivivan.wzxnld.utils.Ahttp;
import com.brivivan.wzxnld.utils.ArequestCallBack;
import com.brivivan.wzxnld.utils.SpUtils;
import com.brivivan.wzxnld.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay)
public class Pay_Activity extends BaseFragmentActivity {
    /**
     * Message code that ties the worker thread's payment result to its branch in handler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_show)
    TextView tv_show;
    @ViewInject(R.id.btn_pay)
    Button btn_pay;
    @ViewInject(R.id.alipay_iv)
    ImageView alipay_iv;
    @ViewInject(R.id.weixin_iv)
    ImageView weixin_iv;

    /**
     * Chooses the payment route for btn_pay. It starts false, matching initView, which marks the
     * Alipay row selected.
     */
    private boolean iswx = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqData();
    }

    @Override
    public void initView() {
        alipay_iv.setSelected(true);
    }

    @Event(value = {R.id.btn_pay, R.id.rel_wx, R.id.rel_zfb}, type = View.OnClickListener.class)
    private void setClick(View v) {
        // The two row clicks keep iswx and both icons' selected states in step; the pay button
        // only reads iswx.
        switch (v.getId()) {
            case R.id.btn_pay:
                if (iswx) {
                    wxpayReq();
                } else {
                    alipayReq();
                }
                break;
            case R.id.rel_wx:
                iswx = true;
                weixin_iv.setSelected(true);
                alipay_iv.setSelected(false);
                break;
            case R.id.rel_zfb:
                iswx = false;
                weixin_iv.setSelected(false);
                alipay_iv.setSelected(true);
                break;
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // A cached vipFlag of 2 hides the pay button; any other value shows it.
        if (SpUtils.getUserInfo(myActivity).vipFlag == 2) {
            btn_pay.setVisibility(View.GONE);
        } else {
            btn_pay.setVisibility(View.VISIBLE);
        }
        // The action comes from WXPayEntryActivity, and the receiver compares against the same
        // action, so both ends must use that method.
        registerBroadcast(WXPayEntryActivity.getPayResultAction(myActivity));
    }

    @Override
    public void reqData() {
        Ahttp ahttp = new Ahttp(myActivity, "http://api.example/api/getAndroidPayDesr.do");
        ahttp.send(new ArequestCallBack<String>(myActivity, ahttp) {
            @Override
            public void onMySuccess(String result) {
                // The callback's data field is parsed into Result, and the two strings are shown
                // as they are.
                Result rs = getGson().fromJson(data, Result.class);
                tv_money.setText(rs.rechargeMoney);
                tv_show.setText(rs.alipaySubject);
            }
        });
    }

    public class Result {
        public String rechargeMoney;
        public String alipaySubject;
    }

    public void alipayReq() {
        Ahttp ahttp = new Ahttp(myActivity, "http://api.example/api/alipay/pay/preOrder.do");
        ahttp.getParams().addBodyParameter("uid", SpUtils.getUserId(myActivity));
        // Both pre-order requests send the same uid, flag and type and differ only in the
        // endpoint.
        ahttp.getParams().addBodyParameter("flag", "2");
        ahttp.getParams().addBodyParameter("type", "1");
        ahttp.send(new ArequestCallBack<String>(myActivity, ahttp) {
            @Override
            public void onMySuccess(String result) {
                AliResult ar = getGson().fromJson(data, AliResult.class);
                // The order string from the server goes to the SDK as it is.
                goAliPay(ar.orderInfoStr);
            }
        });
    }

    public void wxpayReq() {
        Ahttp ahttp = new Ahttp(myActivity, "http://api.example/api/weixin/pay/preOrder.do");
        ahttp.getParams().addBodyParameter("uid", SpUtils.getUserId(myActivity));
        ahttp.getParams().addBodyParameter("flag", "2");
        ahttp.getParams().addBodyParameter("type", "1");
        ahttp.send(new ArequestCallBack<String>(myActivity, ahttp) {
            @Override
            public void onMySuccess(String result) {
                goWxPay(data);
            }
        });
    }

    public class AliResult {
        public String orderInfoStr;
        public String outTradeNo;
    }

    /**
     * 阿里支付
     */
    private void goAliPay(final String payInfo) {
        // PayTask.pay blocks until the payment ends, so it runs on a new thread and hands its
        // result to handler instead of touching views.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(myActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the default constructor while the activity is built, so it is bound to the main
     * looper and may update the UI.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    // Any status other than the success code, including null, takes the failure
                    // branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showAlert("支付成功");
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        AAShowDialog.showAlert(true, myActivity, "支付失败");
                    }
                    break;
                }
            }
        }
    };

    private IWXAPI api;

    public void goWxPay(final String data) {
        try {
            // Every listed key is required: a missing one throws JSONException, which is caught
            // and logged, so no request reaches the SDK.
            JSONObject json = new JSONObject(data);
            if (json != null) {
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                req.extData = "app data";

                // The client is created and registered for each payment, using the appid from the
                // server's reply.
                api = WXAPIFactory.createWXAPI(myActivity, req.appId);
                api.registerApp(req.appId);
                api.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private MyBroadcastReciver payreceiver;

    /**
     * Maps the "pay_result_weixin" extra: -2 and -1 show a failure dialog, 0 shows success and any
     * other value shows nothing.
     */
    public class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WXPayEntryActivity.getPayResultAction(myActivity))) {
                if (intent.getIntExtra("pay_result_weixin", 0) == -2) {
                    AAShowDialog.showAlert(true, myActivity, "支付失败");
                } else if (intent.getIntExtra("pay_result_weixin", 0) == -1) {
                    AAShowDialog.showAlert(true, myActivity, "支付失败");
                } else if (intent.getIntExtra("pay_result_weixin", 0) == 0) {
                    showAlert("支付成功");
                }
            }
        }
    }

    /**
     * Each call makes a new receiver and keeps it in payreceiver, replacing any earlier reference.
     */
    public void registerBroadcast(String action) {
        payreceiver = new MyBroadcastReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        registerReceiver(payreceiver, intentFilter);
    }
}
