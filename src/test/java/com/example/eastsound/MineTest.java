/*
 * Robolectric tests of the Mine tab and the screens it leads to: profile, teacher binding, the
 * bind deep link, settings, password and phone changes, account cancellation, the about page,
 * classes and feedback. The tests mix UI clicks with direct HTTP calls through `call`, which
 * change the server's state behind the app's back. The change is then seen after a resume or on a
 * freshly opened screen. Dialogs and toasts are found among everything Robolectric has recorded.
 * `settleHome` waits out the home tab's own requests before a test ends.
 */
package com.example.eastsound;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.eastsound.ui.activity.*;
import com.example.eastsound.util.AppUtils;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab and the screens it opens. */
public class MineTest extends AppTestCase {

    /** Calls the stand-in directly, as another device of the same account would; answers its "code". */
    static String call(String method, String... keysAndValues) throws Exception {
        // Posts a URL-encoded form and returns the answer's "code". Values are encoded but keys
        // are not. For example, `login` returns "0" for valid credentials and "20001" once the
        // account is cancelled.
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        return answer.get("code").getAsString();
    }

    private static void bindOnServer() throws Exception {
        assertEquals("0", call("bindTeacher", "teacherId", "501", "user_id", "1"));
    }

    private String toast() {
        // Returns "" rather than failing when no toast has appeared yet, so it can be polled
        // inside `waitUntil`.
        return ShadowToast.getLatestToast() == null ? "" : latestToast();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lays the whole list out at once, as a scroll to its end would. */
    private void layOut(View list) {
        // A 30000-pixel height binds every row. Reaching the end of the list triggers the
        // adapter's load-more.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
    }

    private void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets click handlers that post work finish before the next check.
        idle();
    }

    /** Confirms the shown dialog whose title or content is the given text. */
    private void confirmDialog(String text) {
        waitUntil(() -> dialog(text) != null);
        dialog(text).findViewById(R.id.tv_dialog_confirm).performClick();
        idle();
    }

