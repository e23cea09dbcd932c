/*
 * Drives the balloon and aircraft voice games and the hub that launches them under Robolectric,
 * feeding a chosen level to microphone and then polling the views until tips, counters or sizes
 * change. Every test starts signed in, and most grant the recording permissions first; the tests
 * that leave them ungranted cover the refused-permission and untrained paths. A run is played by
 * clicking im_progress and letting time pass with play. Finishing with tv_right and following the
 * next activity reaches the record screen, whose texts are then checked.
 */
package com.example.eastsound;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.ui.activity.AircraftNewActivity;
import com.example.eastsound.ui.activity.AircraftRecordDetailActivity;
import com.example.eastsound.ui.activity.ArticulatorySkillTrainActivity;
import com.example.eastsound.ui.activity.BalloonNewActivity;
import com.example.eastsound.ui.activity.BreathRecordDetailActivity;
import com.example.eastsound.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Breath and volume games: the articulation hub, the balloon, the aircraft and their records. */
public class BreathTest extends GameTestCase {

    @Before
    public void signedIn() {
        // Runs before every test, so each game starts with a signed-in user.
        signIn();
    }

    private static void grantMicrophone() {
        // Grants through the shadow application, so the games' permission checks pass without
        // showing a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if id is not a TextView, and NullPointerException if the view
        // is absent from the activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the game's 125 ms ticks run for this long of app time. */
    private void play(Duration time) {
        // Calls idle once per 20 ms step, so Duration.ofSeconds(1) means 1000 / 20 = 50 calls and
        // 31 seconds means 1550.
        for (long ms = 0; ms < time.toMillis(); ms += 20) {
            idle();
        }
    }

    private void waitForTip(Activity game, int tip) {
        // Compares against the resolved string resource rather than a literal, so it follows
        // whatever text the resources give.
        waitUntil(() -> text(game, R.id.tx_tips).equals(game.getString(tip)));
    }

    /** One flight in the band of 60..75 dB for at least a second, then finish: the record opens. */
    private Activity flyOnce(Activity game) {
        // 68 sits inside the 60..75 band, so the flight counter advances instead of a too-low or
        // too-loud tip showing.
        microphone(68);
        game.findViewById(R.id.im_progress).performClick();
        // The counter label reads one second of flight once the band has been held long enough.
        waitUntil(() -> text(game, R.id.tx_number).equals("飞行1秒"));
        // tv_right finishes the run, and follow returns the activity it opens.
        game.findViewById(R.id.tv_right).performClick();
        return follow(game);
    }

    @Test
    public void articulationHubOpensBothGamesAndCountsTheirRuns() {
        grantMicrophone();
        ArticulatorySkillTrainActivity hub = start(ArticulatorySkillTrainActivity.class);
        // Waits on the volume counter first, so the breath counter is read only after the hub has
        // shown its counts.
        waitUntil(() -> text(hub, R.id.tv_volume).equals("已完成0次"));
        assertEquals("已完成0次", text(hub, R.id.tv_breath));
        hub.findViewById(R.id.cv_train_by_breath).performClick();
        // Only the launch intent of the balloon card is checked; the balloon itself is never
        // opened.
        assertEquals(BalloonNewActivity.class.getName(), waitForNextActivity(hub).getComponent().getClassName());
        hub.findViewById(R.id.cv_volume_training).performClick();
        Activity game = follow(hub);
        assertTrue(game instanceof AircraftNewActivity);
        // Submits one aircraft flight, so a fresh hub has one run to count.
        assertTrue(flyOnce(game) instanceof AircraftRecordDetailActivity);

        // A new hub instance reloads the counts: the aircraft flight raises the volume count to
        // one while the breath count stays at zero.
        ArticulatorySkillTrainActivity again = start(ArticulatorySkillTrainActivity.class);
        waitUntil(() -> text(again, R.id.tv_volume).equals("已完成1次"));
        assertEquals("已完成0次", text(again, R.id.tv_breath));
    }

    @Test
    public void balloonInflatesInTheBandFliesAwayAndIsSubmitted() {
        grantMicrophone();
        BalloonNewActivity game = start(BalloonNewActivity.class);
        // Cancelling the tip dialog stores balloonTips as true, as the next line asserts;
        // confirming it leaves the flag false.
        clickInDialog(R.id.tx_cancle);
        assertTrue(SharedPreferencesUtil.getInstance().getBoolean("balloonTips"));

        // 50 is below the balloon's band and 88 above it, so each level should bring up its own
        // tip.
        microphone(50);
        game.findViewById(R.id.im_progress).performClick();
        waitForTip(game, R.string.txt_sound_is_too_low);
        microphone(88);
        waitForTip(game, R.string.txt_sound_is_too_loud);
        // Height is read while the level is too loud, so the comparison below shows growth caused
        // only by the in-band level.
        int height = game.findViewById(R.id.im_aircraft).getLayoutParams().height;
        microphone(72);
        // The tip hides once 72 is inside the 65-80 band.
        waitUntil(() -> game.findViewById(R.id.tx_tips).getVisibility() == View.GONE);
        play(Duration.ofSeconds(1));
        assertTrue(game.findViewById(R.id.im_aircraft).getLayoutParams().height > height);
        // After 1 + 31 seconds of in-band blowing, the counter shows one finished balloon.
        play(Duration.ofSeconds(31));
        assertEquals("吹好了1个", text(game, R.id.tx_number));
        game.findViewById(R.id.im_progress).performClick();   // a second balloon, blown part-way
        play(Duration.ofSeconds(3));

        // The record opens even though the second balloon is unfinished, and the game activity
        // finishes.
        game.findViewById(R.id.tv_right).performClick();
        Activity record = follow(game);
        assertTrue(record instanceof BreathRecordDetailActivity);
        assertTrue(game.isFinishing());
        waitUntil(() -> text(record, R.id.tv_count).equals("吹好了1个气球"));
        assertEquals("得分：90", text(record, R.id.tv_score));
        // The play calls alone add up to 1 + 31 + 3 = 35 seconds, inside the 30..39 the pattern
        // accepts.
        assertTrue(text(record, R.id.tv_duration).matches("训练时长：3[0-9]秒"));
        assertTrue(text(record, R.id.tv_volume).startsWith("平均音量："));
        assertTrue(text(record, R.id.tv_volume).endsWith("（目标65-80分贝）"));
    }

    @Test
    public void balloonRefusedMicrophoneLeadsToSettings() {
        // Presetting balloonTips keeps the tip dialog away, so the click goes straight to
        // im_progress.
        SharedPreferencesUtil.getInstance().put("balloonTips", true);
        BalloonNewActivity game = start(BalloonNewActivity.class);
        // No permissions were granted here, so the click makes the game request them.
        game.findViewById(R.id.im_progress).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Answers the captured request by hand, marking every requested permission denied.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle();
        assertEquals(game.getString(R.string.txt_record_permission_reject_tip),
                ((TextView) latestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        // Confirming the refusal dialog opens the system's app-details settings, as the started
        // intent's action shows.
        clickInDialog(R.id.tv_dialog_confirm);
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void balloonFinishedUntrainedToastsAndBackAsksBeforeLeaving() {
        BalloonNewActivity game = start(BalloonNewActivity.class);
        // Confirming the tip dialog leaves balloonTips false, unlike cancelling it.
        clickInDialog(R.id.tx_confirm);
        assertFalse(SharedPreferencesUtil.getInstance().getBoolean("balloonTips"));
        // Finishing before any play shows a toast instead of opening a record.
        game.findViewById(R.id.tv_right).performClick();
        assertEquals(game.getString(R.string.txt_have_not_train), latestToast());
        game.findViewById(R.id.rl_back).performClick();
        // In this back dialog the confirm button keeps the game open and cancel finishes it.
        clickInDialog(R.id.tv_dialog_confirm);
        assertFalse(game.isFinishing());
        game.findViewById(R.id.rl_back).performClick();
        clickInDialog(R.id.tv_dialog_cancel);
        assertTrue(game.isFinishing());
    }

    @Test
    public void aircraftFollowsTheVoiceAndItsRecordShowsTheFlight() {
        grantMicrophone();
        AircraftNewActivity game = start(AircraftNewActivity.class);
        clickInDialog(R.id.tx_confirm);
        // 50 lies below and 85 above the aircraft's 60..75 band.
        microphone(50);
        game.findViewById(R.id.im_progress).performClick();
        waitForTip(game, R.string.txt_sound_is_too_low);
        microphone(85);
        waitForTip(game, R.string.txt_sound_is_too_loud);
        // Android's Y axis grows downward, so a larger translation later means the plane sits
        // lower than it did while the voice was too loud.
        float high = game.findViewById(R.id.im_plane).getTranslationY();
        // Clicking im_progress again before flyOnce, which clicks it once more, gives two flights
        // in all; the record then counts 2.
        game.findViewById(R.id.im_progress).performClick();
        Activity record = flyOnce(game);
        assertTrue(game.findViewById(R.id.im_plane).getTranslationY() > high);
        assertTrue(record instanceof AircraftRecordDetailActivity);
        waitUntil(() -> text(record, R.id.tv_count).equals("飞行了2次"));
        assertTrue(text(record, R.id.tv_duration).matches("训练时长：[1-9]秒"));
        assertTrue(text(record, R.id.tv_volume).endsWith("（目标60-75分贝）"));
        // Strips the score prefix and parses the rest; any text other than digits would throw
        // NumberFormatException.
        int score = Integer.parseInt(text(record, R.id.tv_score).replace("得分：", ""));
        assertTrue(score > 0 && score < 100);
    }

    /** Slip: a quiet run (below 40 dB) scored 50, as the `< 65` branch came before `< 40`. */
    @Test
    public void quietBalloonRunScoresThirty() {
        // 30 is below 40, the lowest level this test covers.
        grantMicrophone();
        SharedPreferencesUtil.getInstance().put("balloonTips", true);
        BalloonNewActivity game = start(BalloonNewActivity.class);
        microphone(30);
        game.findViewById(R.id.im_progress).performClick();
        waitForTip(game, R.string.txt_sound_is_too_low);
        play(Duration.ofSeconds(2));
        // Pausing after 2 seconds leaves the elapsed time 00:02 on the continue label.
        game.findViewById(R.id.im_progress).performClick();
        assertEquals("点击继续，00:02", text(game, R.id.tv_record));
        game.findViewById(R.id.tv_right).performClick();
        Activity record = follow(game);
        // The record expects a score of 30 for a run held below 40 dB.
        waitUntil(() -> text(record, R.id.tv_score).equals("得分：30"));
    }

    /** Slip: finishing again after a failed submit queued the unfinished balloon a second time. */
    @Test
    public void finishingAgainAfterAFailedSubmitSendsTheBalloonOnce() throws IOException {
        grantMicrophone();
        SharedPreferencesUtil.getInstance().put("balloonTips", true);
        BalloonNewActivity game = start(BalloonNewActivity.class);
        microphone(70);
        game.findViewById(R.id.im_progress).performClick();
        waitUntil(() -> game.findViewById(R.id.tx_tips).getVisibility() == View.GONE);
        play(Duration.ofSeconds(2));
        game.findViewById(R.id.im_progress).performClick();
        // With the server stopped, the finish request fails: a dialog appears and the game stays
        // open.
        stopServer();
        game.findViewById(R.id.tv_right).performClick();
        waitForDialogTitle();
        assertFalse(game.isFinishing());
        // Restarting the server lets the second finish go through and open the record.
        startServer();
        game.findViewById(R.id.tv_right).performClick();
        Activity record = follow(game);
        // Only 2 or 3 seconds pass, matching the two seconds of play with one second of slack.
        waitUntil(() -> text(record, R.id.tv_duration).matches("训练时长：[23]秒"));
    }
}
