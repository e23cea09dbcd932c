/*
 * Robolectric tests that drive the homework screens against a local HTTP server, whose store they
 * read and edit directly. Before each test the user signs in and is bound to teacher 501 by
 * writing straight into the server's user record. Each test starts a screen, waits for its
 * recycler rows to load, clicks rows and follows the activity they start, then checks the intent
 * extras and labels. Task completion is set up either through the real game screens or by posting
 * runs to the server with `data`, bypassing the UI. Completed state is then read back from a
 * freshly opened screen or from the task list endpoint.
 */
package com.example.eastsound;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.ui.activity.AircraftNewActivity;
import com.example.eastsound.ui.activity.AnswerQuestionActivity;
import com.example.eastsound.ui.activity.BalloonNewActivity;
import com.example.eastsound.ui.activity.CheckHomeworkActivity;
import com.example.eastsound.ui.activity.DetectiveWorkListActivity;
import com.example.eastsound.ui.activity.HomeworkListActivity;
import com.example.eastsound.ui.activity.InvestigationRecordActivity;
import com.example.eastsound.ui.activity.LogicalTrainRecordActivity;
import com.example.eastsound.ui.activity.LogicalWorkListActivity;
import com.example.eastsound.ui.activity.SceneTrainLanActivity;
import com.example.eastsound.ui.activity.SceneWorkListActivity;
import com.example.eastsound.ui.activity.SmallReportLanActivity;
import com.example.eastsound.ui.activity.SyllableTrainActivity;
import com.example.eastsound.ui.activity.TrainRecordDetailActivity;
import com.example.eastsound.ui.activity.WorkAircraftRecordDetailActivity;
import com.example.eastsound.ui.activity.WorkBreathRecordDetailActivity;
import com.example.eastsound.ui.activity.WorkTrainRecordDetailActivity;
import com.example.eastsound.ui.activity.WorkVocabularyTrainActivity;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework from the teacher: days, tasks, and each kind of task done and shown complete. */
public class HomeworkTest extends AppTestCase {

    /**
     * Runs before every test. `user1` returns the server's own stored record, so adding
     * `teacher_id` here makes every homework endpoint treat user 1 as bound. The last test removes
     * it to show the unbound case.
     */
    @Before
    public void boundStudent() {
        signIn();
        user1().addProperty("teacher_id", "501");
    }

