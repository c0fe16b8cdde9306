/*
 * Base for the app's activities. onCreate sets myActivity, injects the layout and annotated views
 * through xUtils, and builds the title bar from views that layout must contain. It then calls
 * initView, initListener and initData in that order, so subclasses fill these hooks rather than
 * override onCreate. finish adds a fade unless setCloseBackAnimation(true) was called. The other
 * helpers wrap toasts, alerts, a shared Gson and an empty-field check.
 */
package com.brivivan.wzxnld.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivan.wzxnld.R;
import com.brivivan.wzxnld.dialog.AAShowDialog;
import com.brivivan.wzxnld.utils.AAToast;
import com.google.gson.Gson;

import org.xutils.x;

/** Every screen: injects its @ContentView layout, binds the title bar, runs the init hooks. */
public abstract class BaseFragmentActivity extends FragmentActivity {

    public BaseFragmentActivity myActivity;
    public TitleBar mTitleBar;
    private boolean closeBackAnimation = false;
    private static final Gson gson = new Gson();

    /** Swallows Back, for dialogs that must not be dismissed. */
    public DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = this;
        // Must run before new TitleBar(), whose field initializers look up title_back,
        // title_action and title_text in the injected layout; without it those lookups find no
        // views.
        x.view().inject(this);
        mTitleBar = new TitleBar();
        initView();
        initListener();
        // hasOnClickListeners sees only what initView or initListener set, so a listener added to
        // getAction() after onCreate leaves the button GONE.
        mTitleBar.action.setVisibility(mTitleBar.action.hasOnClickListeners() ? View.VISIBLE : View.GONE);
        initData();
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    public void reqData() {
    }

    public class TitleBar {
        /**
         * These initializers run when TitleBar is constructed, so the views are resolved against
         * the content view present at that moment.
         */
        private final TextView back = findViewById(R.id.title_back);
        private final TextView action = findViewById(R.id.title_action);
        public final TextView title = findViewById(R.id.title_text);

        TitleBar() {
            title.setText(getTitle());
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        public TextView getBack() {
            return back;
        }

        public TextView getAction() {
            return action;
        }
    }

    public void animStartActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void setCloseBackAnimation(boolean closeBackAnimation) {
        this.closeBackAnimation = closeBackAnimation;
    }

    @Override
    public void finish() {
        super.finish();
        // With closeBackAnimation set to true, the system's default exit transition is left in
        // place.
        if (!closeBackAnimation) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public Gson getGson() {
        return gson;
    }

    /** True, with a toast naming the field's hint, when one of the EditTexts is empty. */
    public boolean checkHaveEditEmpty(Integer[] ids) {
        // Stops at the first empty field in array order, so at most one toast shows, and
        // whitespace-only text counts as empty. Example: for ids {a, b} where a holds "  ", a's
        // hint is toasted and true is returned without checking b.
        for (Integer id : ids) {
            EditText et = findViewById(id);
            if (TextUtils.isEmpty(et.getText().toString().trim())) {
                toastShow(String.valueOf(et.getHint()));
                return true;
            }
        }
        return false;
    }

    public void toastShow(String msg) {
        AAToast.toastShow(this, msg);
    }

    public void showAlert(String msg) {
        AAShowDialog.showAlert(true, this, msg);
    }
}
