package com.brivivan.wzxnld.utils;

import android.app.ProgressDialog;
import android.content.Context;

import org.xutils.http.RequestParams;
import org.xutils.x;

/** One POST to the app's server; with a Context it shows a loading dialog while it runs. */
public class Ahttp {

    private final RequestParams params;
    ProgressDialog loading;

    public Ahttp(String url) {
        params = new RequestParams(url);
    }

    public Ahttp(Context context, String url) {
        this(url);
        loading = ProgressDialog.show(context, null, "加载中...");
    }

    public RequestParams getParams() {
        return params;
    }

    public void send(ArequestCallBack callBack) {
        x.http().post(params, callBack);
    }
}
