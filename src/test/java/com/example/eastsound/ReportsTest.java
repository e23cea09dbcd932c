/*
 * Robolectric tests drive the training-report screens against the fake server from AppTestCase,
 * checking the day, week and class lists, the day and older report pages, rating, sharing and
 * failure cases. Each test signs in first, then seeds trainings with train() or today(), which
 * write into server().store before the activity under test starts. list() and clickRow() wait for
 * a RecyclerView to load, lay it out so rows get view holders, and click a row to capture the
 * Intent it starts. dayReport() opens a day report and waits until it has loaded.
 */
package com.example.eastsound;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.eastsound.ui.activity.AutogenicTrainActivity;
import com.example.eastsound.ui.activity.ClassTrainReportNewActivity;
import com.example.eastsound.ui.activity.MyClassDetailActivity;
import com.example.eastsound.ui.activity.ReportDetailActivity;
import com.example.eastsound.ui.activity.ReportDetailDayActivity;
import com.example.eastsound.ui.activity.ReportDetailWeekActivity;
import com.example.eastsound.ui.activity.TrainReportActivity;
import com.example.eastsound.ui.activity.TrainReportNewActivity;
import com.example.eastsound.ui.activity.WebViewActivity;
import com.example.eastsound.widget.MyRatingBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Training reports: lists by day and week, day/old/week reports, rating, share, class reports. */
public class ReportsTest extends AppTestCase {
    /**
     * Computed once per class load in ISO yyyy-MM-dd form, which matches the "date" strings
     * train() writes and the date shown in the list.
     */
    private static final String TODAY = LocalDate.now().toString();
    /** Two words: p and ing said well (tone 2), g and e badly (tone 1). */
    private static final String SYLLABLES = "{type:'0',train_model:'0',seconds:150,words:2,score:75,scored:["
            + "{word:'苹果',pinyin:'ping2 guo3',score:80,tone:2,phones:[{phone:'p',score:90},{phone:'íng',score:80}]},"
            + "{word:'哥哥',pinyin:'ge1 ge',score:40,tone:1,phones:[{phone:'g',score:30},{phone:'ē',score:50}]}]}";

    /** Stores a training of the signed-in user as the areas do, dated `date`; answers its id. */
    private String train(String date, String json) {
        // The JSON is parsed leniently by Gson, so the single-quoted, unquoted-key fixtures below
        // are accepted.
        JsonObject t = JsonParser.parseString(json).getAsJsonObject();
        t.addProperty("user_id", "1");
        // The id read in the return statement is not in any fixture, so addTraining must put "id"
        // on this object; otherwise get("id") would be null and getAsString would throw.
        server().store.addTraining(t);
        t.addProperty("date", date);
        t.addProperty("create_time", date + " 10:00:00");
        return t.get("id").getAsString();
    }

    /** A full day today: speech practice, a balloon run, a logic story and a homework vocabulary training. */
    private String today() {
        // Only the speech-practice id is returned, because the report pages are opened through the
        // id of this first training.
        String id = train(TODAY, SYLLABLES);
        train(TODAY, "{type:'2',train_model:'0',seconds:12,count:2,volume:66,score:70}");
        train(TODAY, "{type:'4',train_model:'0',seconds:30,score:100}");
        // train_model 3 with a work_task_id marks this one as homework; the day report counts its
        // three words apart from the two practice words.
        train(TODAY, "{type:'1',train_model:'3',work_task_id:'9',seconds:60,words:3,score:90}");
        return id;
    }

