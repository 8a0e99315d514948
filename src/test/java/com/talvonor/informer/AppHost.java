package com.talvonor.informer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ViewIds;
import app.account.AccountManager;
import app.account.Event;
import com.talvonor.informer.system.Firebase;
import com.talvonor.informer.ui.activity.EventsActivity;
import com.talvonor.informer.ui.activity.LoginActivity;
import service.AccountService;

/**
 * Runs the app as a user meets it: from the launcher activity, following every activity that it
 * starts, against the account service stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    /**
     * Static and shared by every test in the run; restart clears current but leaves the other
     * fields as they are.
     */
    public static AccountService service;
    public static Activity current;
    public static ActivityController<? extends Activity> controller;

    /** Starts the stand-in on a data file and points the app at it; clears what a run left. */
    public static void start(String dataFile) throws IOException {
        service = new AccountService(new File(dataFile));
        // Port 0 lets the system choose a free port. The base URL ends in a slash, and tests that
        // need their own server overwrite this property.
        System.setProperty("informer.service", "http://127.0.0.1:" + service.start(0) + "/");
        restart();
    }

    /** A new start of the app: what it held in memory is lost, the saved preferences stay. */
    public static void restart() {
        // Sync is cancelled first, so it cannot refill the events after they are cleared below.
        Event.Companion.cancelSync();
        AccountManager.instance = new AccountManager();
        Event.Companion.setEvents(new Event[0]);
        Firebase.Companion.setToken("");
        current = null;
    }

    public static void stop() {
        // Sync stops before the service, so no sync request goes to a stopped server.
        Event.Companion.cancelSync();
        service.stop();
    }

    /** Each test runs against a new stand-in on the tests' data file. */
    @Before
    public void startStandIn() throws Exception {
        start("src/test/resources/accounts.json");
    }

    @After
    public void stopStandIn() {
        stop();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the manifest names as launcher. */
    public static Activity launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        show(intent);
        return current;
    }

    /** Opens one of the app's screens directly. */
    public static <T extends Activity> T open(Class<T> type) throws Exception {
        show(new Intent(context(), type));
        return type.cast(current);
    }

    /** Signs in on the login screen and returns the events screen that it opens. */
    public static EventsActivity signIn(String email, String password) throws Exception {
        fill(email, password).findViewById(ViewIds.cardProceed).performClick();
        return awaitScreen(EventsActivity.class);
    }

    /** Opens the login screen and types the email and the password into it. */
    public static LoginActivity fill(String email, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, ViewIds.textInputLogin, email);
        type(login, ViewIds.textInputPassword, password);
        return login;
    }

    private static void show(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent; one without a component throws here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(type, intent).setup();
        current = controller.get();
    }

    /** Runs the UI thread and the app's own threads until the condition holds, following started activities. */
    public static void await(BooleanSupplier condition) throws Exception {
        // Fails after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A started activity of this app is shown before the condition is checked. An intent
            // for another package is taken off the queue and dropped, so a test must read it
            // before calling await.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(context().getPackageName())) {
                show(next);
            } else if (condition.getAsBoolean()) {
                return;
            } else {
                // Sleeping lets the app's background threads answer between idle passes.
                Thread.sleep(20);
            }
        }
        fail("timed out on " + (current == null ? "no screen" : describe(current)));
    }

    public static <T extends Activity> T awaitScreen(Class<T> type) throws Exception {
        await(() -> type.isInstance(current));
        return type.cast(current);
    }

    /**
     * Saved on disconnect so that reconnecting restores it. network(true) before any
     * network(false) sets null and leaves the device offline. Two network(false) calls in a row
     * save null.
     */
    private static NetworkInfo network;

    public static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!connected) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(connected ? network : null);
    }

    /** The rows of the events list as its views show them: "[day] HH:mm|N sec|label". */
    public static List<String> rows(EventsActivity activity) {
        RecyclerView list = activity.findViewById(ViewIds.listEvents);
        List<String> rows = new ArrayList<>();
        // Only rows that have a view, meaning those laid out on screen, are read. Later rows need
        // a scroll first.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView date = row.findViewById(R.id.txtDate);
            // The day header is shown only on the first row of a day.
            rows.add((date.getVisibility() == View.VISIBLE ? "[" + date.getText() + "] " : "")
                    + ((TextView) row.findViewById(R.id.txtTime)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txtDuration)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txtEvent)).getText());
        }
        return rows;
    }

    public static void type(Activity activity, int inputLayoutId, String text) {
        ((TextInputLayout) activity.findViewById(inputLayoutId)).getEditText().setText(text);
    }

    public static String textOf(Activity activity, int inputLayoutId) {
        return ((TextInputLayout) activity.findViewById(inputLayoutId)).getEditText().getText().toString();
    }

    /** The screen's class name and the texts that it shows. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Views that are not visible are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextInputLayout) {
            TextInputLayout layout = (TextInputLayout) view;
            EditText edit = layout.getEditText();
            // A masked field shows one asterisk per character, so "secret" appears as "******".
            boolean password = (edit.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
            out.append("\n  ").append(layout.getHint()).append(": ").append(password ? edit.getText().toString().replaceAll(".", "*") : edit.getText());
            if (layout.getError() != null) {
                out.append(" (").append(layout.getError()).append(")");
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            out.append("\n  [").append(view.getContentDescription()).append("]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
