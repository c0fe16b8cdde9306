/*
 * Runs the app under Robolectric from a plain main method. JUnit runs the start test, which uses
 * AppTest's setup to launch the main screen and then prints, depth first, the text of each visible
 * non-empty TextView. The process exits with 0 when the run succeeds and 1 otherwise.
 */
package com.brivivan.wzxnld;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;

/** The start, Robolectric as host: AppTest's server and system SMS app; prints the main screen's texts. */
public class AppStart extends AppTest {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        launch();
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible cuts off its whole subtree, so text on hidden pages is never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
