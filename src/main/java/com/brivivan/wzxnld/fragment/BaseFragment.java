/*
 * onAttach keeps the host activity, and onCreateView inflates the layout named by the subclass's
 * @ContentView. onViewCreated injects annotated views and click handlers into the subclass. The
 * init hooks are empty and nothing here calls them, so a page that needs them calls them itself
 * after super.onViewCreated.
 */
package com.brivivan.wzxnld.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/** Base of the pages: injects the page's views; each page runs its own init hooks. */
public class BaseFragment extends Fragment {

    public Activity myActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity, which holds for fragments in a
        // FragmentActivity.
        myActivity = (Activity) context;
    }

    /** Inflates the page's @ContentView layout; a page may inflate its own instead. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass with neither @ContentView nor its own onCreateView gets a
        // NullPointerException here.
        return inflater.inflate(getClass().getAnnotation(ContentView.class).value(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injected fields stay null until this runs, so subclasses must call super before using
        // them.
        x.view().inject(this, view);
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    public void reqData() {
    }

    public void animStartActivity(Class<?> cls) {
        startActivity(new Intent(myActivity, cls));
        // The transition is set on the host activity, right after the start.
        myActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void animStartActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        myActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