    /**
     * Waits for at least `rows` items and for the loading overlay to disappear, then measures and
     * lays out at a fixed 1000×9000 size so findViewHolderForAdapterPosition returns holders for
     * the visible rows instead of null.
     */
    private RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView rv = activity.findViewById(id);
        waitUntil(() -> rv.getAdapter().getItemCount() >= rows && activity.findViewById(R.id.include_page_loading).getVisibility() == View.GONE);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 9000);
        return rv;
    }

    /**
     * Clicks the row's inner rl_all view when the row layout has one, since that view handles the
     * click; otherwise it clicks the row itself. Returns the Intent of the activity this click
     * starts.
     */
    private Intent clickRow(Activity activity, RecyclerView rv, int position) {
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        View inner = row.findViewById(R.id.rl_all);
        (inner != null ? inner : row).performClick();
        return waitForNextActivity(activity);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private ReportDetailDayActivity dayReport(String id) {
        // isHasTeacher is always true here, so every day report built by this helper shows its
        // teacher-dependent parts.
        ReportDetailDayActivity day = start(ReportDetailDayActivity.class,
                new Intent().putExtra("reportId", id).putExtra("isHasTeacher", true));
        // The hidden loading overlay is the only sign that the report data has been bound.
        waitUntil(() -> visibility(day, R.id.include_page_loading) == View.GONE);
        return day;
    }

    @Test
    public void reportListShowsTodayAndDatedReportsAndOpensOne() {
        signIn();
        String id = today();
        // A training on a second date, so the list needs two rows: today's and this one.
        train("2026-11-02", SYLLABLES);
        TrainReportActivity reports = start(TrainReportActivity.class);
        RecyclerView rv = list(reports, R.id.recycler_view, 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(reports.getString(R.string.txt_date_training_report, TODAY),
                ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_date)).getText().toString());
        // (75 + 70 + 100 + 90) / 4 = 84 → 4.2 stars
        assertEquals("4.2", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_score)).getText().toString());
        // Row 0 is today's group; its Intent carries the speech training's id as an int extra, not
        // a string.
        Intent next = clickRow(reports, rv, 0);
        assertEquals(ReportDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Integer.parseInt(id), next.getIntExtra("id", 0));
    }

    @Test
    public void reportsByDayAndByWeekOpenTheirReports() {
        signIn();
        // Two trainings in the week of 2026-12-07 and one in the week before give three day rows
        // and two week rows.
        String first = train("2026-12-07", SYLLABLES);
        train("2026-12-09", SYLLABLES.replace("words:2", "words:3"));
        train("2026-11-30", "{type:'4',train_model:'0',seconds:30,score:100}");
        TrainReportNewActivity reports = start(TrainReportNewActivity.class, new Intent().putExtra("isHasTeacher", true));
        RecyclerView days = list(reports, R.id.rv_day, 3);
        // None of the trainings is dated today, so loading the day list also shows this toast.
        assertEquals("今日还没有练习哦", latestToast());
        // The reportId assertion shows that position 1 is the 2026-12-07 day, so the rows run
        // newest first: 12-09, 12-07, 11-30.
        Intent day = clickRow(reports, days, 1);
        assertEquals(ReportDetailDayActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(first, day.getStringExtra("reportId"));
        assertTrue(day.getBooleanExtra("isHasTeacher", false));

        // Switching to the week tab makes rv_week visible; its rows load only after the switch.
        reports.findViewById(R.id.rl_week).performClick();
        assertEquals(View.VISIBLE, visibility(reports, R.id.rv_week));
        RecyclerView weeks = list(reports, R.id.rv_week, 2);
        Intent week = clickRow(reports, weeks, 0);
        assertEquals("2026-12-07~2026-12-13", week.getStringExtra("period"));
        Activity weekReport = start(ReportDetailWeekActivity.class, week);
        // The week sums the words of its trainings: 2 + 3 = 5. Waiting on this text means the
        // whole week report has been bound.
        waitUntil(() -> text(weekReport, R.id.tv_week_counts).contains("词汇5个"));
        // Phones at 80 or above count as good and those at 50 or below as weak. The tone marks are
        // dropped in the output, so íng shows as ing and ē as e.
        assertEquals("发音好的音：p、ing\n待加强的音：g、e", text(weekReport, R.id.tv_week_syllables));
        assertEquals("掌握好的声调：二声\n待加强的声调：一声", text(weekReport, R.id.tv_week_tones));
    }

    @Test
    public void dayReportShowsEverySectionAndItsLinks() {
        signIn();
        ReportDetailDayActivity day = dayReport(today());
        // 2 comes from the practice training's words and 3 from the homework's words; the scene
        // count of 1 is that single practice training.
        assertEquals("2", text(day, R.id.tv_auto_words));
        assertEquals("1", text(day, R.id.tv_auto_scene));
        assertEquals("3", text(day, R.id.tv_work_words));
        assertEquals(View.VISIBLE, visibility(day, R.id.rl_class_train));
        // One item for each of the four phones in SYLLABLES.
        assertEquals(4, ((RecyclerView) day.findViewById(R.id.rv_learn_speak)).getAdapter().getItemCount());
        assertTrue(text(day, R.id.tv_learn_suggest).contains("舌根音 g"));
        assertTrue(text(day, R.id.tv_tone_suggest).startsWith("一声较差"));
        assertEquals(View.VISIBLE, visibility(day, R.id.sl_learn_skill));
        assertEquals("40dB", text(day, R.id.tv_volume_start));
        assertEquals("1", text(day, R.id.tv_logical_count));
        assertEquals(View.GONE, visibility(day, R.id.sl_empty_all));
        // Each link starts a new activity, and waitForNextActivity returns its Intent.
        day.findViewById(R.id.tv_do_more_practice).performClick();
        assertEquals(AutogenicTrainActivity.class.getName(), waitForNextActivity(day).getComponent().getClassName());
        day.findViewById(R.id.tv_consult).performClick();
        Intent web = waitForNextActivity(day);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("linkurl").startsWith("https://"));

        // a day with only a story: no speech, no skill → the one empty state
        ReportDetailDayActivity story = dayReport(train("2026-11-02", "{type:'4',train_model:'0',seconds:30,score:100}"));
        // A lone story gives no word or skill data, so the page shows one empty state for
        // everything and hides the per-section one.
        assertEquals(View.VISIBLE, visibility(story, R.id.sl_empty_all));
        assertEquals(View.GONE, visibility(story, R.id.sl_empty_word));
    }

    @Test
    public void oldReportDetailShowsStarsTimesGridsBarsAndSuggestions() {
        signIn();
        // This older report page takes the int id of the speech training and loads the same four
        // trainings as the day report.
        ReportDetailActivity report = start(ReportDetailActivity.class, new Intent().putExtra("id", Integer.parseInt(today())));
        // The minutes label is filled in only after the data arrives, so this wait stands for
        // "loaded".
        waitUntil(() -> text(report, R.id.tv_auto_times).equals("3分钟"));
        // With an average of 84, i.e. 4.2 stars, the fourth star uses a different drawable from
        // the fifth.
        assertEquals(R.mipmap.xing_4_1, shadowOf(report.findViewById(R.id.im_score_4).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.xing_5, shadowOf(report.findViewById(R.id.im_score_5).getBackground()).getCreatedFromResId());
        assertEquals("2个词", text(report, R.id.tv_auto_words));
        assertEquals("1分钟", text(report, R.id.tv_homework_times));
        assertEquals("0分钟", text(report, R.id.tv_class_times));
        assertEquals(View.VISIBLE, visibility(report, R.id.in_pronunciation_syllables));
        // The weak phones g and ē are listed without tone marks.
        assertEquals("建议单独加强练习：g e", text(report, R.id.tv_syllable_suggest));
        assertEquals(report.getString(R.string.txt_suggest_skill_good), text(report, R.id.tv_skill_suggest));
        assertEquals("", text(report, R.id.tv_total_suggest));
        assertEquals("5s", text(report, R.id.tv_times_start));
    }

    @Test
    public void reportIsRatedOnceAndAReloadShowsTheRatingLocked() {
        signIn();
        String id = today();
        ReportDetailDayActivity day = dayReport(id);
        // Submitting before any star is picked is refused with a dialog, and nothing is sent.
        day.findViewById(R.id.tv_assessment_submit).performClick();
        assertEquals(day.getString(R.string.txt_hasnt_assessment),
                ((TextView) latestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        MyRatingBar content = day.findViewById(R.id.bar_train_content);
        // Child 3 is the fourth star, which gives the rating-4 label.
        content.getChildAt(3).performClick();
        assertEquals(day.getString(R.string.txt_assessment_4), text(day, R.id.tv_content_assessment));
        day.findViewById(R.id.tv_assessment_submit).performClick();
        // The submit button is hidden once the server accepts the rating.
        waitUntil(() -> visibility(day, R.id.tv_assessment_submit) == View.GONE);
        assertEquals(day.getString(R.string.txt_submit_success), latestToast());

        // A fresh page for the same report reads the stored rating back.
        ReportDetailDayActivity again = dayReport(id);
        assertEquals(View.GONE, visibility(again, R.id.tv_assessment_submit));
        MyRatingBar stored = again.findViewById(R.id.bar_train_content);
        assertEquals(R.mipmap.star_filled, shadowOf(((ImageView) stored.getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.star_not_filled, shadowOf(((ImageView) stored.getChildAt(4)).getDrawable()).getCreatedFromResId());
        // The reloaded bar is locked, so a tap on the fifth star leaves it empty.
        stored.getChildAt(4).performClick();
        assertEquals(R.mipmap.star_not_filled, shadowOf(((ImageView) stored.getChildAt(4)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sharingFromThePopupKeepsTheLinkAndSaysSoOnComingBack() throws IOException {
        signIn();
        ReportDetailDayActivity day = dayReport(today());
        // The right-hand title action opens the share popup.
        day.findViewById(R.id.tv_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.im_weixin).performClick();
        // Runs pending main-looper work so the popup's dismissal takes effect before the check.
        idle();
        assertFalse(popup.isShowing());
        // The success toast appears only when the activity resumes, not at the moment sharing
        // starts.
        comeBack(day);
        assertEquals(day.getString(R.string.txt_share_success), latestToast());
        // One share text file is written under files/share; it holds the caption followed by the
        // report link.
        File[] kept = new File(day.getFilesDir(), "share").listFiles();
        assertEquals(1, kept.length);
        assertTrue(new String(Files.readAllBytes(kept[0].toPath()), StandardCharsets.UTF_8)
                .startsWith("宝宝发音学习训练。\nhttps://m.speech-training.example/"));
    }

    @Test
    public void classReportsFromMyClassShowTheTeacherRows() {
        signIn();
        // The report is dated in the past so the class list has one row and no today entry.
        String id = train("2026-11-02", SYLLABLES);
        MyClassDetailActivity detail = start(MyClassDetailActivity.class, new Intent().putExtra("teacherId", "501"));
        detail.findViewById(R.id.cv_history_train_report).performClick();
        // follow() returns the activity started by the card click, which must be the class report
        // list.
        Activity reports = follow(detail);
        assertTrue(reports instanceof ClassTrainReportNewActivity);
        Intent day = clickRow(reports, list(reports, R.id.rv_day, 1), 0);
        assertEquals(id, day.getStringExtra("reportId"));
        // Class reports always pass isHasTeacher as true.
        assertTrue(day.getBooleanExtra("isHasTeacher", false));
    }

    @Test
    public void dayListLoadsMoreThanOnePage() {
        signIn();
        // Twelve days, each with one story, so the day list has twelve rows.
        for (int d = 1; d <= 12; d++) {
            train(String.format("2026-11-%02d", d), "{type:'4',train_model:'0',seconds:30,score:100}");
        }
        TrainReportNewActivity reports = start(TrainReportNewActivity.class);
        // Waiting for 10 rows and then for 12 means the second wait passes only after more rows
        // are appended to the first batch; both the user's list and the class list (teacher 501)
        // are checked.
        list(reports, R.id.rv_day, 10);
        list(reports, R.id.rv_day, 12);
        assertEquals(12, ((RecyclerView) reports.findViewById(R.id.rv_day)).getAdapter().getItemCount());
        ClassTrainReportNewActivity classReports = start(ClassTrainReportNewActivity.class, new Intent().putExtra("teacherId", "501"));
        list(classReports, R.id.rv_day, 10);
        assertEquals(12, list(classReports, R.id.rv_day, 12).getAdapter().getItemCount());
    }

    @Test
    public void noNetworkForTodaysReportTakesTheOverlayDown() {
        signIn();
        // With the server stopped, the request fails; the overlay must still be hidden and the
        // network-error dialog shown.
        server().stop();
        try {
            TrainReportNewActivity reports = start(TrainReportNewActivity.class);
            waitUntil(() -> visibility(reports, R.id.include_page_loading) == View.GONE);
            assertEquals(reports.getString(R.string.base_network_title),
                    ((TextView) latestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        } finally {
            // Clears AppTestCase's static server field even if an assertion fails, so the stopped
            // instance is not left there for later tests.
            ReflectionHelpers.setStaticField(AppTestCase.class, "server", null);
        }
    }

    @Test
    public void leavingTheDayListBeforeItLoadsStopsTheLoadingAnimation() {
        // a running choreographer would play the endless animation to its end at once
        ShadowChoreographer.setPaused(true);
        // No sign-in is needed: only the loading animation started during setup is checked.
        ActivityController<TrainReportNewActivity> controller = Robolectric.buildActivity(TrainReportNewActivity.class).setup();
        // The private animatorSet field is read by reflection because the activity does not expose
        // it.
        AnimatorSet loading = ReflectionHelpers.getField(controller.get(), "animatorSet");
        assertTrue(loading.isRunning());
        // Driving the activity through pause, stop and destroy before any data arrives must cancel
        // the animation.
        controller.pause().stop().destroy();
        assertFalse(loading.isRunning());
    }

    @Test
    public void aSecondRatingOfTheSameReportIsRefused() {
        signIn();
        String id = today();
        ReportDetailActivity first = start(ReportDetailActivity.class, new Intent().putExtra("id", Integer.parseInt(id)));
        // Both pages are open on the same report before either one rates it.
        ReportDetailActivity second = start(ReportDetailActivity.class, new Intent().putExtra("id", Integer.parseInt(id)));
        waitUntil(() -> text(second, R.id.tv_auto_times).equals("3分钟"));
        // The first page rates the teacher 5 and submits; its button hides once the server
        // accepts.
        first.findViewById(R.id.rl_teacher_5).performClick();
        first.findViewById(R.id.tv_assessment_submit).performClick();
        waitUntil(() -> visibility(first, R.id.tv_assessment_submit) == View.GONE);
        second.findViewById(R.id.rl_learn_2).performClick();
        second.findViewById(R.id.tv_assessment_submit).performClick();
        // The server refuses a second rating of the same report, so the second page shows the
        // failure toast and keeps its submit button.
        waitUntil(() -> second.getString(R.string.txt_submit_failed).equals(latestToast()));
        assertEquals(View.VISIBLE, visibility(second, R.id.tv_assessment_submit));
    }

    @Test
    public void aPickClearedByTheReloadOnComingBackIsNotSent() {
        signIn();
        String id = today();
        ReportDetailActivity report = start(ReportDetailActivity.class, new Intent().putExtra("id", Integer.parseInt(id)));
        waitUntil(() -> text(report, R.id.tv_auto_times).equals("3分钟"));
        // Picks a learning rating without submitting it.
        report.findViewById(R.id.rl_learn_2).performClick();
        // Coming back reloads the page, and the reload clears the unsent learning pick, as the
        // wait below confirms.
        comeBack(report);
        waitUntil(() -> text(report, R.id.tv_learn_assessment).isEmpty());
        report.findViewById(R.id.rl_teacher_5).performClick();
        report.findViewById(R.id.tv_assessment_submit).performClick();
        waitUntil(() -> visibility(report, R.id.tv_assessment_submit) == View.GONE);
        // The stored rating has the teacher value but no learning value, so the cleared pick was
        // not sent with the submit.
        ReportDetailActivity again = start(ReportDetailActivity.class, new Intent().putExtra("id", Integer.parseInt(id)));
        waitUntil(() -> !text(again, R.id.tv_teacher_assessment).isEmpty());
        assertEquals("", text(again, R.id.tv_learn_assessment));
    }
}
