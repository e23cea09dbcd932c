/*
 * Exercises the home tab of `MainNewActivity`, and the notice and web screens it leads to, against
 * the server from `server()`. Server state is set up by editing the `served()` JSON in place and
 * by reaching into `server().store` by reflection: its "users" map and its `addTraining` method.
 * On the app side, flags in `SharedPreferencesUtil` decide which launch popups appear, and
 * `popupsSeen()` sets them all for tests that are not about popups. Most tests start the home
 * screen with `home()`, which waits for the banner dots as the sign that its data arrived. They
 * then tap and check the next activity's intent, dialog texts, popup windows or web-view loads.
 * Posting the "unbindTeacherSuccess" event makes a live home screen reload, and `letAnswersLand()`
 * runs after every test.
 */
package com.example.eastsound;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.eastsound.ui.activity.AutogenicTrainActivity;
import com.example.eastsound.ui.activity.BannerWebViewActivity;
import com.example.eastsound.ui.activity.BindTeacherActivity;
import com.example.eastsound.ui.activity.ClearLevelTestActivtiy;
import com.example.eastsound.ui.activity.HomeworkListActivity;
import com.example.eastsound.ui.activity.MainNewActivity;
import com.example.eastsound.ui.activity.NoticeActivity;
import com.example.eastsound.ui.activity.TrainReportNewActivity;
import com.example.eastsound.ui.activity.WebViewActivity;
import com.example.eastsound.ui.activity.WebViewContentActivity;
import com.example.eastsound.util.AppUtils;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab: figures, banners, teacher row, popups and their routes, notices, web pages. */
public class HomeTest extends AppTestCase {
    /**
     * The link the first served banner opens, reused as the link given to `WebViewActivity`
     * directly.
     */
    private static final String BANNER_PAGE = "http://127.0.0.1:8866/files/banner.html";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preference store the app reads, so flags written here change what the next home
     * screen shows.
     */
    private final SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();

