/*
 * Drives the sign-in screens end to end against the local server set up by AppTestCase. Each test
 * starts an activity, types into its fields and clicks, then uses follow or waitForNextActivity to
 * check which screen opens next and with which extras. The stored "user" preference is the state
 * the screens share: tests expect it empty after a failed login and filled with the server's user
 * after a successful one. signIn() seeds it for tests that start past the login. The @After hook
 * keeps the looper draining so late replies are handled before the next test starts.
 */
package com.example.eastsound;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.ui.activity.BindPhoneActivity;
import com.example.eastsound.ui.activity.BindTeacherActivity;
import com.example.eastsound.ui.activity.HomeFragment;
import com.example.eastsound.ui.activity.ImproveInformationActivity;
import com.example.eastsound.ui.activity.LoginActivity;
import com.example.eastsound.ui.activity.MainNewActivity;
import com.example.eastsound.ui.activity.MineFragment;
import com.example.eastsound.ui.activity.SplashFirstActivity;
import com.example.eastsound.ui.activity.SplashNewActivity;
import com.example.eastsound.ui.activity.WelcomeActivity;
import com.example.eastsound.util.AppUtils;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in: login, launch routing, the main tabs, WeChat sign-in with a phone, no server. */
public class SignInTest extends AppTestCase {

