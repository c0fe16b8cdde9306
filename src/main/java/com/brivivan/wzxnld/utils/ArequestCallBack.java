/*
 * Base callback for the POSTs sent through Ahttp. onSuccess unpacks the JSON envelope, stores its
 * data member as text in data, and only then calls the subclass's onMySuccess. Failures end in
 * toast, and onFinished closes the Ahttp's loading dialog however the call ends.
 */
package com.brivivan.wzxnld.utils;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xutils.common.Callback;

/** Reads the envelope {"code":200,"msg":"...","data":...}; a failure is a toast where there is a Context. */
public abstract class ArequestCallBack<T> implements Callback.CommonCallback<String> {

    public String data;
    private final Context context;
    private final Ahttp ahttp;

    public ArequestCallBack(Ahttp ahttp) {
        this(null, ahttp);
    }

    public ArequestCallBack(Context context, Ahttp ahttp) {
        this.context = context;
        this.ahttp = ahttp;
    }

    public abstract void onMySuccess(String result);

    @Override
    public void onSuccess(String result) {
        // A body that is not a JSON object, or that has no code member, throws here and reaches
        // neither onMySuccess nor a toast.
        JsonObject json = JsonParser.parseString(result).getAsJsonObject();
        if (json.get("code").getAsInt() == 200) {
            JsonElement element = json.get("data");
            // Null when data is absent or JSON null. A primitive gives its bare string, so 9.9
            // becomes "9.9". An object or array is serialised back to JSON text.
            data = element == null || element.isJsonNull() ? null
                    : element.isJsonPrimitive() ? element.getAsString() : element.toString();
            // Passes the whole body rather than data, so a subclass can use data or reparse
            // result.
            onMySuccess(result);
        } else {
            toast(json.get("msg").getAsString());
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ex.printStackTrace();
        toast("网络错误，请稍后重试");
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        // Null when the Ahttp was built without a Context, since no dialog was shown then.
        if (ahttp.loading != null) {
            ahttp.loading.dismiss();
        }
    }

    private void toast(String msg) {
        // A callback built without a Context drops its failure messages.
        if (context != null) {
            AAToast.toastShow(context, msg);
        }
    }
}