    /** Lets the answers still on their way land while the screens live (they would reach the next test). */
    @After
    public void letAnswersLand() throws InterruptedException {
        // About 300 ms in all. The real sleep lets the network threads finish, and `idle()` runs
        // the callbacks they post on the main looper.
        for (int i = 0; i < 15; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    // ---- server state set up the way the other areas' calls would leave it

    private JsonObject seeded(String list, int index) {
        // Returns the served element itself, so an edit shows in every later answer that uses that
        // list.
        return served().getAsJsonArray(list).get(index).getAsJsonObject();
    }

    private JsonObject user1() {
        // The store's private user map, keyed by user id. Its objects are live, so properties
        // added or removed here change later answers.
        Map<String, JsonObject> users = ReflectionHelpers.getField(server().store, "users");
        return users.get("1");
    }

    private void bindTeacher() {
        // With a teacher id set, home shows that teacher, and the teacher dialog shows only the
        // date part of the bind date.
        user1().addProperty("teacher_id", "501");
        user1().addProperty("bind_date", "2026-11-20 09:30:00");
    }

    private void train(String type, int seconds, int words, int score) {
        JsonObject t = new JsonObject();
        t.addProperty("user_id", "1");
        t.addProperty("type", type);
        t.addProperty("seconds", seconds);
        t.addProperty("words", words);
        t.addProperty("score", score);
        // The training is added through the store's `addTraining`, as the training screens' own
        // calls would do it.
        ReflectionHelpers.callInstanceMethod(server().store, "addTraining", ClassParameter.from(JsonObject.class, t));
    }

    // ---- app side

    private void popupsSeen() {
        // The update flag carries the app's version name, so it holds only for the installed
        // version.
        prefs.put("home_update_dialog" + AppUtils.getVersionName(app), true);
        prefs.put("home_test_dialog1", true);
        prefs.put("home_activity_dialog11", true);
    }

    private Activity home() {
        Activity main = start(MainNewActivity.class);
        // The banner dots are built only after the home data has arrived.
        waitUntil(() -> ((ViewGroup) main.findViewById(R.id.ll_banner_indicator)).getChildCount() > 0);
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void waitForDialog(String title) {
        // Other dialogs, such as loading ones, may come first, so the test waits until the showing
        // dialog has a title view with this exact text.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && latestDialog().findViewById(R.id.tv_dialog_title) != null
                && title.equals(((TextView) latestDialog().findViewById(R.id.tv_dialog_title)).getText().toString()));
    }

    private String dialogText() {
        return ((TextView) latestDialog().findViewById(R.id.tv_dialog_content)).getText().toString();
    }

    private Intent opened(Activity from, int id) {
        from.findViewById(id).performClick();
        return waitForNextActivity(from);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void layOut(View view) {
        // An exact 480 by 800 portrait size, enough for the pager or list to create its child
        // views.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private PopupWindow latestPopup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void homeShowsWhatTheUserTrained() {
        signIn();
        popupsSeen();
        // 150 + 90 seconds make 4 minutes, 5 + 3 words make 8, and the recent test score shown is
        // the 76 of the type "7" record. Both records are on the same day.
        train("1", 150, 5, 60);
        train("7", 90, 3, 76);
        Activity main = home();
        assertEquals("1", text(main, R.id.tv_train_days));
        assertEquals("4", text(main, R.id.tv_train_min));
        assertEquals("8", text(main, R.id.tv_train_words));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(main, R.id.tv_last_train));
        assertEquals("76", text(main, R.id.tv_recent_test_score));
        assertEquals("0", text(main, R.id.tv_uncomplete_work));
        assertEquals(main.getString(R.string.txt_bind_teacher), text(main, R.id.tv_teacher_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_notice).getVisibility());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.ll_banner_indicator)).getChildCount());
    }

    @Test
    public void bannerTapOpensPageThatGoesBackSharesAndSavesPictures() {
        signIn();
        popupsSeen();
        Activity main = home();
        // The banner's first child is its `ViewPager`, and page 0 exists only after layout.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        layOut(pager);
        pager.getChildAt(0).performClick();
        Activity page = follow(main);
        assertTrue(page instanceof BannerWebViewActivity);
        // The page's web view sits two levels down inside `R.id.container`.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0)).getChildAt(0);
        assertEquals(BANNER_PAGE, shadowOf(web).getLastLoadedUrl());

        // the page arrives: its title shows, and a long press on its picture offers saving it
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "活动");
        assertEquals("活动", text(page, R.id.tv_title));
        // An image hit makes the long press offer the save popup, and its cancel button dismisses
        // it.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "http://127.0.0.1:8866/files/banner1.png"));
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        PopupWindow save = latestPopup();
        assertTrue(save.isShowing());
        save.getContentView().findViewById(R.id.tv_cancel).performClick();
        assertFalse(save.isShowing());

        page.findViewById(R.id.tv_right).performClick();
        // The share popup's button starts sharing. `comeBack()` returns to the page, which then
        // toasts success.
        latestPopup().getContentView().findViewById(R.id.im_weixin).performClick();
        idle();
        comeBack(page);
        assertEquals(page.getString(R.string.txt_share_success), latestToast());

        backGoesBackThenCloses(page, web);
    }

    @Test
    public void teacherRowBindsOrShowsTheTeacher() {
        signIn();
        popupsSeen();
        Activity main = home();
        // With no teacher bound, the teacher row opens the binding screen.
        assertEquals(BindTeacherActivity.class.getName(), screen(opened(main, R.id.rl_bind_teacher)));

        bindTeacher();
        Activity again = home();
        assertEquals("王老师", text(again, R.id.tv_teacher_name));
        again.findViewById(R.id.rl_bind_teacher).performClick();
        waitForDialog(again.getString(R.string.base_teacher_info_title));
        // The dialog fills in the teacher's name, the centre name and the bind date without its
        // time.
        assertEquals(again.getString(R.string.base_teacher_info_content, "王老师", "东声语言训练中心", "2026-11-20"), dialogText());
    }

    @Test
    public void popupsComeOneLaunchAfterAnotherAndOncePerUser() {
        signIn();
        String version = AppUtils.getVersionName(app);
        start(MainNewActivity.class);
        // The first launch offers the update, with the version from the server. Its flag is set as
        // soon as it shows.
        waitForDialog(app.getString(R.string.base_update_title));
        assertEquals(app.getString(R.string.base_update_content, "1.10.0"), dialogText());
        assertTrue(prefs.getBoolean("home_update_dialog" + version));
        clickInDialog(R.id.tv_dialog_cancel);

        Activity second = start(MainNewActivity.class);
        // The update flag is already set, so the next launch moves on to the pronunciation test
        // popup. Confirming it opens the test.
        waitForDialog(app.getString(R.string.base_pronunciation_title));
        assertTrue(prefs.getBoolean("home_test_dialog1"));
        clickInDialog(R.id.tv_dialog_confirm);
        assertEquals(ClearLevelTestActivtiy.class.getName(), screen(waitForNextActivity(second)));

        start(MainNewActivity.class);
        waitForDialog("寒假训练营");
        // The bulletin popup's flag is still unset while it shows and is set only once it is
        // dismissed.
        assertFalse(prefs.getBoolean("home_activity_dialog11"));
        clickInDialog(R.id.tv_dialog_cancel);
        assertTrue(prefs.getBoolean("home_activity_dialog11"));
    }

    @Test
    public void newerReleaseWithTwoDigitPartIsOffered() {
        signIn();
        // The installed version becomes 1.9.0. "1.10.0" must then count as newer part by part,
        // since 10 > 9 even though the text "1.10" sorts before "1.9".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        start(MainNewActivity.class);
        waitForDialogTitle();
        assertEquals(app.getString(R.string.base_update_content, "1.10.0"), dialogText());
    }

    @Test
    public void bulletinButtonOpensTheScreenOfItsCode() {
        signIn();
        popupsSeen();
        String[][] routes = {
                {"pronounceTest", "ClearLevelTestActivtiy"}, {"logicalTrain", "SelectTrainStoryActivity"},
                {"balloomTrain", "BalloonNewActivity"}, {"syllableRoad", "RoadNewActivity"},
                {"sceneTrain", "SelectTrainSceneActivity"}, {"taircraftTrain", "AircraftNewActivity"},
                {"notificationMessage", "NoticeActivity"}, {"classfyRoad", "VocabularyRoadNewActivity"},
                {"vipInfo", "VipInfoActivity"}, {"trainReport", "TrainReportActivity"},
                {"", "WebViewActivity", "https://m.speechapp.example"},
                {"www.example.com/camp", "WebViewActivity", "http://www.example.com/camp"}};
        JsonObject bulletin = seeded("bulletins", 0);
        for (int i = 0; i < routes.length; i++) {
            // A new id on every round makes the bulletin unseen again, so its popup comes back at
            // each launch.
            bulletin.addProperty("id", "route" + i);
            bulletin.addProperty("url", routes[i][0]);
            Activity main = start(MainNewActivity.class);
            waitForDialog("寒假训练营");
            clickInDialog(R.id.tv_dialog_confirm);
            Intent next = waitForNextActivity(main);
            // The url code is the failure message, which names the route that went wrong.
            assertEquals(routes[i][0], "com.example.eastsound.ui.activity." + routes[i][1], screen(next));
            if (routes[i].length > 2) {
                assertEquals(routes[i][2], next.getStringExtra("linkurl"));
            }
        }
    }

    @Test
    public void entryButtonsOpenTheirScreensAndHomeworkNeedsATeacher() {
        signIn();
        popupsSeen();
        Activity main = home();
        assertEquals(ClearLevelTestActivtiy.class.getName(), screen(opened(main, R.id.tv_enter_the_test)));
        assertEquals(AutogenicTrainActivity.class.getName(), screen(opened(main, R.id.tv_start_training)));
        Intent report = opened(main, R.id.sl_report);
        assertEquals(TrainReportNewActivity.class.getName(), screen(report));
        // No teacher is bound yet, so the report screen is told `isHasTeacher` false. Homework
        // only shows the bind-course dialog.
        assertFalse(report.getBooleanExtra("isHasTeacher", true));
        main.findViewById(R.id.tv_finish_work).performClick();
        assertEquals(main.getString(R.string.base_bind_course_content), dialogText());

        bindTeacher();
        Activity withTeacher = home();
        assertEquals(HomeworkListActivity.class.getName(), screen(opened(withTeacher, R.id.tv_finish_work)));
        // With a teacher bound, homework opens its list and the report screen gets `isHasTeacher`
        // true.
        assertTrue(opened(withTeacher, R.id.sl_report).getBooleanExtra("isHasTeacher", false));
    }

    @Test
    public void readingTheNoticesTakesTheDotAway() {
        signIn();
        popupsSeen();
        Activity main = home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_notice).getVisibility());
        main.findViewById(R.id.rl_notice).performClick();
        Activity notices = follow(main);
        assertTrue(notices instanceof NoticeActivity);
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        assertEquals("训练提醒", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        list.getChildAt(0).performClick();
        Activity content = follow(notices);
        assertTrue(content instanceof WebViewContentActivity);
        WebView web = content.findViewById(R.id.mWebView);
        // The notice's HTML content is handed to the web view through `loadDataWithBaseURL`.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<p>小明，你已经三天没有训练了"));
        list.getChildAt(1).performClick();
        assertTrue(follow(notices) instanceof WebViewContentActivity);
        // Opening each notice marks it read on user 1 on the server, after which a new home screen
        // hides the notice dot.
        waitUntil(() -> user1().has("read_1") && user1().has("read_2"));

        Activity back = home();
        assertEquals(View.GONE, back.findViewById(R.id.view_notice).getVisibility());
    }

    @Test
    public void noticeWithoutTemplateTypeShowsAndItsPageKeepsColourAndPercent() {
        signIn();
        String html = "<p style=\"color:#ff6600\">本周完成 100% 训练</p>";
        // Served notice 1 loses its template type and gets HTML with an inline colour and a
        // percent sign. It must still be listed, and its content must reach the web view
        // unchanged.
        seeded("notices", 1).remove("template_type");
        seeded("notices", 1).addProperty("content", html);
        Activity notices = start(NoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        list.getChildAt(0).performClick();
        WebView web = follow(notices).findViewById(R.id.mWebView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith(html));
    }

    /** Back goes back in the page's history while it has one, then closes the screen. */
    private void backGoesBackThenCloses(Activity page, WebView web) {
        // While the page has history, back steps back once and leaves the screen open. Without
        // history, it closes the screen.
        shadowOf(web).setCanGoBack(true);
        page.findViewById(R.id.rl_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.findViewById(R.id.rl_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webViewActivityLoadsTheLinkAndGoesBack() {
        Activity page = start(WebViewActivity.class, new Intent().putExtra("linkurl", BANNER_PAGE));
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(BANNER_PAGE, shadowOf(web).getLastLoadedUrl());
        backGoesBackThenCloses(page, web);
    }

    @Test
    public void unbindingOnTheMineTabReloadsHome() {
        signIn();
        popupsSeen();
        bindTeacher();
        Activity main = home();
        assertEquals("王老师", text(main, R.id.tv_teacher_name));
        // The teacher is removed on the server before the event, so the reload that the event
        // starts finds no teacher.
        user1().remove("teacher_id");
        EventBus.getDefault().post("unbindTeacherSuccess");
        waitUntil(() -> main.getString(R.string.txt_bind_teacher).equals(text(main, R.id.tv_teacher_name)));
    }

    @Test
    public void shorterBannerListAfterTheBannerMovedOnReplacesIt() {
        signIn();
        popupsSeen();
        Activity main = home();
        // Three seconds let the banner move on from its first page before the list is shortened to
        // one entry. The reload must then rebuild it with one dot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        served().getAsJsonArray("banners").remove(1);
        EventBus.getDefault().post("unbindTeacherSuccess");
        waitUntil(() -> ((ViewGroup) main.findViewById(R.id.ll_banner_indicator)).getChildCount() == 1);

        // no banner at all: no dots, and the figures still show
        served().getAsJsonArray("banners").remove(0);
        // A training added before the next reload shows that the figures still load when there are
        // no banners.
        train("1", 60, 1, 50);
        EventBus.getDefault().post("unbindTeacherSuccess");
        waitUntil(() -> "1".equals(text(main, R.id.tv_train_days)));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ll_banner_indicator)).getChildCount());
    }
}
