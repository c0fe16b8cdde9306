/*
 * Wraps the private preference file wzxnld, which holds raw strings by key, a user id created on
 * first use, and beans stored as Gson JSON. Each bean getter goes through get, which parses the
 * stored string and otherwise builds a fresh instance with the no-arg constructor, so callers can
 * read fields directly.
 */
package com.brivivan.wzxnld.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivivan.wzxnld.bean.AdsInfo;
import com.brivivan.wzxnld.bean.UserInfo;
import com.brivivan.wzxnld.db.SmsTaskBean;
import com.brivivan.wzxnld.db.TaskBean;
import com.google.gson.Gson;

import java.util.UUID;

/** The app's one preference file; beans are kept as Gson JSON and never come back null. */
public class SpUtils {

    private static final Gson gson = new Gson();

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("wzxnld", Context.MODE_PRIVATE);
    }

    public static String getStr(Context context, String key) {
        // A missing key reads as an empty string rather than null; getUserId and get both rely on
        // this.
        return sp(context).getString(key, "");
    }

    public static void setStr(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getUserId(Context context) {
        String uid = getStr(context, "UserId");
        if (TextUtils.isEmpty(uid)) {
            // The first call makes a random 32-hex-character id (a UUID without hyphens) and
            // stores it, so later calls return the same id until the app's data is cleared.
            uid = UUID.randomUUID().toString().replace("-", "");
            setStr(context, "UserId", uid);
        }
        return uid;
    }

    public static UserInfo getUserInfo(Context context) {
        return get(context, "UserInfo", UserInfo.class);
    }

    public static AdsInfo getAdsInfo(Context context) {
        return get(context, "AdsInfo", AdsInfo.class);
    }

    public static SmsTaskBean getSmsTaskBean(Context context) {
        return get(context, "SmsTaskBean", SmsTaskBean.class);
    }

    public static void setSmsTaskBean(Context context, SmsTaskBean smsTaskBean) {
        // Written with the same shared Gson that get uses, so getSmsTaskBean reads back the same
        // fields.
        setStr(context, "SmsTaskBean", gson.toJson(smsTaskBean));
    }

    public static TaskBean getTaskBean(Context context) {
        return get(context, "TaskBean", TaskBean.class);
    }

    private static <T> T get(Context context, String key, Class<T> cls) {
        // Gson returns null for the empty string a missing key gives, which the fallback below
        // covers. Malformed JSON throws from fromJson instead.
        T bean = gson.fromJson(getStr(context, key), cls);
        try {
            return bean != null ? bean : cls.newInstance();
        } catch (Exception e) {
            // Reached when the bean class cannot be built through an accessible no-arg
            // constructor.
            throw new IllegalStateException(e);
        }
    }
}
