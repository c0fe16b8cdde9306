/*
 * Base for the Robolectric tests. Before each test a new ApiServer starts from
 * ApiServer.defaults() and SYSTEM_SMS becomes the default SMS package; afterwards the server stops
 * and the shared xUtils database is dropped. The helpers drive the app: launch and startTask open
 * MainActivity, and waitFor pumps the main looper until a condition holds. click respects the
 * click throttle, and started, open and back do the system's part for activities. view, text and
 * click(int) need main, so a test calls launch or startTask before them.
 */
package com.brivivan.wzxnld;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivivan.wzxnld.activity.MainActivity;
import com.brivivan.wzxnld.db.SmsTaskBean;
import com.brivivan.wzxnld.dialog.AAMyAlertDialog;
import com.brivivan.wzxnld.stub.ApiServer;
import com.brivivan.wzxnld.utils.DbConfig;
import com.brivivan.wzxnld.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony.ShadowSms;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app against the API stand-in, with a system SMS app as the phone's default. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * startTask replaces this with the app's own package, so the app finds itself the default SMS
     * app.
     */
    protected static final String SYSTEM_SMS = "com.android.messaging";
    /**
     * Unclosed JSON: each caller appends any extra fields and the closing brace, as in DRAFT +
     * "}".
     */
    protected static final String DRAFT = "{\"userPhone\":\"10086\",\"smsContent\":\"晚上聚餐\",\"delayTime\":60";
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ApiServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void startServer() throws Exception {
        ShadowSms.setDefaultSmsPackage(SYSTEM_SMS);
        // A new server per test, so changes a test makes to users, data or orders never carry
        // over.
        server = new ApiServer(ApiServer.defaults());
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // xUtils keeps the first test's Application, so its database outlives each test
        x.getDb(DbConfig.getDaoConfig()).dropDb();
        x.getDb(DbConfig.getDaoConfig()).close();
    }

    /** Opens the main screen through its launcher intent and waits until the server's user is in. */
    protected void launch() {
        // Passing the launcher intent gives MainActivity the same action and categories as a start
        // from the home screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start and resume and makes its window visible.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        main = controller.get();
        // launch returns only after the app has fetched the user and saved UserInfo; otherwise
        // waitFor fails the test.
        waitFor(() -> !SpUtils.getStr(app, "UserInfo").isEmpty());
    }

    /** A user the server made VIP, this app the default SMS app, the draft, then 开始模拟. */
    protected void startTask(String draft) {
        Map<String, Object> user = new HashMap<>();
        user.put("vipFlag", 2);
        // Keyed by SpUtils.getUserId, which creates and stores the id now if needed, so the server
        // knows this user before the app asks for it.
        server.users.put(SpUtils.getUserId(app), user);
        ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // The draft goes straight into preferences before launch, so the screen reads it when it
        // is created.
        SpUtils.setStr(app, "SmsTaskBean", draft);
        launch();
        // Waits until the server's VIP flag has reached preferences before pressing start.
        waitFor(() -> SpUtils.getUserInfo(app).vipFlag == 2);
        click(R.id.btn_start_sms);
    }

    protected List<SmsTaskBean> rows() throws Exception {
        List<SmsTaskBean> rows = x.getDb(DbConfig.getDaoConfig()).selector(SmsTaskBean.class).findAll();
        // Turns a null from findAll into an empty list, so callers can size or index the result.
        return rows == null ? new ArrayList<SmsTaskBean>() : rows;
    }

    protected ScheduledAlarm alarm() {
        // Gives only the next alarm due, or null when none is scheduled.
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    protected void waitFor(BooleanSupplier done) {
        // At most 500 rounds of idling the looper and sleeping 10 ms, about five seconds plus
        // work, because HTTP replies arrive from background threads in real time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            sleep(10);
        }
        // The last check makes a timeout fail the assertion instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void idle() {
        // Runs every task queued on the paused main looper, including callbacks posted by
        // background work.
        shadowOf(getMainLooper()).idle();
    }

    protected <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** xUtils drops a click that follows another within 300 ms of real time. */
    protected void click(View v) {
        // Sleeping first costs 310 ms per click but keeps each click outside the 300 ms window.
        sleep(310);
        v.performClick();
        // Idles so the click's posted effects have happened before the test checks them.
        idle();
    }

    protected void click(int id) {
        click(view(id));
    }

    protected Intent started() {
        // Takes the next startActivity intent recorded on main and removes it from the queue;
        // returns null when there is none.
        return shadowOf(main).getNextStartedActivity();
    }

    protected Activity open(Intent intent) throws ClassNotFoundException {
        // Resolves the class from the intent's explicit component, so an intent without a
        // component throws here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the screen's result back to main, as the system does when it closes. */
    protected void back(Intent intent, Activity screen) {
        // Uses the screen's own result code and intent, so what it passed to setResult reaches
        // main's onActivityResult.
        shadowOf(main).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    protected AAMyAlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, or when the latest one is of another type.
        return dialog instanceof AAMyAlertDialog ? (AAMyAlertDialog) dialog : null;
    }
}