    /** Lets the answers still on their way land while the screens live (they would reach the next test). */
    @After
    public void letAnswersLand() throws InterruptedException {
        // Fifteen rounds of idle plus a 20 ms sleep give about 300 ms of real time for replies
        // arriving on other threads. idle alone only runs what is already queued.
        for (int i = 0; i < 15; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * The id must name an EditText in the activity's current layout, or the cast fails.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Call only after a successful sign-in: with an empty "user" preference Gson yields null, and
     * the getters used on the result would throw.
     */
    private static LoginUserBean storedUser() {
        return new Gson().fromJson(SharedPreferencesUtil.getInstance().getString("user"), LoginUserBean.class);
    }

    /**
     * Tab fragments are found by the string form of their radio button's id, so this is null for a
     * tab never opened.
     */
    private static Fragment tab(Activity main, int id) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
    }

    private void clickAndWaitForToast(Activity activity, int id) {
        // Resetting first keeps a toast from an earlier step from ending the wait, so the wait
        // ends only on a toast raised by this click.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void loginWithSeededAccountOpensHomeAndWrongPasswordStays() {
        Activity welcome = start(WelcomeActivity.class);
        welcome.findViewById(R.id.tv_login).performClick();
        Activity login = follow(welcome);
        assertTrue(login instanceof LoginActivity);

        type(login, R.id.et_phone_num, PHONE);
        type(login, R.id.et_password, "wrong9");
        clickAndWaitForToast(login, R.id.tv_login);
        assertEquals("手机号或密码错误", latestToast());
        // A refused login keeps the screen open and stores no user.
        assertFalse(login.isFinishing());
        assertEquals("", SharedPreferencesUtil.getInstance().getString("user"));

        type(login, R.id.et_password, PASSWORD);
        // No toast wait here, because success leaves the screen and follow picks up the started
        // main activity.
        login.findViewById(R.id.tv_login).performClick();
        Activity main = follow(login);
        assertTrue(main instanceof MainNewActivity);
        // The seeded account comes back as user "1", and the stored bean keeps the password and
        // phone that were typed.
        assertEquals("1", storedUser().getUser_id());
        assertEquals(PASSWORD, storedUser().getPassword());
        assertEquals(PHONE, storedUser().getMobile());
        assertTrue(tab(main, R.id.rb_tab_1) instanceof HomeFragment);
        assertTrue(tab(main, R.id.rb_tab_1).isVisible());
    }

    @Test
    public void loginFromTeacherLinkGoesOnToBindThatTeacher() {
        // With a teacherNo extra, a successful login is expected to go to BindTeacherActivity
        // carrying the same number rather than to the main screen.
        Activity login = start(LoginActivity.class, new Intent().putExtra("teacherNo", "T1001"));
        type(login, R.id.et_phone_num, PHONE);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        Intent next = waitForNextActivity(login);
        assertEquals(BindTeacherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T1001", next.getStringExtra("teacherNo"));
    }

    @Test
    public void launchWithStoredUserOpensMainAndMainWithoutUserOpensLogin() {
        signIn();
        // Marks the current version's first open and the protocol as already seen, and grants
        // storage, so the splash chain goes straight on. The key is built from the app's version
        // name, so it must match the one the splash screens read.
        SharedPreferencesUtil.getInstance().put("first_time_open" + AppUtils.getVersionName(RuntimeEnvironment.getApplication()), true);
        SharedPreferencesUtil.getInstance().put("first_show_protocol", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity splash = follow(start(SplashFirstActivity.class));
        assertTrue(splash instanceof SplashNewActivity);
        assertTrue(follow(splash) instanceof MainNewActivity);

        // With the user cleared, MainNewActivity must send the app to login and finish itself.
        SharedPreferencesUtil.getInstance().put("user", "");
        Activity main = start(MainNewActivity.class);
        assertTrue(follow(main) instanceof LoginActivity);
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabSwitchHidesAndKeepsEachFragment() {
        signIn();
        Activity main = start(MainNewActivity.class);
        Fragment home = tab(main, R.id.rb_tab_1);
        main.findViewById(R.id.rb_tab_2).performClick();
        // idle lets the tab's fragment transaction commit before the tag lookup.
        idle();
        Fragment mine = tab(main, R.id.rb_tab_2);
        assertTrue(mine instanceof MineFragment);
        assertTrue(mine.isVisible());
        assertTrue(home.isAdded() && home.isHidden());

        main.findViewById(R.id.rb_tab_1).performClick();
        idle();
        // assertSame shows the home fragment was kept hidden and reused, not recreated.
        assertSame(home, tab(main, R.id.rb_tab_1));
        assertTrue(home.isVisible());
        assertTrue(mine.isAdded() && mine.isHidden());
    }

    @Test
    public void weixinSignInBindsPhoneThenImproveInformationThenMain() {
        Activity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_weixin_login).performClick();
        Activity bind = follow(login);
        assertTrue(bind instanceof BindPhoneActivity);

        // Three checks that each end in a toast: an empty number, a seven-digit number, then a
        // valid number with Next pressed before any code was requested.
        clickAndWaitForToast(bind, R.id.tv_get_vercode);
        assertEquals(bind.getString(R.string.txt_please_first_input_telephone), latestToast());
        type(bind, R.id.et_phone_num, "1390000");
        clickAndWaitForToast(bind, R.id.tv_get_vercode);
        assertEquals(bind.getString(R.string.txt_please_input_valid_telephone), latestToast());
        type(bind, R.id.et_phone_num, "13900000009");
        clickAndWaitForToast(bind, R.id.tv_next);
        assertEquals(bind.getString(R.string.txt_please_first_get_vcode), latestToast());

        bind.findViewById(R.id.tv_get_vercode).performClick();
        // The label ending with the repeat-later text means the countdown started, so the server
        // accepted the request.
        waitUntil(() -> text(bind, R.id.tv_get_vercode).endsWith(bind.getString(R.string.txt_repeat_later)));
        // The code is never shown in the app, so it is read by reflection from the server store's
        // "codes" map, keyed by phone number.
        Map<String, String> codes = ReflectionHelpers.getField(server().store, "codes");
        type(bind, R.id.et_vcode, codes.get("13900000009"));
        bind.findViewById(R.id.tv_next).performClick();
        Activity improve = follow(bind);
        assertTrue(improve instanceof ImproveInformationActivity);
        assertEquals("13900000009", storedUser().getMobile());
        // Binding a new number creates a user other than the seeded one.
        assertNotEquals("1", storedUser().getUser_id());
        assertEquals("13900000009", text(improve, R.id.tv_phone));

        improve.findViewById(R.id.tv_next).performClick();
        assertTrue(follow(improve) instanceof MainNewActivity);
    }

    @Test
    public void codeRefusedByServerShowsSendFailed() {
        Activity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_weixin_login).performClick();
        Activity bind = follow(login);
        type(bind, R.id.et_phone_num, "1390000000x");
        bind.findViewById(R.id.tv_get_vercode).performClick();
        // The test expects this number to be refused by the server, which the button reports by
        // showing the send-failed text instead of a countdown.
        waitUntil(() -> text(bind, R.id.tv_get_vercode).equals(bind.getString(R.string.txt_send_failed)));
    }

    @Test
    public void serverDownEndsInNetworkDialog() {
        stopServer();
        Activity login = start(LoginActivity.class);
        type(login, R.id.et_phone_num, PHONE);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        // With the server stopped, the login call fails and ends in the network dialog, and
        // nothing is stored.
        assertEquals(login.getString(R.string.base_network_title), waitForDialogTitle());
        assertEquals("", SharedPreferencesUtil.getInstance().getString("user"));
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
