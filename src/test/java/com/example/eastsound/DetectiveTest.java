/*
 * Drives the detective game's screens inside Robolectric against the HTTP server returned by
 * `server()`, and checks both what the screens show and what the server stored. Most tests sign
 * in, seed progress with `play()`, start a screen with the extras from `caseIntent()`, then click
 * or touch its views. Between steps the main looper is advanced with `idle()`, `later()` or
 * `waitUntil()`, because the screens answer only after their requests return and their delayed
 * tasks fire. Results are read from texts, toasts, dialogs, the next started activity, and server
 * records fetched through `details()` and `data()`. Changes to `served()` data or to
 * `server().store` are made before the screen that reads them starts.
 */
package com.example.eastsound;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.eastsound.adapter.DetectiveLevelAdapter;
import com.example.eastsound.bean.DetectiveLevelBean;
import com.example.eastsound.ui.activity.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detective game: cases, five levels, results, puzzle, drawing. */
public class DetectiveTest extends AppTestCase {

    @Test
    public void lockedCaseShowsVipDialogAndOpenCaseOpensItsLevels() {
        signIn();
        Activity cases = start(SelectDetectiveActivity.class);
        RecyclerView list = cases.findViewById(R.id.recycler_view);
        // The rows arrive with the server's answer, so the test waits for both cases before
        // clicking. Row 1 is the locked case and row 0 the open one.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        clickRow(list, 1);
        assertEquals(cases.getString(R.string.base_vip_title),
                ((TextView) latestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        // Confirming the members-only dialog leads to `VipInfoActivity`. The case list itself
        // stays open, so its row 0 can still be clicked afterwards.
        clickInDialog(R.id.tv_dialog_confirm);
        assertEquals(VipInfoActivity.class.getName(), next(cases));

        clickRow(list, 0);
        Activity levels = follow(cases);
        assertTrue(levels instanceof SelectDetectiveLevelActivity);
        assertEquals("蛋糕不见了", text(levels, R.id.tv_title));
    }

    @Test
    public void levelListShowsStarsLocksAndPuzzle() throws IOException {
        signIn();
        // Level 0 gets 3 stars and level 1 gets 2, so the header reads 5 of the 15 stars that five
        // levels of 3 can give.
        play(0, 3);
        play(1, 2);
        Activity levels = start(SelectDetectiveLevelActivity.class, caseIntent());
        TextView total = levels.findViewById(R.id.tv_start_count);
        waitUntil(() -> "5/15".equals(total.getText().toString()));
        RecyclerView list = levels.findViewById(R.id.recycler_view);
        List<DetectiveLevelBean> data = ((DetectiveLevelAdapter) list.getAdapter()).getData();
        // `isLock` is "1" for level 2, the one right after the last level played, and "0" for
        // level 3. The click on row 3 below confirms that level 3 is still closed.
        assertEquals(3, data.get(0).getTrainCount());
        assertEquals("1", data.get(2).getIsLock());
        assertEquals("0", data.get(3).getIsLock());
        // Both played levels reached at least 2 stars, which is what a puzzle piece needs (see the
        // new-discovery test), so 2 pieces are counted.
        assertEquals("2", ((TextView) levels.findViewById(R.id.tv_box_get_num)).getText().toString());

        clickRow(list, 3);
        assertEquals("请先完成上一关哦~", latestToast());
        clickRow(list, 0);
        assertEquals(InvestigationLanActivity.class.getName(), next(levels));
        // The puzzle area opens even though only two of the five pieces have been won.
        levels.findViewById(R.id.rl_puzzle).performClick();
        assertEquals(BoxPuzzleActivity.class.getName(), next(levels));
    }

    @Test
    public void investigationAndFindErrorAreStoredWithTheirStars() throws IOException {
        signIn();
        Activity investigation = start(InvestigationLanActivity.class, caseIntent());
        // Which of the two buttons is correct depends on each served question, so the expected 2
        // right out of 3 comes from the data, not from the button names.
        answer(investigation, 0, R.id.tv_right_answer);
        answer(investigation, 1, R.id.tv_wrong_answer);
        answer(investigation, 2, R.id.tv_wrong_answer);
        investigation.findViewById(R.id.rl_logical_train_finish_lan).performClick();
        waitUntil(investigation::isFinishing);
        assertEquals("答对了2/3题", latestToast());

        Activity findError = start(FindErrorLanActivity.class, caseIntent());
        // The layer holds one point view per error in the served picture, three for this case.
        ViewGroup layer = findError.findViewById(R.id.layouPoints);
        waitUntil(() -> layer.getChildCount() == 3);
        // (1, 1) lies away from every point, so this is a missed tap. `later(1)` gives the screen
        // time to update its tip.
        touch(layer, MotionEvent.ACTION_DOWN, 1, 1);
        later(1);
        assertEquals("找到了0/3处错误，还可以点4次", text(findError, R.id.tv_tip));
        for (int i = 0; i < 2; i++) {
            // Clicking the point views directly counts them as found, bringing the total to 2 of 3
            // before finishing.
            layer.getChildAt(i).findViewById(R.id.im_point).performClick();
            later(1);
        }
        // With an error still unfound, finishing asks first. Cancel must leave the screen open,
        // and only the second attempt, confirmed, closes it.
        findError.findViewById(R.id.rl_logical_train_finish_lan).performClick();
        assertEquals("还有题目没答完，确定要完成训练吗？", ((TextView) latestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        clickInDialog(R.id.tv_dialog_cancel);
        assertFalse(findError.isFinishing());
        findError.findViewById(R.id.rl_logical_train_finish_lan).performClick();
        clickInDialog(R.id.tv_dialog_confirm);
        waitUntil(findError::isFinishing);
        assertEquals("找到了2/3处错误", latestToast());
        // Scene 1, normal training model "0", no homework id: the stars kept for the levels just
        // played.
        JsonObject stars = details("1", "0", "");
        assertEquals(2, stars.get("investigateStar").getAsInt());
        assertEquals(2, stars.get("findErrorStar").getAsInt());
    }

    @Test
    public void tapOnAnErrorAlreadyFoundIsNoMissedTap() {
        signIn();
        Activity findError = start(FindErrorLanActivity.class, caseIntent());
        ViewGroup layer = findError.findViewById(R.id.layouPoints);
        waitUntil(() -> layer.getChildCount() == 3);
        layer.getChildAt(0).findViewById(R.id.im_point).performClick();
        later(1);
        // Layout gives the found point real bounds, so the touch below can be aimed at its centre.
        layOut(findError);
        View found = layer.getChildAt(0);
        // The centre is taken in the layer's coordinates, which is where `touch()` delivers the
        // event. For example, left 200 and width 40 give x = 220.
        float x = found.getLeft() + found.getWidth() / 2f, y = found.getTop() + found.getHeight() / 2f;
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        touch(layer, MotionEvent.ACTION_UP, x, y);
        later(1);
        // Still 1 found and 4 taps left means the touch over the already found error was not
        // counted as a miss.
        assertEquals("找到了1/3处错误，还可以点4次", text(findError, R.id.tv_tip));
    }

    @Test
    public void smallReportWithNoQuestionsIsLeftByBackKeyOrIcon() {
        signIn();
        // the case as data.json has it, but with no small-report questions
        served().getAsJsonArray("detective_cases").get(0).getAsJsonObject().add("small_report", new JsonArray());
        Activity report = start(SmallReportLanActivity.class, caseIntent());
        // The screen shows a loading dialog while it fetches. The test waits until that dialog is
        // gone so that the dialogs below are the latest ones.
        waitUntil(() -> !latestDialog().isShowing());
        // In this dialog, confirm keeps the report open and cancel leaves it. The back key and the
        // back icon both reach the same choice.
        report.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickInDialog(R.id.tv_dialog_confirm);
        assertFalse(report.isFinishing());
        report.findViewById(R.id.im_back_lan).performClick();
        clickInDialog(R.id.tv_dialog_cancel);
        assertTrue(report.isFinishing());
    }

    @Test
    public void smallReportEndsOnItsResultWithPieceCometAndRecord() {
        signIn();
        Activity report = start(SmallReportLanActivity.class, caseIntent());
        answer(report, 0, R.id.tv_right_answer);
        answer(report, 1, R.id.tv_wrong_answer);
        answer(report, 2, R.id.tv_right_answer);
        report.findViewById(R.id.rl_logical_train_finish_lan).performClick();
        // the result opens 500 ms of app time after the answer arrives, whenever that is
        waitUntil(() -> {
            // Each poll moves app time on by a second, so the delayed start of the result screen
            // fires no matter how late the answer arrived.
            later(1);
            return report.isFinishing();
        });
        Activity result = follow(report);
        assertTrue(result instanceof SmallReportFinishActivity);
        waitUntil(() -> "太棒了，得到3颗星星~".equals(text(result, R.id.tv_stars_count)));
        // Two seconds after the result shows, its puzzle-piece dialog is up. Five seconds later it
        // has closed by itself.
        later(2);
        assertNotNull(latestDialog().findViewById(R.id.im_puzzle));
        later(5);
        assertFalse(latestDialog().isShowing());

        result.findViewById(R.id.im_record_detail).performClick();
        Activity record = follow(result);
        assertTrue(record instanceof InvestigationRecordActivity);
        waitUntil(() -> "3/3".equals(text(record, R.id.tv_score)));
        // The result screen stays alive behind the record screen, so its own "next training"
        // button still works.
        result.findViewById(R.id.tv_next_train).performClick();
        assertEquals(NewDiscoveryActivity.class.getName(), next(result));
    }

    @Test
    public void newDiscoveryWithOneWordGetsOneStarAndNoPiece() {
        signIn();
        Activity discovery = start(NewDiscoveryActivity.class, caseIntent());
        ViewGroup layer = discovery.findViewById(R.id.layouPoints);
        waitUntil(() -> layer.getChildCount() == 3);
        // One of the three words is found, which the tip counts as 1 of 3.
        layer.getChildAt(1).findViewById(R.id.im_point).performClick();
        assertEquals("脚印（1/3）", text(discovery, R.id.tv_tip));
        discovery.findViewById(R.id.rl_logical_train_finish_lan).performClick();
        clickInDialog(R.id.tv_dialog_confirm);
        Activity result = follow(discovery);
        assertTrue(result instanceof NewDiscoveryFinishActivity);
        waitUntil(() -> "只得到1颗星星，要加油哦~".equals(text(result, R.id.tv_stars_count)));
        // One star is below the 2 that a piece needs, so the result toasts instead of showing the
        // piece dialog.
        assertEquals("啊哦，要得到2颗星星才会有拼图哦", latestToast());
    }

    @Test
    public void drawingIsColouredSharedAndSubmittedWithItsPieceWhichCompletesThePuzzle() throws IOException {
        signIn();
        // Levels 0 to 3 get 3 stars each, so the drawing level is the only piece left to win
        // before the puzzle can be finished.
        for (int level = 0; level < 4; level++) play(level, 3);
        Activity draw = start(DrawLanActivity.class, caseIntent());
        View paint = draw.findViewById(R.id.paintView);
        // The paint view's background is the line picture, set once it has loaded.
        waitUntil(() -> paint.getBackground() != null);
        // Without layout the paint view has no size, and the strokes below would fall outside it.
        layOut(draw);
        stroke(paint);
        draw.findViewById(R.id.view_color6).performClick();
        draw.findViewById(R.id.im_eraser).performClick();
        stroke(paint);
        draw.findViewById(R.id.im_pen).performClick();
        draw.findViewById(R.id.im_back).performClick();
        // After one step back, `im_right` shows the active icon. One click on it turns it gray, so
        // exactly one step forward was available.
        assertEquals(R.mipmap.icon_logical_train_next, shadowOf(draw.findViewById(R.id.im_right).getBackground()).getCreatedFromResId());
        draw.findViewById(R.id.im_right).performClick();
        assertEquals(R.mipmap.icon_right_gray, shadowOf(draw.findViewById(R.id.im_right).getBackground()).getCreatedFromResId());

        draw.findViewById(R.id.rl_train_finish_lan).performClick();
        clickInDialog(R.id.tv_share_weixin);
        // Sharing writes the captured picture into the app's files/share directory, and exactly
        // one such file must exist.
        assertEquals(1, new File(draw.getFilesDir(), "share").listFiles().length);
        comeBack(draw);
        later(1);   // the capture is uploaded a second after coming back
        Intent next = waitForNextActivity(draw);
        assertEquals(DrawFinishLanActivity.class.getName(), next.getComponent().getClassName());
        // The result screen receives the report id as `report_train_id`. The record's remark holds
        // the uploaded picture's URL, which is fetched to check it is not empty.
        JsonObject record = data(form("getStrokeDetail", "reportId", next.getStringExtra("report_train_id")));
        assertEquals("蛋糕不见了-画一画", record.get("train_name").getAsString());
        assertTrue(get(record.get("remark").getAsString()).length > 0);
        assertEquals(3, details("1", "0", "").get("strokeStar").getAsInt());

        Activity puzzle = start(BoxPuzzleActivity.class, new Intent().putExtra("sceneId", "1")
                .putExtra("train_model", "0").putExtra("work_task_id", ""));
        // With the fifth piece won by the drawing, the puzzle board becomes visible.
        waitUntil(() -> puzzle.findViewById(R.id.rl_train).getVisibility() == View.VISIBLE);
    }

    @Test
    public void puzzleWithAllPiecesIsFinishedByDraggingThenReset() throws IOException {
        signIn();
        // Three stars on all five levels wins every piece.
        for (int level = 0; level < 5; level++) play(level, 3);
        Activity puzzle = start(BoxPuzzleActivity.class, new Intent().putExtra("sceneId", "1")
                .putExtra("train_model", "0").putExtra("work_task_id", ""));
        View board = puzzle.findViewById(R.id.rl_train);
        waitUntil(() -> board.getVisibility() == View.VISIBLE);
        // Opening the board with a full set marks the puzzle as new on the server.
        assertEquals("1", details("1", "0", "").get("isNewPuzzle").getAsString());
        // `drag()` needs real screen positions from `getLocationOnScreen`, which exist only after
        // layout.
        layOut(puzzle);
        int[] pieces = {R.id.im_puzzle1, R.id.im_puzzle2, R.id.im_puzzle3, R.id.im_puzzle4, R.id.im_puzzle5};
        int[] slots = {R.id.im_puzzle_undo_1, R.id.im_puzzle_undo_2, R.id.im_puzzle_undo_3, R.id.im_puzzle_undo_4, R.id.im_puzzle_undo_5};
        // Piece i belongs in slot i. Once all five are placed, the finished panel appears and the
        // server records the puzzle as fulfilled.
        for (int i = 0; i < 5; i++) drag(puzzle.findViewById(pieces[i]), puzzle.findViewById(slots[i]));
        View finished = puzzle.findViewById(R.id.rl_finish_train);
        waitUntil(() -> finished.getVisibility() == View.VISIBLE);
        assertEquals(1, data(post("getGamePuzzle", json("{'userId':'1','sceneId':'1'}"))).get("is_fulfil").getAsInt());

        // "Play again" brings the board back, and save-and-share then saves the picture and
        // toasts.
        puzzle.findViewById(R.id.tv_play_again).performClick();
        waitUntil(() -> board.getVisibility() == View.VISIBLE);
        puzzle.findViewById(R.id.tv_save_share).performClick();
        clickInDialog(R.id.tv_share_save);
        assertEquals(puzzle.getString(R.string.txt_save_success), latestToast());
    }

    @Test
    public void drawingRecordShowsBothPicturesSavesAndSharesWithQrCode() throws IOException {
        signIn();
        // `play(4, 3)` submits a drawing and returns its report id, which the record screen loads.
        String id = play(4, 3);
        Activity record = start(DrawRecordActivity.class, new Intent().putExtra("report_train_id", id).putExtra("train_model", "0"));
        waitUntil(() -> {
            // The two pictures load only into laid-out views, so every poll lays the screen out
            // again.
            layOut(record);
            return ((ImageView) record.findViewById(R.id.im_my_pic)).getDrawable() != null
                    && ((ImageView) record.findViewById(R.id.im_pic)).getDrawable() != null;
        });
        assertEquals("蛋糕不见了-画一画", text(record, R.id.tv_train_name));
        record.findViewById(R.id.im_download).performClick();
        assertEquals(record.getString(R.string.txt_save_success), latestToast());
        record.findViewById(R.id.tv_right).performClick();
        assertNotNull(((ImageView) latestDialog().findViewById(R.id.im_qrcode)).getDrawable());
    }

    @Test
    public void drawingRecordBeforeItsPictureOrWithNoUserStoredNeitherSavesNorShares() throws IOException {
        // No `signIn()` here, so no user is stored when the screen starts.
        String id = play(4, 3);
        Activity record = start(DrawRecordActivity.class, new Intent().putExtra("report_train_id", id).putExtra("train_model", "0"));
        // the screen is not laid out, so its picture has not loaded; no user is stored
        record.findViewById(R.id.im_download).performClick();
        assertNull(ShadowToast.getLatestToast());
        record.findViewById(R.id.tv_right).performClick();
        record.findViewById(R.id.tv_right_lan).performClick();
        // Whatever dialogs were shown, none holds a QR code, so neither share button got as far as
        // its QR dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertNull(dialog.findViewById(R.id.im_qrcode));
    }

    @Test
    public void caseLevelPuzzleAndResultScreensOpenWithNoUserStored() {
        for (Class<? extends Activity> type : Arrays.asList(SelectDetectiveActivity.class, SelectDetectiveLevelActivity.class,
                NewDiscoveryFinishActivity.class, SmallReportFinishActivity.class, DrawFinishLanActivity.class, BoxPuzzleActivity.class)) {
            // Each screen gets the case extras plus a report id and must not finish itself at
            // start. The class name is the failure message.
            assertFalse(type.getSimpleName(), start(type, caseIntent().putExtra("report_train_id", "1")).isFinishing());
        }
    }

    @Test
    public void serverKeepsPaidCaseToMembersAndPuzzleToFullSets() throws IOException {
        // Without membership, the problems of the paid case 2 are refused with this code.
        assertEquals("20029", form("getListBugReportProblem", "sceneId", "2").get("code").getAsString());
        for (int level = 0; level < 4; level++) play(level, 3);
        // The drawing gets only 1 star, too few for its piece, so the set stays incomplete. The
        // server then refuses to mark the puzzle fulfilled and answers code "1".
        play(4, 1);
        String id = data(post("getGamePuzzle", json("{'userId':'1','sceneId':'1'}"))).get("id").getAsString();
        assertEquals("1", form("updateGamePuzzle", "is_fulfil", "1", "puzzleId", id).get("code").getAsString());
        // Once the store marks user 1 as member type "2", the paid case reads `isLock` "1" and its
        // three problems are served.
        server().store.setMemberType("1", "2");
        assertEquals("1", form("getDetectiveScene", "userId", "1", "userType", "1").getAsJsonArray("data")
                .get(1).getAsJsonObject().get("isLock").getAsString());
        assertEquals(3, data(form("getListBugReportProblem", "sceneId", "2")).getAsJsonArray("problemList").size());
    }

    @Test
    public void homeworkSmallReportClosesItsLoadingDialogAndCountsForThatHomework() throws IOException {
        signIn();
        // Train model "3" with a work id makes this a homework run. Its stars are kept under that
        // work id.
        Intent intent = caseIntent().putExtra("train_model", "3").putExtra("work_task_id", "77");
        Activity report = start(SmallReportLanActivity.class, intent);
        answer(report, 0, R.id.tv_right_answer);
        answer(report, 1, R.id.tv_wrong_answer);
        answer(report, 2, R.id.tv_right_answer);
        report.findViewById(R.id.rl_logical_train_finish_lan).performClick();
        waitUntil(report::isFinishing);
        assertEquals(report.getString(R.string.txt_work_submit_success), latestToast());
        assertFalse(latestDialog().isShowing());
        assertEquals(3, details("1", "3", "77").get("smallReportStar").getAsInt());
        // The same scene under work id 78 shows no stars, so the result was stored only for
        // homework 77.
        assertEquals(0, details("1", "3", "78").get("smallReportStar").getAsInt());
    }

    // ---------------------------------------------------------------- helpers

    private Intent caseIntent() {
        // Scene 1 with the case title, normal model "0" and an empty work id. These are the extras
        // the detective screens read, and callers may add more on top.
        Bundle bundle = new Bundle();
        bundle.putString("sceneId", "1");
        bundle.putString("train_name", "蛋糕不见了");
        bundle.putString("train_model", "0");
        bundle.putString("work_task_id", "");
        return new Intent().putExtras(bundle);
    }

    /** Lays the list out and clicks the row's cell. */
    private void clickRow(RecyclerView list, int position) {
        // Measuring exactly 2000 by 1000 and laying out makes the `RecyclerView` bind its visible
        // rows. Before that, `findViewHolderForAdapterPosition` finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 1000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        View cell = holder.itemView.findViewById(R.id.rl_center);
        (cell != null ? cell : holder.itemView).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the whole screen out at a landscape size, as a device would. */
    private void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1280, 720);
        // Pre-draw listeners would otherwise wait for a drawn frame, so they are fired by hand
        // here.
        decor.getViewTreeObserver().dispatchOnPreDraw();
        idle();
    }

    /** Taps a button on a question page of the pager. */
    private void answer(Activity activity, int page, int button) {
        ViewPager pager = activity.findViewById(R.id.vp_card_lan);
        // The pager's adapter and page count come with the server's questions, so the test waits
        // for both before taking the page.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > page);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        waitUntil(() -> {
            // The page's fragment gets its view only once the pager has been laid out, so every
            // poll lays the screen out again.
            layOut(activity);
            return fragment.getView() != null;
        });
        fragment.getView().findViewById(button).performClick();
        idle();
    }

    private void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0. x and y are in the view's own coordinates, since
        // the event is dispatched to the view directly.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private void stroke(View view) {
        // Three events make one diagonal line inside the paint view, from (10, 10) through (60,
        // 40) to (90, 60).
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 60, 40);
        touch(view, MotionEvent.ACTION_UP, 90, 60);
    }

    /** Drags the piece (after it has come to the front) until its centre is over the slot. */
    private void drag(View piece, View slot) {
        touch(piece, MotionEvent.ACTION_DOWN, 0, 0);
        int[] from = new int[2];
        int[] to = new int[2];
        piece.getLocationOnScreen(from);
        slot.getLocationOnScreen(to);
        // The distance from the piece's centre to the slot's centre. Piece at (100, 500) sized 80
        // and slot at (400, 100) sized 120 give dx = 400 + 60 − 100 − 40 = 320 and dy = 100 + 60 −
        // 500 − 40 = −380.
        float dx = to[0] + slot.getWidth() / 2f - from[0] - piece.getWidth() / 2f;
        float dy = to[1] + slot.getHeight() / 2f - from[1] - piece.getHeight() / 2f;
        // The down was at (0, 0), so the move and up coordinates are the offset itself.
        touch(piece, MotionEvent.ACTION_MOVE, dx, dy);
        touch(piece, MotionEvent.ACTION_UP, dx, dy);
    }

    private void later(int seconds) {
        // Moves the main looper's clock on by whole seconds and runs every message that falls due
        // on the way, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String next(Activity from) {
        return waitForNextActivity(from).getComponent().getClassName();
    }

    private static JsonObject details(String scene, String model, String work) throws IOException {
        // Stars kept for one scene for user 1. Model "0" with an empty work id reads normal
        // training, and model "3" with a work id reads one homework.
        return data(form("getDetectiveSceneDetails", "sceneId", scene, "userId", "1", "trainModel", model, "workId", work));
    }

    private static byte[] get(String url) throws IOException {
        // A plain GET that returns the body bytes. The response is closed by the try block.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** Plays a level of case 1 as the app submits it: the first `right` answers right (level 4: that many stars). */
    private String play(int level, int right) throws IOException {
        // Level 4 is the drawing. The line picture is downloaded, uploaded as the multipart part
        // "file", then submitted with `starNum` set to `right` and the returned URL.
        if (level == 4) {
            RequestBody png = RequestBody.create(MediaType.parse("image/png"), get(server().baseUrl() + "files/detective_c1_line.png"));
            String url = post("uploadOneFile", new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", "1.jpg", png).build()).get("url").getAsString();
            return data(post("submitStroke", json("{'userId':'1','starNum':'" + right + "','imgUrl':'" + url
                    + "','train_name':'蛋糕不见了-画一画','trainModel':'0','sceneId':'1','strokeId':'141'}"))).get("report_train_id").getAsString();
        }
        String cards = "";
        // Ids are "1", level, index: level 1 with right 2 gives 111, 112 and 113, with
        // `is_correct` 0, 0, 1. Here 0 marks a right answer. Each card starts with a comma, which
        // `substring(1)` strips.
        for (int i = 1; i <= 3; i++) cards += ",{'question_id':'1" + level + i + "','is_correct':" + (i <= right ? 0 : 1) + "}";
        // The suffix array covers levels 0 to 3 only. Level 4 has already returned above.
        return data(post("submitInvestigation", json("{'user_id':'1','train_name':'蛋糕不见了" + new String[]{"-来侦查", "-找错误", "-小报告", "-新发现"}[level]
                + "','train_model':'0','logiCalId':'1','cardVO':[" + cards.substring(1) + "]}"))).get("report_train_id").getAsString();
    }

    private static RequestBody json(String text) {
        // Single quotes are turned into double quotes so JSON can be written inside Java strings.
        // Values therefore must not contain a quote of their own.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), text.replace('\'', '"'));
    }

    private static JsonObject data(JsonObject answer) {
        // Any code other than "0" fails the test, with the whole answer as the message.
        assertEquals(answer.toString(), "0", answer.get("code").getAsString());
        return answer.getAsJsonObject("data");
    }

    /** Calls the stand-in as the app does, signed in as user 1. */
    private static JsonObject post(String method, RequestBody body) throws IOException {
        // Every call is sent as user 1 through the `X-User-Id` header, and the body is parsed as a
        // single JSON object.
        Request request = new Request.Builder().url(server().baseUrl() + method).header("X-User-Id", "1").post(body).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static JsonObject form(String method, String... keyValues) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        // Arguments alternate key and value. An odd count makes `keyValues[i + 1]` throw.
        for (int i = 0; i < keyValues.length; i += 2) body.add(keyValues[i], keyValues[i + 1]);
        return post(method, body.build());
    }
}
