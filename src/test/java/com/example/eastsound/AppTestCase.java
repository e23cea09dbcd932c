package com.example.eastsound;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.eastsound.util.LoadingDialogUtil;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in in this JVM, and helpers to wait for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "abc123";
    private static StandInServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected static StandInServer server() {
        return server;
    }

    /**
     * A fault in an answer's callback on the main looper goes to the thread's uncaught-exception
     * handler (rx LooperScheduler); Bugly's handler would end the test JVM. Fail the test instead.
     */
    @Before
    public void failOnCallbackFaults() {
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        });
    }

    /** The content the stand-in serves (data.json as loaded); a test may change it, the next test reloads it. */
    protected static JsonObject served() {
        return ReflectionHelpers.getField(server.store, "data");
    }

    /** Stops the stand-in, as if the backend were down; the next test starts it again. */
    protected static void stopServer() {
        server.stop();
        server = null;
    }

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = StandInServer.start(StandInServer.PORT);
        }
        server.reset();
        online();
    }

    /** Connects the device to Wi-Fi. */
    protected static void online() {
        connect(ConnectivityManager.TYPE_WIFI, "WIFI");
    }

    /** Makes the given network the only one (Robolectric's default networks have no type names, which the app reads). */
    protected static void connect(int type, String name) {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.clearAllNetworks();
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(network, "mTypeName", name);
        connectivity.addNetwork(ShadowNetwork.newInstance(type + 1), network);
        connectivity.setActiveNetworkInfo(network);
    }

    @After
    public void closeActivities() {
        // answers still on their way land now, not in the next test
        settle(400);
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        // the one loading dialog outlives its activity in this JVM
        LoadingDialogUtil.dismissProgressDialog();
        ShadowAudioRecord.clearSource();
    }

    /** The microphone hears a steady sound of this level (dB of 16-bit samples, as BaseActivity measures; 0: silence). */
    protected static void microphone(double db) {
        final short amplitude = (short) (db <= 0 ? 0 : Math.min(32767, Math.round(Math.pow(10, db / 20))));
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
                return size;
            }
        });
    }

    /** Stores the seeded account as signed in, as LoginActivity does. */
    protected void signIn() {
        SharedPreferencesUtil.getInstance().put("user", "{\"user_id\":\"1\",\"user_name\":\"小明\",\"mobile\":\""
                + PHONE + "\",\"phone\":\"" + PHONE + "\",\"password\":\"" + PASSWORD
                + "\",\"parent_phone\":\"13800000002\",\"member_type\":\"1\"}");
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** The user leaves the screen for another app (a share) and comes back to it. */
    protected void comeBack(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) controller.pause().stop().restart().start().resume();
        }
        idle();
    }

    /** Starts the activity that the given one asked for last, as Android would. */
    protected Activity follow(Activity from) {
        Intent next = waitForNextActivity(from);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected Intent waitForNextActivity(Activity from) {
        final Intent[] next = new Intent[1];
        // permission requests also go through startActivity: they are not screens of the app
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** Runs the main looper, giving background calls to the stand-in time to answer, until the condition holds. */
    protected void waitUntil(BooleanSupplier condition) {
        if (!runLooper(8000, condition)) {
            fail("condition not met in time");
        }
    }

    /** Runs the main looper for a while, letting the stand-in's answers land. */
    protected void settle(long millis) {
        runLooper(millis, () -> false);
    }

    private boolean runLooper(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** Waits for a dialog of DialogUtils (a loading dialog may show first) and returns its title. */
    protected String waitForDialogTitle() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null);
        return ((TextView) latestDialog().findViewById(R.id.tv_dialog_title)).getText().toString();
    }

    protected void clickInDialog(int id) {
        View view = latestDialog().findViewById(id);
        assertNotNull("no such view in the dialog", view);
        view.performClick();
        idle();
    }

    /** The text of the last toast that ToastNewUtils showed. */
    protected String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast shown", toast);
        return ((TextView) toast.getView().findViewById(R.id.tv_content)).getText().toString();
    }
}
