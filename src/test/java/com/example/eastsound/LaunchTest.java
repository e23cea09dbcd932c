/*
 * Robolectric tests of the app's launch route, driven through `SharedPreferences` flags and the
 * dialogs and permission requests of the splash screens. On a fresh install the first splash goes
 * to the guide and clears any stored user. The guide's start button records a per-version flag and
 * opens the second splash, which shows the protocol dialogs, then asks for permissions, then opens
 * the welcome screen. Once the flags are stored, a later launch skips the guide and asks nothing.
 * A separate test shows the offline network dialog.
 */
package com.example.eastsound;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.example.eastsound.ui.activity.GuideActivity;
import com.example.eastsound.ui.activity.SplashFirstActivity;
import com.example.eastsound.ui.activity.SplashNewActivity;
import com.example.eastsound.ui.activity.WelcomeActivity;
import com.example.eastsound.util.AppUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start and its launch route. */
public class LaunchTest extends AppTestCase {

    @Test
    public void applicationStartsAndTracksTheResumedActivity() {
        // The app's static context must be the Robolectric application itself.
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getContext());
        Activity welcome = start(WelcomeActivity.class);
        // The resumed activity is the one the activity manager reports as current.
        assertSame(welcome, MyActivityManager.getInstance().getCurrentActivity());
    }

    @Test
    public void freshInstallShowsGuideProtocolAndPermissionsThenWelcome() {
        // A user stored before a fresh install should be cleared by the guide route.
        SharedPreferencesUtil.getInstance().put("user", "{\"user_id\":\"9\"}");
        Activity guide = follow(start(SplashFirstActivity.class));
        assertTrue(guide instanceof GuideActivity);
        assertEquals("", SharedPreferencesUtil.getInstance().getString("user"));

        guide.findViewById(R.id.tv_start).performClick();
        // The flag key includes the version name, so each app version shows the guide once.
        assertTrue(SharedPreferencesUtil.getInstance().getBoolean("first_time_open" + AppUtils.getVersionName(guide)));
        Activity splash = follow(guide);
        assertTrue(splash instanceof SplashNewActivity);

        // cancel opens the second protocol dialog; going back and agreeing stores the flag
        clickInDialog(R.id.tv_dialog_cancel);
        assertEquals(splash.getString(R.string.base_protocol_second_title),
                ((TextView) latestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        // The second cancel returns to the first dialog, where confirming stores the agreement.
        clickInDialog(R.id.tv_dialog_cancel);
        clickInDialog(R.id.tv_dialog_confirm);
        assertTrue(SharedPreferencesUtil.getInstance().getBoolean("first_show_protocol"));

        // Even with every permission denied, the route shows a toast and goes on to the welcome
        // screen.
        answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        assertEquals(splash.getString(R.string.txt_store_permission_reject_tip), latestToast());
        assertTrue(follow(splash) instanceof WelcomeActivity);

        // a second launch goes straight to the splash, which asks nothing more
        Activity again = follow(start(SplashFirstActivity.class));
        assertTrue(again instanceof SplashNewActivity);
        // No new dialog is shown, so the latest recorded one is no longer showing.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void offlineLaunchShowsNetworkDialogAndCancelGoesOn() {
        // The protocol is marked as agreed, so the network dialog is the first dialog shown.
        SharedPreferencesUtil.getInstance().put("first_show_protocol", true);
        // With every network cleared, the connectivity service reports no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        Activity splash = start(SplashNewActivity.class);
        assertEquals(splash.getString(R.string.base_network_title),
                ((TextView) latestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        clickInDialog(R.id.tv_dialog_cancel);
        answerPermissions(splash, PackageManager.PERMISSION_GRANTED);
        assertTrue(follow(splash) instanceof WelcomeActivity);
    }

    /** Answers the activity's last permission request as the user would. */
    private void answerPermissions(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, all set to the same value.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs whatever the activity posts in response, such as its next `startActivity`.
        idle();
    }
}