    @Test
    public void homeworkDaysPageRefreshAndOpenADay() {
        // Appends ten copies of the first served day, with ids old0 to old9. Together with the two
        // served days this makes twelve, which is more than one page of ten.
        JsonArray days = served().getAsJsonArray("homework");
        for (int i = 0; i < 10; i++) {
            // `deepCopy` gives each appended day its own object. Without it, all ten entries would
            // be one object and the last id and date would overwrite the others.
            JsonObject old = days.get(0).getAsJsonObject().deepCopy();
            old.addProperty("id", "old" + i);
            old.addProperty("create_date", "2026-11-0" + i);
            days.add(old);
        }
        HomeworkListActivity list = start(HomeworkListActivity.class);
        // Waits for the first page only: ten data rows.
        RecyclerView rows = rows(list, 10);
        View newest = row(rows, 0);
        assertEquals("2026-12-16 待完成", text(newest, R.id.tv_date) + " " + text(newest, R.id.tv_state));
        RecyclerView items = newest.findViewById(R.id.rv_train_item);
        assertEquals("音量训练:1分钟", text(row(items, 1), R.id.tv_content));
        // Laying out down to row 9 binds the end of the list, which triggers the adapter's
        // load-more. The second page then brings the count to 12.
        row(rows, 9);
        waitUntil(() -> size(rows) == 12);
        // `SwipeRefreshLayout` keeps its listener in the private field `mListener`. Calling
        // `onRefresh` directly acts like a pull-down, and the reload drops back to the first page
        // of ten.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.findViewById(R.id.swipe_view), "mListener").onRefresh();
        waitUntil(() -> size(rows) == 10);
        row(rows, 0).findViewById(R.id.rl_next).performClick();
        Intent day = waitForNextActivity(list);
        assertEquals(CheckHomeworkActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("1-d2", day.getStringExtra("work_task_id"));
    }

    @Test
    public void dayTasksOpenTheirTrainingWhenOpenAndTheirRecordWhenComplete() {
        // Day 1-d2 holds four tasks. Row 1 is the volume task checked below.
        Activity day = open(CheckHomeworkActivity.class, "1-d2");
        RecyclerView rows = rows(day, 4);
        assertEquals("去完成", state(rows, 1));
        // The screen each task row is expected to open, in row order. The task ids follow the row
        // index: row i carries "1-t" + (4 + i), so 1-t4 to 1-t7.
        Class<?>[] opens = {WorkVocabularyTrainActivity.class, AircraftNewActivity.class, SceneWorkListActivity.class, DetectiveWorkListActivity.class};
        for (int i = 0; i < 4; i++) {
            row(rows, i).performClick();
            // Every click starts from the same day screen, so each intent is read before the next
            // click.
            Intent next = waitForNextActivity(day);
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
            assertEquals("1-t" + (4 + i), next.getStringExtra("work_task_id"));
        }
        // a minute of flying (two runs) completes the volume task
        voiceRun("1-t5", 30);
        // Two 30-second runs give the minute the task needs.
        voiceRun("1-t5", 30);
        // A new day screen is opened so the task list is fetched again. The first screen would
        // still show the old state.
        Activity again = open(CheckHomeworkActivity.class, "1-d2");
        RecyclerView done = rows(again, 4);
        assertEquals("已完成", state(done, 1));
        row(done, 1).performClick();
        Activity record = follow(again);
        assertTrue(record instanceof WorkAircraftRecordDetailActivity);
        // The record's count arrives from the server after the screen opens, hence the wait.
        waitUntil(() -> text(record, R.id.tv_count).equals("飞行了1次"));
    }

    @Test
    public void syllableHomeworkIsTrainedForTheTaskAndShownAsItsRecord() {
        // Granted up front so the recording screen's permission check passes without a prompt to
        // answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity day = open(CheckHomeworkActivity.class, "1-d1");
        row(rows(day, 3), 0).performClick();
        // The task row first opens an intermediate screen, and that screen opens the training;
        // hence `follow` twice.
        Activity training = follow(follow(day));
        assertTrue(training instanceof SyllableTrainActivity);
        assertEquals("s1 3", training.getIntent().getStringExtra("id") + " " + training.getIntent().getStringExtra("train_model"));
        waitUntil(() -> "阿姨".equals(text(training, R.id.tv_word)));
        microphone(70);
        // Two words are recorded, each followed by a click on next. The second next ends the
        // training and opens its record, which later reports two words trained.
        say(training);
        training.findViewById(R.id.tv_next).performClick();
        say(training);
        training.findViewById(R.id.tv_next).performClick();
        assertTrue(follow(training) instanceof TrainRecordDetailActivity);

        Activity again = open(CheckHomeworkActivity.class, "1-d1");
        RecyclerView done = rows(again, 3);
        assertEquals("已完成", state(done, 0));
        row(done, 0).performClick();
        Activity record = follow(again);
        assertTrue(record instanceof WorkTrainRecordDetailActivity);
        // Waits for both word rows before reading the total.
        rows(record, 2);
        assertEquals("共训练2个词语", text(record, R.id.tv_total_train_words));
    }

    @Test
    public void breathHomeworkAsksForMoreUntilItsMinutesAreTrained() {
        // the balloon's endless animations would keep a running choreographer busy for ever
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SharedPreferencesUtil.getInstance().put("balloonTips", true);
        // One template intent; each start gets its own copy through `new Intent(task)`.
        Intent task = new Intent().putExtra("work_task_id", "1-t2").putExtra("type", "气息训练");
        BalloonNewActivity first = start(BalloonNewActivity.class, new Intent(task));
        inBand(first);
        // `voice_long` is a private field of the game, read by reflection. Three is a short run
        // that stays under the task's 30 seconds.
        play(() -> (int) ReflectionHelpers.getField(first, "voice_long") >= 3);
        first.findViewById(R.id.tv_right).performClick();
        play(first::isFinishing);
        assertEquals("作业已提交，请继续训练满30s吧", latestToast());
        // Index 1 of day 1-d1's task list is this breath task. "0" means it is still open.
        assertEquals("0", taskState("1-d1", 1));

        BalloonNewActivity second = start(BalloonNewActivity.class, new Intent(task));
        inBand(second);
        // The second run blows a balloon before it is submitted. With the first run it meets the
        // target, so the state turns to "1".
        play(() -> text(second, R.id.tx_number).equals("吹好了1个"));
        second.findViewById(R.id.tv_right).performClick();
        play(second::isFinishing);
        assertEquals("作业提交成功", latestToast());
        assertEquals("1", taskState("1-d1", 1));

        // The record screen is opened directly, with the task id as report id and work type "2".
        Activity record = start(WorkBreathRecordDetailActivity.class, new Intent().putExtra("reportId", "1-t2").putExtra("work_type", "2"));
        play(() -> text(record, R.id.tv_count).equals("吹好了1个气球"));
    }

    @Test
    public void storyAndSceneHomeworkPlayInHomeworkModeAndCompleteOnesOpenTheirRecords() {
        Activity stories = open(LogicalWorkListActivity.class, "1-t3");
        row(rows(stories, 2), 0).performClick();
        Activity train = follow(stories);
        // The work task id passed to the training is the task id plus the story's id, and
        // train_model is 3.
        assertEquals("3 1-t3-201", train.getIntent().getStringExtra("train_model") + " " + train.getIntent().getStringExtra("work_task_id"));
        waitUntil(() -> size(train.findViewById(R.id.rv_cards)) == 3);
        train.findViewById(R.id.tv_start).performClick();
        AnswerQuestionActivity answer = (AnswerQuestionActivity) follow(train);
        for (int i = 0; i < 3; i++) {
            // Copied into a final local so the lambda can capture it.
            final int page = i;
            // Each question page is a fragment that exists only once the pager has created it. The
            // wait covers both the fragment and its view.
            waitUntil(() -> page(answer, page) != null && page(answer, page).getView() != null);
            page(answer, i).getView().findViewById(R.id.tv_answer_right).performClick();
        }
        answer.findViewById(R.id.tv_finish_train).performClick();
        waitUntil(answer::isFinishing);
        assertEquals("作业提交成功", latestToast());
        // one story of two: the task stays open
        assertEquals("0", taskState("1-d1", 2));

        Activity again = open(LogicalWorkListActivity.class, "1-t3");
        RecyclerView done = rows(again, 2);
        // The finished story's row now shows the view label, while the other story is still open.
        assertEquals("查看 去完成", state(done, 0) + " " + state(done, 1));
        row(done, 0).performClick();
        assertTrue(follow(again) instanceof LogicalTrainRecordActivity);

        Activity scenes = open(SceneWorkListActivity.class, "1-t6");
        row(rows(scenes, 2), 1).performClick();
        // Only the intent is checked; the scene training itself is not started.
        Intent lan = waitForNextActivity(scenes);
        assertEquals(SceneTrainLanActivity.class.getName(), lan.getComponent().getClassName());
        assertEquals("3 1-t6-302", lan.getStringExtra("train_model") + " " + lan.getStringExtra("work_task_id"));
    }

    @Test
    public void detectiveHomeworkLevelIsPlayedForTheTaskAndThenShowsComplete() {
        Activity levels = open(DetectiveWorkListActivity.class, "1-t7");
        RecyclerView rows = rows(levels, 2);
        assertEquals("蛋糕不见了-小报告", text(row(rows, 1), R.id.tv_train_name));
        row(rows, 1).performClick();
        Activity report = follow(levels);
        assertTrue(report instanceof SmallReportLanActivity);
        Bundle extras = report.getIntent().getExtras();
        // The detective task id carries both the task id and the level's id; sceneId is read from
        // the same extras.
        assertEquals("3 1-t7-1-2 1", extras.getString("train_model") + " " + extras.getString("work_task_id") + " " + extras.getString("sceneId"));
        // All three question pages are answered before finishing.
        for (int i = 0; i < 3; i++) answer(report, i);
        report.findViewById(R.id.rl_logical_train_finish_lan).performClick();
        waitUntil(report::isFinishing);
        assertEquals("作业提交成功", latestToast());

        Activity again = open(DetectiveWorkListActivity.class, "1-t7");
        RecyclerView done = rows(again, 2);
        // Only the played level (row 1) turns complete; row 0 stays open.
        assertEquals("去完成 已完成", state(done, 0) + " " + state(done, 1));
        row(done, 1).performClick();
        assertTrue(follow(again) instanceof InvestigationRecordActivity);
    }

    /** The home tab counts open tasks; a breath task completes at its minutes; a student without a teacher has no homework. */
    @Test
    public void homeCountsOpenTasksAndAStudentWithoutTeacherHasNoHomework() {
        // The open-task count starts at 7. A 10-second breath run leaves it at 7, because 1-t2
        // needs 30 seconds. The following 20-second run reaches 30 seconds and drops the count to
        // 6.
        assertEquals("7", form("getUserHome", "user_id", "1").get("uncomplete_work").getAsString());
        voiceRun("1-t2", 10);
        assertEquals("7", form("getUserHome", "user_id", "1").get("uncomplete_work").getAsString());
        voiceRun("1-t2", 20);
        assertEquals("6", form("getUserHome", "user_id", "1").get("uncomplete_work").getAsString());
        // the balloon asks a volume task for its breath target: none (its error dialog)
        assertEquals("", form("getVoiceWork", "work_task_id", "1-t5", "work_type", "2").get("work_setting_id").getAsString());

        // Removing `teacher_id` from the stored record unbinds the user. The home count and the
        // first work page then come back empty.
        user1().remove("teacher_id");
        assertEquals("0", form("getUserHome", "user_id", "1").get("uncomplete_work").getAsString());
        assertEquals(0, form("getWorkPage", "start", "1", "limit", "10", "user_id", "1").getAsJsonArray("result").size());
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject user1() {
        // Reads the server store's private `users` map by reflection. The returned object is the
        // live record, so edits change what the server answers.
        return ReflectionHelpers.<Map<String, JsonObject>>getField(server().store, "users").get("1");
    }

    private <T extends Activity> T open(Class<T> type, String workTaskId) {
        return start(type, new Intent().putExtra("work_task_id", workTaskId));
    }

    private static String taskState(String dayId, int task) {
        // Fetches the day's task list, takes the task at index `task`, and returns `is_complete`
        // as the string "0" or "1".
        return data("getTaskList", "work_task_id", dayId).getAsJsonArray().get(task).getAsJsonObject().get("is_complete").getAsString();
    }

    /** One breath / volume run of a task, as the balloon and aircraft games submit it. */
    private static void voiceRun(String task, int seconds) {
        // 1-t5 is posted with work_type "3" and any other task with "2". The single run in `list`
        // sets both `voice_long` and `train_hour_long` to `seconds`.
        data("doWorkSubmitOneVoice", "train_long", "" + seconds, "work_type", task.equals("1-t5") ? "3" : "2", "work_task_id", task, "list",
                "[{\"voice_big\":70,\"voice_long\":" + seconds + ",\"total_score\":90,\"train_hour_long\":" + seconds + "}]");
    }

    private static JsonObject form(String method, String... pairs) {
        return data(method, pairs).getAsJsonObject();
    }

    /**
     * `pairs` alternates key and value, so an odd count runs past the array's end. The call is
     * synchronous on the test thread.
     */
    private static JsonElement data(String method, String... pairs) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) body.add(pairs[i], pairs[i + 1]);
        Request request = new Request.Builder().url(server().baseUrl() + method).post(body.build()).build();
        try {
            // The whole answer is used as the assertion message, so a non-zero code shows what the
            // server said.
            JsonObject answer = JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
            assertEquals(answer.toString(), "0", answer.get("code").getAsString());
            return answer.get("data");
        } catch (IOException e) {
            // Wrapped so callers fail the test without declaring `IOException`.
            throw new AssertionError(e);
        }
    }