    private Dialog dialog(String text) {
        // Scans every dialog shown so far and returns the first one still showing whose title or
        // content equals `text`. Returns null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.tv_dialog_title);
            TextView content = d.findViewById(R.id.tv_dialog_content);
            if (d.isShowing() && ((title != null && text.equals(title.getText().toString()))
                    || (content != null && text.equals(content.getText().toString())))) {
                return d;
            }
        }
        return null;
    }

    private boolean toastShown(String text) {
        for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Only toasts with a custom view holding `tv_content` can match; text-only toasts are
            // skipped. Unlike `toast`, this finds a message even after later toasts have been
            // shown.
            TextView content = t.getView() == null ? null : t.getView().findViewById(R.id.tv_content);
            if (content != null && text.equals(content.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private View mineTab(Activity main) {
        ((RadioButton) main.findViewById(R.id.rb_tab_2)).performClick();
        idle();
        // The tab fragments are tagged with their radio button's id as a string.
        Fragment mine = ((MainNewActivity) main).getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_tab_2));
        return mine.getView();
    }

    /** Waits for the home tab's figures and first popup check, whose answers must not reach a closed screen. */
    private void settleHome(Activity main, String teacher) {
        // `teacher` is the text the home tab must show in place of a teacher name. Waiting for
        // either popup flag means the first popup check has answered.
        View home = ((MainNewActivity) main).getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_tab_1)).getView();
        waitUntil(() -> text(home, R.id.tv_teacher_name).equals(teacher));
        waitUntil(() -> SharedPreferencesUtil.getInstance().getBoolean("home_update_dialog" + AppUtils.getVersionName(
                RuntimeEnvironment.getApplication()), false) || SharedPreferencesUtil.getInstance().getBoolean("home_test_dialog1", false));
    }

    public static class Events {
        final List<String> posted = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            posted.add(event);
        }
    }

    @Test
    public void mineTabShowsProfileOnEveryResume() throws Exception {
        signIn();
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<MainNewActivity> controller = Robolectric.buildActivity(MainNewActivity.class).setup();
        try {
            View mine = mineTab(controller.get());
            waitUntil(() -> text(mine, R.id.tv_name).equals("小明"));
            assertEquals("非会员", text(mine, R.id.tv_member_type));
            assertEquals("当前老师：无", text(mine, R.id.tv_current_teacher));
            assertEquals("绑定", text(mine, R.id.tv_unbind));

            // The member type and the binding are changed on the server only. The tab shows them
            // after `pause().resume()`, which makes it reload on resume.
            server().store.setMemberType("1", "2");
            bindOnServer();
            controller.pause().resume();
            waitUntil(() -> text(mine, R.id.tv_current_teacher).equals("当前老师：王老师"));
            assertEquals("会员", text(mine, R.id.tv_member_type));
            assertEquals("解绑", text(mine, R.id.tv_unbind));
            settleHome(controller.get(), "王老师");
        } finally {
            // Destroys the activity even when an assertion failed.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void unbindTeacherPostsEventAndOffersBindingAgain() throws Exception {
        signIn();
        bindOnServer();
        Events events = new Events();
        // Registered before the main screen starts so the unbind event is caught; it is
        // unregistered in `finally`.
        EventBus.getDefault().register(events);
        try {
            Activity main = start(MainNewActivity.class);
            View mine = mineTab(main);
            waitUntil(() -> text(mine, R.id.tv_unbind).equals("解绑"));
            mine.findViewById(R.id.tv_unbind).performClick();
            confirmDialog(main.getString(R.string.base_unbind_content));
            waitUntil(() -> text(mine, R.id.tv_unbind).equals("绑定"));
            assertTrue(events.posted.contains("unbindTeacherSuccess"));
            assertEquals("当前老师：无", text(mine, R.id.tv_current_teacher));

            // Once unbound, the same button opens the bind screen instead.
            mine.findViewById(R.id.tv_unbind).performClick();
            assertEquals(BindTeacherActivity.class.getName(), waitForNextActivity(main).getComponent().getClassName());
            settleHome(main, main.getString(R.string.txt_bind_teacher));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void bindTeacherByNumberThenHomeAndMineShowTheTeacher() {
        signIn();
        Activity bind = start(BindTeacherActivity.class);
        // An empty number is refused on the spot. An unknown number is refused only after the
        // server answers, hence the wait.
        click(bind, R.id.tv_next);
        assertEquals(bind.getString(R.string.txt_please_input_teacher_no), toast());
        type(bind, R.id.et_train_num, "T9999");
        click(bind, R.id.tv_next);
        waitUntil(() -> toast().equals(bind.getString(R.string.txt_teacher_no_error)));

        type(bind, R.id.et_train_num, "T1001");
        click(bind, R.id.tv_next);
        Activity confirm = follow(bind);
        assertTrue(confirm instanceof BindTeacherConfirmActivity);
        assertEquals("王老师", text(confirm, R.id.tv_teacher_name));
        click(confirm, R.id.ll_next);
        Activity main = follow(confirm);
        assertTrue(main instanceof MainNewActivity);
        View mine = mineTab(main);
        waitUntil(() -> text(mine, R.id.tv_current_teacher).equals("当前老师：王老师"));
        settleHome(main, "王老师");
    }

    @Test
    public void deepLinkRoutesBySignInAndBinding() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("eastsound://bind?type=trainno&teacherNo=T1001"));
        assertEquals(SecondActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);

        // Without a signed-in user, the link goes to login and passes the teacher number on.
        Intent login = waitForNextActivity(start(SecondActivity.class, new Intent(link)));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("T1001", login.getStringExtra("teacherNo"));

        signIn();
        // Signed in but unbound, the link opens the bind screen with jumptype "weblink" and the
        // number already filled in.
        Activity bind = follow(start(SecondActivity.class, new Intent(link)));
        assertTrue(bind instanceof BindTeacherActivity);
        assertEquals("weblink", bind.getIntent().getStringExtra("jumptype"));
        assertEquals("T1001", text(bind, R.id.et_train_num));

        bindOnServer();
        // Once bound, the link opens the main screen with the already-bound toast.
        Intent main = waitForNextActivity(start(SecondActivity.class, new Intent(link)));
        assertEquals(MainNewActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(bind.getString(R.string.txt_binded_teacher), toast());

        // the bind state cannot be read: the main screen opens all the same
        stopServer();
        Intent offline = waitForNextActivity(start(SecondActivity.class, new Intent(link)));
        assertEquals(MainNewActivity.class.getName(), offline.getComponent().getClassName());
    }

    @Test
    public void settingsShowAndClearCacheAndLogOut() throws Exception {
        signIn();
        // A 4096-byte file in the cache dir makes the shown cache size non-zero.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        Activity setting = start(SettingActivity.class);
        assertFalse(text(setting, R.id.tv_memory_catch).equals("0.0KB"));
        click(setting, R.id.rl_clear_catch);
        confirmDialog(setting.getString(R.string.base_clear_cache_content));
        assertEquals("0.0KB", text(setting, R.id.tv_memory_catch));
        assertFalse(cached.exists());

        click(setting, R.id.tv_logout);
        confirmDialog(setting.getString(R.string.txt_sure_login_out));
        assertEquals("", SharedPreferencesUtil.getInstance().getString("user"));
        Intent welcome = waitForNextActivity(setting);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // Logout clears the stored user and starts the welcome screen with
        // `FLAG_ACTIVITY_CLEAR_TASK`.
        assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void changePasswordChecksInOrderThenOnlyTheNewOneSignsIn() {
        signIn();
        Activity modify = start(ModifyPasswordActivity.class);
        // Each row holds phone, new password, repeat and the expected toast. The checks run in
        // this order: with everything empty, the phone message is the one shown. The second row's
        // phone has only ten digits.
        String[][] steps = {
                {"", "", "", modify.getString(R.string.txt_please_first_input_telephone)},
                {"1380000000", "", "", modify.getString(R.string.txt_please_input_valid_telephone)},
                {PHONE, "", "", modify.getString(R.string.txt_please_input_new_password)},
                {PHONE, "123456", "", modify.getString(R.string.txt_please_input_password_format)},
                {PHONE, "new123", "", modify.getString(R.string.txt_please_input_new_password_again)},
        };
        for (String[] step : steps) {
            // All three fields are retyped on every step, so no earlier value carries over.
            type(modify, R.id.et_phone_num, step[0]);
            type(modify, R.id.et_new_password, step[1]);
            type(modify, R.id.et_re_password, step[2]);
            click(modify, R.id.tv_finish);
            assertEquals(step[3], toast());
        }
        type(modify, R.id.et_re_password, "new123");
        click(modify, R.id.tv_finish);
        Activity login = follow(modify);
        assertTrue(login instanceof LoginActivity);
        // A successful change clears the stored user and opens login with `loginType` 0.
        assertEquals(0, login.getIntent().getIntExtra("loginType", -1));
        assertEquals("", SharedPreferencesUtil.getInstance().getString("user"));

        type(login, R.id.et_phone_num, PHONE);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.tv_login);
        waitUntil(() -> toast().equals("手机号或密码错误"));
        // The old password is refused and only the new one signs in.
        type(login, R.id.et_password, "new123");
        click(login, R.id.tv_login);
        assertEquals(MainNewActivity.class.getName(), waitForNextActivity(login).getComponent().getClassName());
    }

    @Test
    public void mismatchedPasswordConfirmationIsRefused() throws Exception {
        signIn();
        Activity modify = start(ModifyPasswordActivity.class);
        type(modify, R.id.et_phone_num, PHONE);
        type(modify, R.id.et_new_password, "new123");
        type(modify, R.id.et_re_password, "new124");
        click(modify, R.id.tv_finish);
        waitUntil(() -> toast().equals(modify.getString(R.string.txt_modify_password_failed_try_later)));
        // The old password still logs in, so the refused change left the account as it was.
        assertEquals("0", call("login", "mobile", PHONE, "password", PASSWORD));
    }

    @Test
    public void changePhoneNeedsAFreeNumberAndItsCode() throws Exception {
        signIn();
        Activity modify = start(ModifyTelephoneActivity.class);
        type(modify, R.id.et_telephone, PHONE);
        click(modify, R.id.tv_get_vcode);
        // A number that already belongs to an account is refused before any code is sent.
        waitUntil(() -> toast().equals("该手机号已有账号，请输入未注册过的手机号"));

        String phone = "13900000009";
        type(modify, R.id.et_telephone, phone);
        click(modify, R.id.tv_get_vcode);
        // The code the server stored for the new number is read straight from its store.
        waitUntil(() -> server().store.smsCode(phone) != null);
        type(modify, R.id.et_vcode, "123");
        click(modify, R.id.tv_finish);
        waitUntil(() -> toast().equals(modify.getString(R.string.txt_vcode_telephone_not_sure)));

        type(modify, R.id.et_vcode, server().store.smsCode(phone));
        click(modify, R.id.tv_finish);
        waitUntil(modify::isFinishing);
        String user = SharedPreferencesUtil.getInstance().getString("user");
        // The stored user has both `mobile` and `phone` set to the new number.
        assertTrue(user.contains("\"mobile\":\"" + phone + "\"") && user.contains("\"phone\":\"" + phone + "\""));
        assertEquals("0", call("login", "mobile", phone, "password", PASSWORD));
    }

    @Test
    public void failedCodeRequestStaysVisible() {
        signIn();
        Activity modify = start(ModifyTelephoneActivity.class);
        type(modify, R.id.et_telephone, "1390000000x");
        click(modify, R.id.tv_get_vcode);
        // A number containing a letter makes the code request fail, and the button then shows the
        // send-failed text.
        waitUntil(() -> text(modify, R.id.tv_get_vcode).equals(modify.getString(R.string.txt_send_failed)));
    }

    @Test
    public void cancelAccountNeedsAgreementAndNoTeacherThenSignInIsRefused() throws Exception {
        signIn();
        Activity cancel = start(AccountCancelActivity.class);
        click(cancel, R.id.tv_click_cancellation);
        assertEquals(cancel.getString(R.string.txt_please_agree_protocol), toast());
        // Ticks the agreement, so the next click passes the local check.
        click(cancel, R.id.im_agree);

        bindOnServer();
        click(cancel, R.id.tv_click_cancellation);
        waitUntil(() -> dialog(cancel.getString(R.string.base_bind_info_content)) != null);
        // While a teacher is bound, cancellation is refused with the bind-info dialog, which is
        // dismissed here.
        dialog(cancel.getString(R.string.base_bind_info_content)).dismiss();

        assertEquals("0", call("unBindTeacher", "teacherId", "501", "user_id", "1"));
        click(cancel, R.id.tv_click_cancellation);
        confirmDialog(cancel.getString(R.string.base_cancel_account_title));
        // Looked up among all shown toasts, since later toasts may replace it as the latest.
        assertTrue(toastShown(cancel.getString(R.string.txt_be_cancelling_account)));
        Intent login = waitForNextActivity(cancel);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // After cancellation the login screen opens with `loginType` 1. Logging in with the old
        // credentials now returns "20001".
        assertEquals(1, login.getIntExtra("loginType", -1));
        assertEquals("", SharedPreferencesUtil.getInstance().getString("user"));
        assertEquals("20001", call("login", "mobile", PHONE, "password", PASSWORD));

        // The cancellation screen is still usable for opening its protocol.
        click(cancel, R.id.tv_account_cancel_protocol);
        Activity protocol = follow(cancel);
        assertTrue(protocol instanceof AccountCancelProtocolActivity);
        assertTrue(text(protocol, R.id.tv_protocol).contains("《朗朗学说话账户注销协议》"));
    }

    @Test
    public void aboutShowsVersionPhoneAndBothAgreements() {
        Activity about = start(AboutActivity.class);
        assertEquals("v1.0.0", text(about, R.id.tv_version));
        assertTrue(text(about, R.id.tv_contact_number).contains("0000-00000000-0000"));
        click(about, R.id.tv_private_protect_agreement);
        Activity privacy = follow(about);
        assertTrue(privacy instanceof PrivateProtectAgreementActivity);
        assertTrue(text(privacy, R.id.tv_protocol).contains("隐私保护协议"));
        click(about, R.id.tv_user_service_protocol);
        Activity service = follow(about);
        assertTrue(service instanceof UserServiceProtocolActivity);
        assertTrue(text(service, R.id.tv_protocol).contains("用户服务协议"));
    }

    @Test
    public void myClassesPageRefreshAndOpenTheTeachersReports() throws Exception {
        signIn();
        // The bind and unbind cycles give the user more than one page of classes: ten first,
        // twelve after load-more.
        for (int i = 0; i < 11; i++) {
            bindOnServer();
            assertEquals("0", call("unBindTeacher", "teacherId", "501", "user_id", "1"));
        }
        // One training record for user 1 gives the detail page its count of one.
        JsonObject training = new JsonObject();
        training.addProperty("user_id", "1");
        training.addProperty("type", "0");
        server().store.addTraining(training);
        MyClassActivity classes = start(MyClassActivity.class);
        RecyclerView list = classes.findViewById(R.id.recycler_view);
        // The adapter's live data list, so its size follows each load and refresh.
        List<?> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        waitUntil(() -> rows.size() == 10);
        layOut(list);
        waitUntil(() -> rows.size() == 12);

        ReflectionHelpers.<androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener>getField(
                classes.findViewById(R.id.swipe_view), "mListener").onRefresh();
        waitUntil(() -> rows.size() == 10);

        layOut(list);
        waitUntil(() -> rows.size() == 12);
        // The first row opens the detail for teacher 501.
        list.getChildAt(0).performClick();
        Activity detail = follow(classes);
        assertTrue(detail instanceof MyClassDetailActivity);
        assertEquals("501", detail.getIntent().getStringExtra("teacherId"));
        waitUntil(() -> text(detail, R.id.tv_teacher_name).equals("老师：王老师"));
        assertEquals("上课时长：1天", text(detail, R.id.tv_attendance_time));
        assertEquals("累计训练：1次", text(detail, R.id.tv_totail_train_detail));
        assertEquals("历史训练报告（1）", text(detail, R.id.tv_history_train_report));
        click(detail, R.id.cv_history_train_report);
        Intent report = waitForNextActivity(detail);
        assertEquals(ClassTrainReportNewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("501", report.getStringExtra("teacherId"));
    }

    @Test
    public void personalInfoAndFeedbackFromTheMineTab() {
        signIn();
        Activity main = start(MainNewActivity.class);
        View mine = mineTab(main);
        mine.findViewById(R.id.cv_info).performClick();
        Activity info = follow(main);
        assertTrue(info instanceof PersonalInfoActivity);
        waitUntil(() -> text(info, R.id.tv_name).equals("小明"));
        assertEquals("非会员", text(info, R.id.tv_member_type));

        mine.findViewById(R.id.rl_feenback).performClick();
        Activity feedback = follow(main);
        assertTrue(feedback instanceof TCFeedbackActivity);
        click(feedback, R.id.tv_submit);
        assertEquals(feedback.getString(R.string.txt_please_input_feedback), toast());
        // An empty submission is refused locally, and nothing reaches the server.
        assertEquals(0, server().store.listCopy("feedback").size());
        type(feedback, R.id.et_content, "希望增加更多词语");
        click(feedback, R.id.tv_submit);
        waitUntil(feedback::isFinishing);
        JsonArray stored = server().store.listCopy("feedback");
        assertEquals("希望增加更多词语", stored.get(0).getAsJsonObject().get("content").getAsString());
        // The server stores the content together with the user's nickname.
        assertEquals("小明", stored.get(0).getAsJsonObject().get("nickname").getAsString());
        settleHome(main, main.getString(R.string.txt_bind_teacher));
    }

    @Test
    public void feedbackOpensForAUserWithNoPhoneStored() {
        // The stored user has an empty `phone` field; feedback must still open and pass "" on as
        // its phone extra.
        SharedPreferencesUtil.getInstance().put("user", "{\"user_id\":\"1\",\"user_name\":\"小明\",\"mobile\":\""
                + PHONE + "\",\"phone\":\"\",\"password\":\"" + PASSWORD + "\",\"member_type\":\"1\"}");
        Activity main = start(MainNewActivity.class);
        mineTab(main).findViewById(R.id.rl_feenback).performClick();
        Activity feedback = follow(main);
        assertTrue(feedback instanceof TCFeedbackActivity);
        assertEquals("", feedback.getIntent().getStringExtra("phone"));
        settleHome(main, main.getString(R.string.txt_bind_teacher));
    }
}
