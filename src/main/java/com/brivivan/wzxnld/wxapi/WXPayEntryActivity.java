/*
 * Receives the pay SDK's callback intent and lets IWXAPI.handleIntent route it to onReq or onResp.
 * A pay response is rebroadcast as its errCode, in extra pay_result_weixin, under the action from
 * getPayResultAction. The screen finishes when handleIntent declines the intent, and after each
 * response.
 */
package com.brivivan.wzxnld.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static String getPayResultAction(Context context) {
        // Prefixing the package name gives each installed app its own action; ServerJobsTest sends
        // the same string to Pay_Activity.
        return context.getPackageName() + ".PAY_RESULT_WEIXIN";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded. In ServerJobsTest, errCode 0 shows as success, and -1
        // or -2 as failure.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(getPayResultAction(this));
            intent.putExtra("pay_result_weixin", resp.errCode);
            sendBroadcast(intent);
        }
        finish();
    }
}