    /** Starts blowing too softly (the tip shows), then in the balloon's band (the tip goes). */
    private void inBand(Activity game) {
        // Level 50 is below the balloon's band, so the tip appears. 72 is inside it, so the tip
        // goes.
        microphone(50);
        game.findViewById(R.id.im_progress).performClick();
        play(() -> game.findViewById(R.id.tx_tips).getVisibility() == View.VISIBLE);
        microphone(72);
        play(() -> game.findViewById(R.id.tx_tips).getVisibility() == View.GONE);
    }

    /** Lets app time run until the condition holds (a paused choreographer draws a loading dialog only then). */
    private void play(BooleanSupplier condition) {
        waitUntil(() -> {
            // Each poll advances the main looper by 200 ms of app time, so animations and delayed
            // posts progress between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** Says the card's word for half a second (real time), then waits for its score. */
    private void say(Activity training) {
        training.findViewById(R.id.tv_record).performClick();
        long end = System.currentTimeMillis() + 500;
        // Real time is used here, not looper time, and the recording stays on while it passes.
        waitUntil(() -> System.currentTimeMillis() > end);
        training.findViewById(R.id.tv_record).performClick();
        waitUntil(() -> training.findViewById(R.id.ll_star).getVisibility() == View.VISIBLE);
    }

    /** Answers a small-report question page right. */
    private void answer(Activity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.vp_card_lan);
        // The pager's adapter is set after the data loads and may not yet hold `page`.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > page);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        View decor = activity.getWindow().getDecorView();
        waitUntil(() -> {
            // Each poll measures and lays out the whole window at 1280x720 and runs pending work.
            // This lets the pager attach the page's fragment and create its view.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1280, 720);
            idle();
            return fragment.getView() != null;
        });
        fragment.getView().findViewById(R.id.tv_right_answer).performClick();
        idle();
    }

    private static Fragment page(FragmentActivity activity, int position) {
        // Looks the page up by the tag `FragmentPagerAdapter` gives its fragments:
        // "android:switcher:", the pager's view id, ":", the position.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_card + ":" + position);
    }

    /** The screen's list once it holds n rows of data. */
    private RecyclerView rows(Activity activity, int n) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Counts data rows only, so a load-more footer does not satisfy `n` early.
        waitUntil(() -> size(list) == n);
        return list;
    }

    private static int size(RecyclerView list) {
        // a load-more footer is no row of data
        return list.getAdapter() instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() : list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list out and gives the row's view. */
    private View row(RecyclerView list, int position) {
        // The tall 1000x4000 layout binds as many rows as fit. The requested position must be
        // among them, or no view holder is found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String state(RecyclerView list, int position) {
        return text(row(list, position), R.id.tv_train_state);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
