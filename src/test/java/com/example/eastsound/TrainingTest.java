/*
 * Robolectric tests that drive the self-training screens of a signed-in user: the hub, the
 * syllable and vocabulary roads, the two training screens and the history list. Screens load data
 * asynchronously, so each test polls with waitUntil, often through count, before it reads rows or
 * clicks them. It then checks the Intent that the click starts or the Activity that follows.
 * Recording is faked by installing a ShadowAudioRecord source with microphone, and say presses the
 * record button twice with a wall-clock pause between the presses. The history test first seeds
 * the test server over HTTP with trainOnce and post, then opens the screen.
 */
package com.example.eastsound;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.ui.activity.AircraftRecordDetailActivity;
import com.example.eastsound.ui.activity.AutogenicTrainActivity;
import com.example.eastsound.ui.activity.BreathRecordDetailActivity;
import com.example.eastsound.ui.activity.HistoryRecordActivity;
import com.example.eastsound.ui.activity.RoadNewActivity;
import com.example.eastsound.ui.activity.SyllableTrainActivity;
import com.example.eastsound.ui.activity.TrainRecordDetailActivity;
import com.example.eastsound.ui.activity.VipInfoActivity;
import com.example.eastsound.ui.activity.VocabularyRoadNewActivity;
import com.example.eastsound.ui.activity.VocabularyTrainActivity;
import com.example.eastsound.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.util.Base64;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrainingTest extends AppTestCase {

    @Before
    public void allowMicrophone() {
        // Runs before every test so the training screens find RECORD_AUDIO already granted and can
        // start their recorder without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** A microphone that hears a loud tone for the first loudSamples samples of each take, then silence. */
    private static void microphone(final int loudSamples) {
        // Each call installs a new source whose counter starts at zero, so the loud stretch is
        // counted from the first read after this call.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Sample index kept across reads, so a take split over many reads still goes quiet
            // after exactly loudSamples samples in total.
            private int at;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, at++) {
                    // The tone peaks at 8000; for example, at = 10 gives 8000 * sin(1.7), about
                    // 7935, and every index from loudSamples on gives 0.
                    buffer[offset + i] = at < loudSamples ? (short) (8000 * Math.sin(at * 0.17)) : 0;
                }
                // Reporting size as read means every read request is filled completely, however
                // large the buffer is.
                return size;
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls first and then calls idle so the holder for position is bound; without this,
     * findViewHolderForAdapterPosition returns null for an off-screen row and the next call
     * throws.
     */
    private View row(Activity activity, int recycler, int position) {
        RecyclerView list = activity.findViewById(recycler);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(Activity activity, int recycler) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(recycler)).getAdapter();
        // Returns 0 while the list has no adapter yet, so waitUntil can poll this before the
        // screen has finished its setup.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Says the word on the card for millis (the recorder runs in real time), then waits for its score. */
    private void say(Activity training, long millis) {
        // The first click starts recording and the second stops it; the busy wait in between is on
        // the wall clock because the recorder consumes samples in real time.
        training.findViewById(R.id.tv_record).performClick();
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
        training.findViewById(R.id.tv_record).performClick();
        // The star row becoming visible is what the test uses to know the take has been scored.
        waitUntil(() -> training.findViewById(R.id.ll_star).getVisibility() == View.VISIBLE);
    }

    @Test
    public void hubOpensEachTrainingAndTheHistory() {
        signIn();
        AutogenicTrainActivity hub = start(AutogenicTrainActivity.class);
        // The hub's study list has three rows once loaded; a fresh user's first row shows a
        // completion count of zero.
        waitUntil(() -> count(hub, R.id.rv_learn_study) == 3);
        assertEquals("已完成0次", ((TextView) row(hub, R.id.rv_learn_study, 0).findViewById(R.id.tv_train_complete_times)).getText().toString());
        row(hub, R.id.rv_learn_study, 1).performClick();
        assertEquals(VocabularyRoadNewActivity.class.getName(), waitForNextActivity(hub).getComponent().getClassName());
        hub.findViewById(R.id.tv_right).performClick();
        assertEquals(HistoryRecordActivity.class.getName(), waitForNextActivity(hub).getComponent().getClassName());
        // Removing the active network makes the next row click show a dialog and start no
        // activity, which the last two asserts check.
        shadowOf((android.net.ConnectivityManager) hub.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(hub, R.id.rv_express_study, 0).performClick();
        assertTrue(latestDialog().isShowing());
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void syllableRoadPagesByLevelAndOpensAFreeNode() {
        signIn();
        RoadNewActivity road = start(RoadNewActivity.class);
        // page 1: 10 nodes of two levels, each level with its header row
        waitUntil(() -> count(road, R.id.recycle) >= 12);
        // Rows 0 and 7 are level headers, so level one holds the six nodes at rows 1 to 6, and the
        // header for level two sits at row 7.
        TextView header = row(road, R.id.recycle, 7).findViewById(R.id.tv_level);
        assertEquals("第二关 声母", header.getText().toString());
        // scrolling to the end loads page 2 (its node continues level 2: no new header)
        waitUntil(() -> {
            RecyclerView list = road.findViewById(R.id.recycle);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 13;
        });
        // Opens the rules dialog and confirms it before the node is tapped.
        road.findViewById(R.id.ll_rule).performClick();
        clickInDialog(R.id.tx_confirm);
        // Row 1 is the first node of level one; it is free, so it opens training with id s1 and
        // level_id 1.
        row(road, R.id.recycle, 1).findViewById(R.id.alpha).performClick();
        Intent next = waitForNextActivity(road);
        assertEquals(SyllableTrainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", next.getStringExtra("id"));
        assertEquals(1, next.getIntExtra("level_id", 0));
        // opened after a test, back leads to the self-training hub
        RoadNewActivity fromTest = start(RoadNewActivity.class, new Intent().putExtra("istestFirst", true));
        fromTest.findViewById(R.id.ic_back).performClick();
        assertEquals(AutogenicTrainActivity.class.getName(), waitForNextActivity(fromTest).getComponent().getClassName());
    }

    /** Slip: a page that failed to load left the footer loading for good, so it was never asked for again. */
    @Test
    public void syllableRoadAsksAgainForAPageThatFailedToLoad() throws IOException {
        signIn();
        RoadNewActivity road = start(RoadNewActivity.class);
        waitUntil(() -> count(road, R.id.recycle) >= 12);
        RecyclerView list = road.findViewById(R.id.recycle);
        // With the server stopped, the scroll to the end triggers a page-2 request that fails; the
        // error dialog is awaited before the server is restarted.
        stopServer();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitForDialogTitle();
        startServer();
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Counts the adapter's data rather than its item count, so the extra views the adapter
            // may add are not counted; 13 means page 2 arrived on a later request.
            return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 13;
        });
    }

    @Test
    public void lockedNodeShowsTheVipDialogToANonMember() {
        signIn();
        RoadNewActivity road = start(RoadNewActivity.class);
        waitUntil(() -> count(road, R.id.recycle) >= 12);
        // Row 8 is the first node of level two, which is locked for a non-member; the confirm
        // button of its dialog leads to the VIP page.
        row(road, R.id.recycle, 8).findViewById(R.id.alpha).performClick();
        clickInDialog(R.id.tv_dialog_confirm);
        assertEquals(VipInfoActivity.class.getName(), waitForNextActivity(road).getComponent().getClassName());
        row(road, R.id.recycle, 8).findViewById(R.id.alpha).performClick();
        clickInDialog(R.id.tv_dialog_cancel);
        // The cancel button of the same dialog opens a web page and also finishes the road screen.
        assertEquals(WebViewActivity.class.getName(), waitForNextActivity(road).getComponent().getClassName());
        assertTrue(road.isFinishing());
    }

    @Test
    public void lockedNodeOpensForAMember() {
        signIn();
        // Makes user "1", the id the HTTP bodies below also use, a member of type "2" before the
        // road loads.
        server().store.setMemberType("1", "2");
        VocabularyRoadNewActivity road = start(VocabularyRoadNewActivity.class);
        // 5 nodes and 2 headers: the short first page is padded to 10 rows
        waitUntil(() -> count(road, R.id.recycle) == 10);
        // Row 4 is the first node of level two (v1 and v2 sit at rows 1 and 2 under the header at
        // row 0); for a member it opens directly as v3.
        row(road, R.id.recycle, 4).findViewById(R.id.alpha).performClick();
        Intent next = waitForNextActivity(road);
        assertEquals(VocabularyTrainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v3", next.getStringExtra("id"));
    }

    @Test
    public void syllableTrainingIsScoredSubmittedAndShownPerSyllable() {
        signIn();
        Intent intent = new Intent().putExtra("id", "s1").putExtra("level_id", "1").putExtra("istestFirst", true);
        SyllableTrainActivity training = start(SyllableTrainActivity.class, intent);
        waitUntil(() -> "阿姨".equals(text(training, R.id.tv_word)));
        // a clear first half, silence after it: 阿 scores high, 姨 low
        microphone(9000);
        say(training, 1200);
        training.findViewById(R.id.tv_next).performClick();
        assertEquals("大", text(training, R.id.tv_word));
        // 16000 loud samples cover most of the 800 ms take, which earns the top praise text for
        // the one-syllable word.
        microphone(16000);
        say(training, 800);
        assertEquals("非常棒！", text(training, R.id.tv_tips));
        // Pressing next after the last word submits the training and moves on to the record
        // screen.
        training.findViewById(R.id.tv_next).performClick();

        Activity record = follow(training);
        assertTrue(record instanceof TrainRecordDetailActivity);
        waitUntil(() -> count(record, R.id.recycler_view) == 2);
        assertEquals("共训练2个词语", text(record, R.id.tv_total_train_words));
        View first = row(record, R.id.recycler_view, 0);
        Spanned spell = (Spanned) ((TextView) first.findViewById(R.id.tv_spell)).getText();
        assertEquals("āyí", spell.toString());
        // each letter takes only its own syllable's colour
        int green = ContextCompat.getColor(record, R.color.p_green);
        int black = ContextCompat.getColor(record, R.color.p_black);
        // In the three-letter spelling, index 0 is the first syllable's vowel and index 2 the
        // second syllable's; each must carry exactly one colour span.
        ForegroundColorSpan[] a = spell.getSpans(0, 1, ForegroundColorSpan.class);
        ForegroundColorSpan[] yi = spell.getSpans(2, 3, ForegroundColorSpan.class);
        assertEquals(1, a.length);
        assertEquals(green, a[0].getForegroundColor());
        assertEquals(1, yi.length);
        assertEquals(black, yi[0].getForegroundColor());

        // the hub counts it; back from the record goes to the road (came from a test)
        AutogenicTrainActivity hub = start(AutogenicTrainActivity.class);
        waitUntil(() -> count(hub, R.id.rv_learn_study) == 3);
        // The finished training raises the first row's completion count from zero to one.
        assertEquals("已完成1次", ((TextView) row(hub, R.id.rv_learn_study, 0).findViewById(R.id.tv_train_complete_times)).getText().toString());
        record.findViewById(R.id.rl_back).performClick();
        Intent back = waitForNextActivity(record);
        assertEquals(RoadNewActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("istestFirst", false));
    }

    @Test
    public void vocabularyTrainingOfASilentTakeScoresLow() {
        signIn();
        VocabularyTrainActivity training = start(VocabularyTrainActivity.class, new Intent().putExtra("id", "v1").putExtra("level_id", 1));
        waitUntil(() -> "香蕉".equals(text(training, R.id.tv_word)));
        // Pressing next before any take only shows a toast and stays on the first word.
        training.findViewById(R.id.tv_next).performClick();
        assertEquals("请先读一读这个词语", latestToast());
        say(training, 300);
        assertEquals("要不再来一次吧？", text(training, R.id.tv_tips));
        training.findViewById(R.id.tv_next).performClick();
        say(training, 300);
        training.findViewById(R.id.tv_next).performClick();
        Activity record = follow(training);
        waitUntil(() -> count(record, R.id.recycler_view) == 2);
        // Both takes are silent, so the record shows an overall score of 0.0.
        assertEquals("0.0", text(record, R.id.tv_score));
    }

    @Test
    public void lockedNodeWordsAreRefusedToANonMember() {
        signIn();
        // s7 in level two is a locked node, so a non-member is refused with a toast and the word
        // view stays empty.
        SyllableTrainActivity training = start(SyllableTrainActivity.class, new Intent().putExtra("id", "s7").putExtra("level_id", 2));
        waitUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals("开通会员后才能练习", latestToast());
        assertEquals("", text(training, R.id.tv_word));
    }

    /** Submits a one-word syllable training of node over HTTP, as the training screen does. */
    private static void trainOnce(OkHttpClient http, String node, String wordId) throws Exception {
        // A 44-byte header area followed by 3200 zero bytes; only the first four bytes are
        // written, the rest stay zero.
        byte[] wav = new byte[44 + 3200];
        System.arraycopy("RIFF".getBytes(), 0, wav, 0, 4);
        String scoreBody = "{\"user_id\":\"1\",\"type\":\"0\",\"word_id\":\"" + wordId + "\",\"audio\":\""
                + Base64.getEncoder().encodeToString(wav) + "\"}";
        // The record_url that scoreWord returns under data is passed back in the
        // submitWordTraining list, so the submission refers to the scored take.
        String url = new com.google.gson.JsonParser().parse(post(http, "scoreWord", scoreBody))
                .getAsJsonObject().getAsJsonObject("data").get("record_url").getAsString();
        post(http, "submitWordTraining", "{\"user_id\":\"1\",\"type\":\"0\",\"id\":\"" + node
                + "\",\"list\":[{\"word_id\":\"" + wordId + "\",\"record_url\":\"" + url + "\"}]}");
    }

    private static String post(OkHttpClient http, String method, String json) throws Exception {
        Request request = new Request.Builder().url(server().baseUrl() + method)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        // try-with-resources closes the response once its body has been read as a string.
        try (Response response = http.newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void historyPagesTrainingsAndOpensTheirRecords() throws Exception {
        signIn();
        OkHttpClient http = new OkHttpClient();
        for (int i = 1; i <= 11; i++) {
            // i % 6 + 1 cycles through nodes s2 to s6 and then s1; the eleventh and newest
            // training is therefore s6, whose word is shown as ü.
            trainOnce(http, "s" + (i % 6 + 1), "s" + (i % 6 + 1) + "_w1");
        }
        // a balloon run, then an aircraft run, as the two breath games submit them
        post(http, "doSubmitAllTrain", "{\"user_id\":\"1\",\"train_type\":\"1\",\"list\":[{\"voice_big\":70,\"voice_long\":30,\"total_score\":90}]}");
        post(http, "doSubmitAllTrain", "{\"user_id\":\"1\",\"train_type\":\"2\",\"list\":[{\"voice_big\":68,\"voice_long\":4,\"total_score\":80}]}");
        HistoryRecordActivity history = start(HistoryRecordActivity.class);
        waitUntil(() -> count(history, R.id.recycler_view) >= 10);
        View aircraft = row(history, R.id.recycler_view, 0);
        assertEquals("打飞机", ((TextView) aircraft.findViewById(R.id.tv_total_train_words)).getText().toString());
        // The aircraft row shows voice_long, 4, as its training time in seconds.
        assertEquals("训练时长：4秒", ((TextView) aircraft.findViewById(R.id.tv_training_vocabulary)).getText().toString());
        assertEquals("吹气球", ((TextView) row(history, R.id.recycler_view, 1).findViewById(R.id.tv_total_train_words)).getText().toString());
        View newest = row(history, R.id.recycler_view, 2);
        assertEquals("共训练1个词语", ((TextView) newest.findViewById(R.id.tv_total_train_words)).getText().toString());
        assertEquals("训练词汇：ü", ((TextView) newest.findViewById(R.id.tv_training_vocabulary)).getText().toString());
        waitUntil(() -> {
            RecyclerView list = history.findViewById(R.id.recycler_view);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // 11 word trainings plus 2 breath runs make 13 rows once the second page has loaded.
            return list.getAdapter().getItemCount() == 13;
        });
        // Each record type opens its own detail screen: row 0 the aircraft run, row 1 the balloon
        // run, row 2 the newest word training.
        row(history, R.id.recycler_view, 0).performClick();
        assertTrue(follow(history) instanceof AircraftRecordDetailActivity);
        row(history, R.id.recycler_view, 1).performClick();
        assertTrue(follow(history) instanceof BreathRecordDetailActivity);
        row(history, R.id.recycler_view, 2).performClick();
        Activity record = follow(history);
        assertTrue(record instanceof TrainRecordDetailActivity);
        // The opened word training has a single word, so its record lists one row and shows a
        // time.
        waitUntil(() -> count(record, R.id.recycler_view) == 1);
        assertFalse(text(record, R.id.tv_time).isEmpty());
    }
}
