/*
 * Walks the pronunciation clarity test under Robolectric: the hub's auto and manual modes, the
 * warm-up with its network and audio-tip dialogs, manual and automatic scoring, the result with
 * its weak sounds, the advice that leads to training, and the history list. The test_type extra
 * carries state between screens: "1" marks the warm-up and "0" the formal test, and shouldAudioTip
 * decides whether AutoTestActivity plays a demo before recording. Dialogs are read and clicked
 * through latestDialog and clickInDialog. Permission refusal is fed in by hand through
 * onRequestPermissionsResult.
 */
package com.example.eastsound;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.eastsound.bean.TestRecordBean;
import com.example.eastsound.ui.activity.AutoTestActivity;
import com.example.eastsound.ui.activity.AutogenicTrainActivity;
import com.example.eastsound.ui.activity.ClearLevelTestActivtiy;
import com.example.eastsound.ui.activity.HistoryTestRecordActivity;
import com.example.eastsound.ui.activity.HotAutoTestActivity;
import com.example.eastsound.ui.activity.HotTestFinishActivity;
import com.example.eastsound.ui.activity.ManualTestActivity;
import com.example.eastsound.ui.activity.ManualTestForewordActivity;
import com.example.eastsound.ui.activity.StudySuggestActivity;
import com.example.eastsound.ui.activity.SyllableTrainActivity;
import com.example.eastsound.ui.activity.TestResultActivity;
import com.example.eastsound.util.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pronunciation clarity test: hub, warm-up, manual intro, formal run, advice, history. */
public class ClarityTest extends GameTestCase {

    @Before
    public void signedIn() {
        // Signs in before every test.
        signIn();
        // The flag is static and one test sets it true, so it is reset here to keep the
        // mobile-network dialog from being skipped in later tests.
        BaseApplication.TEST_MOBILE_DIALOG = false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String dialogText(int id) {
        // Reads from the most recently shown dialog, so it must follow the step that opens that
        // dialog.
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }

    private void expectNext(Activity from, Class<?> type, String testType) {
        // Checks only the class and the test_type extra of the next intent; other extras are left
        // to the caller.
        Intent next = waitForNextActivity(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertEquals(testType, next.getStringExtra("test_type"));
    }

    /** Says the shown word: loud (or silent) for a second of real time, then "next"; waits for the score. */
    private void say(AutoTestActivity test, boolean loud, String word) throws InterruptedException {
        // 0 stands for silence and 78 for a loud take.
        microphone(loud ? 78 : 0);
        waitUntil(() -> text(test, R.id.tv_test_word).equals(word));
        // Thread.sleep lets wall-clock time pass as well as the looper: 50 × 20 ms = 1000 ms of
        // recording before next is pressed.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
        test.findViewById(R.id.tv_next).performClick();
        // The score label quotes the word, so waiting on its prefix ties the score to this word
        // and not the previous one.
        waitUntil(() -> text(test, R.id.tv_item_score).startsWith("“" + word + "”得分："));
    }

    @Test
    public void testHubShowsTheTestAndOpensHistoryAutoAndManualModes() {
        ClearLevelTestActivtiy hub = start(ClearLevelTestActivtiy.class);
        waitUntil(() -> text(hub, R.id.tv_test_title).equals("发音清晰度测评"));
        assertTrue(text(hub, R.id.tv_test_content).startsWith("请孩子看图说出词语"));
        // tv_right opens the history list, checked only by the launch intent.
        hub.findViewById(R.id.tv_right).performClick();
        assertEquals(HistoryTestRecordActivity.class.getName(), waitForNextActivity(hub).getComponent().getClassName());

        // With no permission granted, auto mode first asks for it; denying every requested
        // permission then shows the refusal dialog.
        hub.findViewById(R.id.tv_mode_auto).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(hub).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        hub.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle();
        assertEquals(hub.getString(R.string.txt_record_permission_reject_tip), dialogText(R.id.tv_dialog_content));
        clickInDialog(R.id.tv_dialog_confirm);
        // Confirming the refusal dialog starts the system's app-details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(hub).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // After the grant, auto mode opens the warm-up, and the hub finishes.
        hub.findViewById(R.id.tv_mode_auto).performClick();
        assertTrue(follow(hub) instanceof HotAutoTestActivity);
        assertTrue(hub.isFinishing());

        ClearLevelTestActivtiy again = start(ClearLevelTestActivtiy.class);
        again.findViewById(R.id.tv_mode_manual).performClick();
        assertTrue(follow(again) instanceof ManualTestForewordActivity);
        assertTrue(again.isFinishing());
    }

    @Test
    public void autoWarmUpChecksTheNetworkAsksForTipsAndCountsDownToTheTest() {
        // A mobile connection makes the warm-up warn about data use before anything else.
        connect(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        HotAutoTestActivity warmUp = start(HotAutoTestActivity.class);
        assertEquals(warmUp.getString(R.string.base_mobile_content), dialogText(R.id.tv_dialog_content));
        clickInDialog(R.id.tv_dialog_confirm);
        // Confirming the mobile warning sets the static flag, so the second warm-up below skips
        // it.
        assertTrue(BaseApplication.TEST_MOBILE_DIALOG);
        assertEquals(warmUp.getString(R.string.base_audio_tip_title), dialogText(R.id.tv_dialog_title));
        clickInDialog(R.id.tv_dialog_confirm);

        // Back is sent through onKeyDown and brings up the exit dialog.
        warmUp.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(warmUp.getString(R.string.base_exit_test_content), dialogText(R.id.tv_dialog_content));
        // Cancelling the exit keeps the warm-up, which then opens AutoTestActivity as a warm-up
        // run with the audio tip asked for.
        clickInDialog(R.id.tv_dialog_cancel);
        Intent test = waitForNextActivity(warmUp);
        assertEquals(AutoTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("1", test.getStringExtra("test_type"));
        assertEquals(1, test.getIntExtra("shouldAudioTip", -1));

        HotAutoTestActivity second = start(HotAutoTestActivity.class);
        // The flag set earlier means this start goes straight to the audio-tip dialog.
        assertEquals(second.getString(R.string.base_audio_tip_title), dialogText(R.id.tv_dialog_title));
        second.findViewById(R.id.rl_back).performClick();
        // Back and then confirm finishes this warm-up.
        clickInDialog(R.id.tv_dialog_confirm);
        assertTrue(second.isFinishing());

        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // Removing every network makes the next warm-up show the no-network dialog instead.
        connectivity.clearAllNetworks();
        start(HotAutoTestActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.base_network_title), dialogText(R.id.tv_dialog_title));
    }

    @Test
    public void manualIntroStartsTheManualWarmUp() {
        ManualTestForewordActivity intro = start(ManualTestForewordActivity.class);
        intro.findViewById(R.id.tv_start).performClick();
        // The manual intro opens the manual test as a warm-up and finishes itself.
        expectNext(intro, ManualTestActivity.class, "1");
        assertTrue(intro.isFinishing());
    }

    @Test
    public void warmUpFinishedCountsTheWordsAndOffersFormalTestOrWarmUpAgain() {
        ManualTestActivity warmUp = start(ManualTestActivity.class, new Intent().putExtra("test_type", "1"));
        waitUntil(() -> text(warmUp, R.id.tv_test_word).equals("妈妈"));
        // The warm-up here has two words, so one clear and one unclear mark end it.
        warmUp.findViewById(R.id.tv_clear).performClick();
        warmUp.findViewById(R.id.tv_unclear).performClick();
        Activity finished = follow(warmUp);
        assertTrue(finished instanceof HotTestFinishActivity);
        // The finish screen states that the formal test has three words.
        waitUntil(() -> text(finished, R.id.tv_tip_two).equals("正式评估共有3个词语，请让孩子看图说出词语。"));
        finished.findViewById(R.id.tv_start_formal_evaluation).performClick();
        expectNext(finished, ManualTestActivity.class, "0");

        // train_type "auto" makes warm-up-again return to AutoTestActivity, carrying
        // shouldAudioTip 1 through.
        Intent auto = new Intent().putExtra("train_type", "auto").putExtra("shouldAudioTip", 1);
        HotTestFinishActivity again = start(HotTestFinishActivity.class, auto);
        again.findViewById(R.id.tv_warn_up_again).performClick();
        Intent next = waitForNextActivity(again);
        assertEquals(AutoTestActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("test_type"));
        assertEquals(1, next.getIntExtra("shouldAudioTip", -1));
        assertTrue(again.isFinishing());
    }

    @Test
    public void formalAutoTestScoresEachTakeThenResultAdviceAndWeakSounds() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Formal run ("0") with the demo off, so recording begins without playback.
        AutoTestActivity test = start(AutoTestActivity.class, new Intent().putExtra("test_type", "0").putExtra("shouldAudioTip", 0));
        say(test, false, "苹果");
        assertEquals("“苹果”得分：0", text(test, R.id.tv_item_score));
        say(test, false, "飞机");
        say(test, true, "兔子");
        Activity result = follow(test);
        assertTrue(result instanceof TestResultActivity);
        // 33 comes from two silent takes and one loud one.
        waitUntil(() -> text(result, R.id.tv_score).equals("测试得分：33"));
        // The weak sounds are those of the two silent words: 苹果 gives p and g with ing and uo, and
        // 飞机 gives f and j with ei and i.
        assertEquals("需要加强的声母：p、g、f、j", text(result, R.id.tv_poor_initials));
        assertEquals("需要加强的韵母：ing、uo、ei、i", text(result, R.id.tv_poor_finals));

        result.findViewById(R.id.tv_study_suggest).performClick();
        Activity advice = follow(result);
        assertTrue(advice instanceof StudySuggestActivity);
        // A score of 33 gets the 45-60 band of suggested training time.
        assertEquals("45-60", text(advice, R.id.tv_expert_suggest_content_time));
        ViewGroup initials = advice.findViewById(R.id.tb_initial_consonant);
        ViewGroup finals = advice.findViewById(R.id.tb_simple_consonant);
        // One chip per weak initial: p, g, f, j.
        assertEquals(4, initials.getChildCount());
        // Tapping an initial brings up the non-member dialog; cancelling it keeps the advice open.
        initials.getChildAt(0).performClick();
        waitForDialogTitle();
        assertEquals(advice.getString(R.string.base_not_vip_syllable_content), dialogText(R.id.tv_dialog_content));
        clickInDialog(R.id.tv_dialog_cancel);
        // Child 3 is the final i, which opens syllable training marked istestFirst, and both the
        // result and the advice finish.
        finals.getChildAt(3).performClick();
        Intent train = waitForNextActivity(advice);
        assertEquals(SyllableTrainActivity.class.getName(), train.getComponent().getClassName());
        assertTrue(train.getBooleanExtra("istestFirst", false));
        assertTrue(result.isFinishing());
        assertTrue(advice.isFinishing());
    }

    @Test
    public void weakSoundTappedWithNoStoredUserKeepsTheAdviceOpen() {
        // An empty stored user is the case under test: tapping a weak sound must not finish the
        // advice.
        SharedPreferencesUtil.getInstance().put("user", "");
        TestRecordBean record = new TestRecordBean();
        record.setPoorConsoList(Arrays.asList("p"));
        StudySuggestActivity advice = start(StudySuggestActivity.class, new Intent().putExtra("testDataBean", record));
        ((ViewGroup) advice.findViewById(R.id.tb_initial_consonant)).getChildAt(0).performClick();
        // Gives the tap time to be handled before checking that the advice is still open.
        settle(300);
        assertFalse(advice.isFinishing());
    }

    @Test
    public void autoTestWithTheDemoAskedForPlaysEachWordsDemoBeforeRecordingIt() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created, so the number of demos played can be
        // counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AutoTestActivity declined = start(AutoTestActivity.class, new Intent().putExtra("test_type", "1").putExtra("shouldAudioTip", 0));
        // With shouldAudioTip 0 recording starts on the first word and no player is ever created.
        waitUntil(() -> text(declined, R.id.tv_test_word).equals("妈妈") && recording(declined));
        assertTrue(players.isEmpty());

        String[][] words = {{"妈妈", "mama"}, {"爸爸", "baba"}};
        for (String[] word : words) {
            // Registers a 600 ms length for each demo URL, so the shadow players can load and play
            // them.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(demo(word[1])), new ShadowMediaPlayer.MediaInfo(600, 0));
        }
        AutoTestActivity test = start(AutoTestActivity.class, new Intent().putExtra("test_type", "1").putExtra("shouldAudioTip", 1));
        for (int i = 0; i < words.length; i++) {
            final int shown = i + 1;
            // One new player per word: the i-th demo must appear before that word is recorded.
            waitUntil(() -> players.size() == shown);
            assertEquals(DataSource.toDataSource(demo(words[i][1])), players.get(i).getDataSource());
            // Recording has not started while the demo plays, and starts only after it.
            assertFalse(recording(test));
            waitUntil(() -> recording(test));
            say(test, true, words[i][0]);
        }
        assertTrue(follow(test) instanceof HotTestFinishActivity);
    }

    private static String demo(String word) {
        // Demo URLs are built from the test server's base URL and the word's pinyin, e.g.
        // files/test_mama.wav.
        return server().baseUrl() + "files/test_" + word + ".wav";
    }

    private static boolean recording(Activity test) {
        // Reads the private field recordThread by reflection, so this check depends on that field
        // name; non-null counts as recording.
        return ReflectionHelpers.getField(test, "recordThread") != null;
    }

    @Test
    public void historyListsTheStoredTestsAndOpensTheirResults() {
        // Pass 0 marks every word unclear (score 0) and pass 1 marks every word clear (score 100),
        // giving two stored tests.
        for (int clear = 0; clear < 2; clear++) {
            ManualTestActivity test = start(ManualTestActivity.class, new Intent().putExtra("test_type", "0"));
            for (String word : new String[]{"苹果", "飞机", "兔子"}) {
                waitUntil(() -> text(test, R.id.tv_test_word).equals(word));
                test.findViewById(clear == 1 ? R.id.tv_clear : R.id.tv_unclear).performClick();
            }
            assertTrue(waitForNextActivity(test).getComponent().getClassName().endsWith("TestResultActivity"));
        }
        HistoryTestRecordActivity history = start(HistoryTestRecordActivity.class);
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        // Row 0 holds 100 and row 1 holds 0, so the latest test is listed first.
        waitUntil(() -> "得分：100".equals(score(rows, 0)) && "得分：0".equals(score(rows, 1)));
        rows.getChildAt(0).performClick();
        Activity result = follow(history);
        waitUntil(() -> text(result, R.id.tv_score).equals("测试得分：100"));
        // A perfect result shows the no-weak-sounds text instead of a list of initials.
        assertEquals(result.getString(R.string.txt_test_no_poor), text(result, R.id.tv_poor_initials));

        // Posting this string on the default EventBus finishes both the history and the result.
        EventBus.getDefault().post("finishTestResult");
        assertTrue(history.isFinishing());
        assertTrue(result.isFinishing());
    }

    private static String score(RecyclerView rows, int row) {
        // Returns null while the row is not laid out or lacks the label, so the waitUntil
        // condition stays false instead of throwing.
        TextView score = rows.getChildCount() <= row ? null : rows.getChildAt(row).findViewById(R.id.tv_training_score);
        return score == null ? null : score.getText().toString();
    }

    /** Slip: a perfect score (100) got no advice, as the last band ended below 100. */
    @Test
    public void perfectScoreGetsTheLastAdvice() {
        // All three words marked clear give a score of 100.
        ManualTestActivity test = start(ManualTestActivity.class, new Intent().putExtra("test_type", "0"));
        for (String word : new String[]{"苹果", "飞机", "兔子"}) {
            waitUntil(() -> text(test, R.id.tv_test_word).equals(word));
            test.findViewById(R.id.tv_clear).performClick();
        }
        Activity result = follow(test);
        waitUntil(() -> result.findViewById(R.id.tv_study_suggest).isShown());
        result.findViewById(R.id.tv_study_suggest).performClick();
        Activity advice = follow(result);
        // 100 gets 15 as its suggested time and the fourth advice text.
        assertEquals("15", text(advice, R.id.tv_expert_suggest_content_time));
        assertEquals(advice.getString(R.string.txt_expert_suggest_content_four), text(advice, R.id.tv_expert_suggest_content));
        // Start-now opens autogenic training, and the result screen finishes.
        advice.findViewById(R.id.tv_start_train_now).performClick();
        assertEquals(AutogenicTrainActivity.class.getName(), waitForNextActivity(advice).getComponent().getClassName());
        assertTrue(result.isFinishing());
    }
}
