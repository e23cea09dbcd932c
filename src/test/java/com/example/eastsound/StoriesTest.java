/*
 * Tests the scene and story training flows against the local server: picking a level and item,
 * recording words, answering question cards, the result and record screens, and the scoring
 * endpoints called directly. Screens are reached by clicking through, or by starting them with the
 * extras the pick screens send (scene, finish). next() flattens a started intent into one string,
 * so a whole navigation is checked in one assertion. Server data is changed in place through
 * served() and server().store before a screen starts. Helpers lay RecyclerViews out by hand and
 * find ViewPager pages by FragmentPagerAdapter's "android:switcher:" tag.
 */
package com.example.eastsound;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.eastsound.bean.ClassifyDetalBean;
import com.example.eastsound.ui.activity.AnswerQuestionActivity;
import com.example.eastsound.ui.activity.FinishTrainActivity;
import com.example.eastsound.ui.activity.LogicalTrainActivity;
import com.example.eastsound.ui.activity.LogicalTrainRecordActivity;
import com.example.eastsound.ui.activity.SceneAnswerQuestionActivity;
import com.example.eastsound.ui.activity.SceneFinishTrainActivity;
import com.example.eastsound.ui.activity.SceneFinishTrainLanActivity;
import com.example.eastsound.ui.activity.SceneRecordDetailActivity;
import com.example.eastsound.ui.activity.SceneTrainActivity;
import com.example.eastsound.ui.activity.SceneVocabularyCardFragment;
import com.example.eastsound.ui.activity.SelectTrainSceneActivity;
import com.example.eastsound.ui.activity.SelectTrainStoryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scene stories and logic stories. */
public class StoriesTest extends AppTestCase {

    @Test
    public void pickSceneOpensItByDirectionAndLockedOnesShowTheVipDialog() {
        signIn();
        SelectTrainSceneActivity select = start(SelectTrainSceneActivity.class);
        RecyclerView scenes = select.findViewById(R.id.recycler_view_right);
        // The first level's list holds two scenes once loaded.
        waitUntil(() -> count(scenes) == 2);
        // The description dialog opened here must be closed before the rows can be clicked.
        select.findViewById(R.id.tv_right).performClick();
        assertEquals(select.getString(R.string.base_train_describe_title), dialogTitle());
        clickInDialog(R.id.tv_dialog_confirm);
        row(scenes, 0).performClick();
        // By these strings, the first scene opens SceneTrainActivity and the second the Lan
        // variant, both carrying the scene, level "31" and model "0".
        assertEquals("SceneTrainActivity 301 公园里 场景一级 31 0", next(select));
        row(scenes, 1).performClick();
        assertTrue(next(select).startsWith("SceneTrainLanActivity 302"));

        row(select.findViewById(R.id.recycler_view_left), 1).performClick();
        // The first row's text changing shows the list has reloaded for the second level. That
        // level's first scene is locked.
        waitUntil(() -> "生日会".equals(text(row(scenes, 0), R.id.tv_content)));
        assertEquals(View.VISIBLE, row(scenes, 0).findViewById(R.id.im_lock).getVisibility());
        row(scenes, 0).performClick();
        assertEquals(select.getString(R.string.base_vip_title), dialogTitle());
        clickInDialog(R.id.tv_dialog_confirm);
        assertTrue(next(select).startsWith("VipInfoActivity"));
    }

    @Test
    public void pickStoryOpensLogicTrainingAndAMemberHasPaidStoriesOpen() {
        signIn();
        // Makes user 1 a member, so the stories locked for others are expected to open.
        server().store.setMemberType("1", "2");
        SelectTrainStoryActivity select = start(SelectTrainStoryActivity.class);
        RecyclerView stories = select.findViewById(R.id.recycler_view_right);
        waitUntil(() -> count(stories) == 2);
        row(stories, 1).performClick();
        assertEquals("LogicalTrainActivity 202 种花 故事一级 21 0", next(select));
        row(select.findViewById(R.id.recycler_view_left), 1).performClick();
        waitUntil(() -> "做早饭".equals(text(row(stories, 0), R.id.tv_content)));
        // For a member the lock icon stays hidden, and the row opens training directly instead of
        // the VIP dialog.
        assertEquals(View.GONE, row(stories, 0).findViewById(R.id.im_lock).getVisibility());
        row(stories, 0).performClick();
        assertEquals("LogicalTrainActivity 203 做早饭 故事二级 22 0", next(select));
    }

    @Test
    public void playSceneScoresTheWordsRecordsTheStoryAndSubmitsTheAnswers() throws IOException {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        microphone(78);
        SceneTrainActivity train = start(SceneTrainActivity.class, scene("301", "公园里"));
        ViewPager words = train.findViewById(R.id.vp_words);
        // The word pager is ready once its adapter holds three pages.
        waitUntil(() -> words.getAdapter() != null && words.getAdapter().getCount() == 3);
        // Records the first word. Its card then shows stars, its index and its pinyin.
        say(train);
        View card = page(train, R.id.vp_words, 0).getView();
        waitUntil(() -> card.findViewById(R.id.ll_star).getVisibility() == View.VISIBLE);
        assertEquals("1/2", text(card, R.id.tv_current));
        assertEquals("huá tī", text(card, R.id.tv_pinyin));
        // Two taps reach the last page, which hides the middle area. The second say() records the
        // story there, as the tip text confirms.
        train.findViewById(R.id.tv_next).performClick();
        train.findViewById(R.id.tv_next).performClick();
        assertEquals(View.GONE, page(train, R.id.vp_words, 2).getView().findViewById(R.id.rl_middle).getVisibility());
        say(train);
        waitUntil(() -> text(train, R.id.tv_tip).equals(train.getString(R.string.txt_story_recorded)));

        train.findViewById(R.id.tv_start).performClick();
        // The story recording travels to the answer screen as a .wav path in the voiceRecordUrl
        // extra.
        SceneAnswerQuestionActivity answer = (SceneAnswerQuestionActivity) follow(train);
        assertTrue(answer.getIntent().getStringExtra("voiceRecordUrl").endsWith(".wav"));
        waitUntil(() -> page(answer, R.id.vp_card, 0) != null && page(answer, R.id.vp_card, 0).getView() != null);
        // Answering the first card moves the pager on to the second. Next then skips it, so
        // finishing asks for confirmation about the unanswered ones.
        page(answer, R.id.vp_card, 0).getView().findViewById(R.id.tv_answer_right).performClick();
        assertEquals(1, ((ViewPager) answer.findViewById(R.id.vp_card)).getCurrentItem());
        answer.findViewById(R.id.im_logical_train_next).performClick();
        answer.findViewById(R.id.tv_finish_train).performClick();
        clickInDialog(R.id.tv_dialog_confirm); // two questions unanswered: finish anyway
        waitUntil(() -> !latestDialog().isShowing());
        // A second finish before the result opens must send nothing. After followLater takes the
        // one started result, no further start is queued.
        answer.findViewById(R.id.tv_finish_train).performClick(); // again before the result opens: sends nothing more
        clickInDialog(R.id.tv_dialog_confirm);
        waitUntil(() -> !latestDialog().isShowing());
        Activity result = followLater(answer);
        assertNull(shadowOf(answer).getNextStartedActivity());
        assertTrue(result instanceof SceneFinishTrainActivity);
        waitUntil(() -> text(result, R.id.tv_total_train_words).equals("学会了1个词语"));
        assertEquals("共获得1颗星", text(result, R.id.tv_total_star));

        // Reads the saved report straight from the server. The word carries a positive total and a
        // detail string. The card answers appear as "0" then "1","1", in line with the first card
        // answered right and the others not.
        JsonObject record = data(post("getSceneVocabularyDetail", "report_id=" + result.getIntent().getStringExtra("report_train_id")));
        JsonObject word = record.getAsJsonArray("mapSceneVocabulary").get(0).getAsJsonObject();
        assertTrue(word.get("total_score").getAsInt() > 0 && word.get("detail_score").getAsJsonPrimitive().isString());
        assertTrue(record.getAsJsonArray("cardVO").toString().matches(".*\"0\".*\"1\".*\"1\".*"));
    }

    @Test
    public void sceneResultShowsStarsAndWordsAndGoesOnToTheNextOpenScene() throws IOException {
        signIn();
        // Submits scene 301 with the story and uses the report id to open the result screen
        // directly.
        String report = submitScene(true)[0];
        SceneFinishTrainLanActivity result = start(SceneFinishTrainLanActivity.class, finish(report, "301"));
        waitUntil(() -> count(result.findViewById(R.id.rv_star)) == 3);
        assertEquals("共获得1颗星", text(result, R.id.tv_total_star));
        assertEquals("学会了1个词语", text(result, R.id.tv_total_train_words));
        RecyclerView words = result.findViewById(R.id.rv_words);
        // Only the first word was spoken, so it has the green mark and the second the gray one.
        assertEquals(R.mipmap.icon_select_green, shadowOf(((ImageView) row(words, 0).findViewById(R.id.im_mark)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_select_gray, shadowOf(((ImageView) row(words, 1).findViewById(R.id.im_mark)).getDrawable()).getCreatedFromResId());
        result.findViewById(R.id.tv_right).performClick();
        assertEquals(report, waitForNextActivity(result).getStringExtra("report_train_id"));
        result.findViewById(R.id.tv_continue_train).performClick();
        // Continue opens the next open scene, 302, in the Lan variant.
        assertEquals("SceneTrainLanActivity 302 逛超市 场景一级 31 0", next(result));

        // after 逛超市 only paid scenes are left
        SceneFinishTrainLanActivity last = start(SceneFinishTrainLanActivity.class, finish(report, "302"));
        last.findViewById(R.id.tv_continue_train).performClick();
        // The dialog content is read by polling until it matches. dialogText returns "" while no
        // dialog exists.
        waitUntil(() -> last.getString(R.string.base_none_next_content).equals(dialogText(R.id.tv_dialog_content)));
        last.findViewById(R.id.tv_play_again).performClick();
        assertEquals("302", waitForNextActivity(last).getStringExtra("train_scene_id"));
        // Play again restarts the same scene and closes the result screen.
        assertTrue(last.isFinishing());
    }

    @Test
    public void sceneRecordShowsWordsAnswersAndTheStoryAndSurvivesRotation() throws IOException {
        signIn();
        String[] played = submitScene(true);
        // Registers the story URL with ShadowMediaPlayer as a 5000 ms clip. Without it the shadow
        // player cannot prepare the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played[1]), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneRecordDetailActivity.class)
                .putExtra("report_train_id", played[0]).putExtra("train_model", "0");
        // A controller is kept so the activity can be put through a configuration change and
        // destroyed later.
        ActivityController<SceneRecordDetailActivity> controller = Robolectric.buildActivity(SceneRecordDetailActivity.class, intent).setup();
        SceneRecordDetailActivity record = controller.get();
        waitUntil(() -> count(record.findViewById(R.id.rv_question)) == 3);
        assertEquals("滑梯", text(row(record.findViewById(R.id.recycler_view), 0), R.id.tv_vocabulary));
        // A word score shows as one digit, a dot and one decimal, from 0.0 to 5.9.
        assertTrue(text(row(record.findViewById(R.id.recycler_view), 0), R.id.tv_score).matches("[0-5]\\.\\d"));
        assertEquals("1.小朋友在玩什么？", text(row(record.findViewById(R.id.rv_question), 0), R.id.tv_question));
        assertEquals("1", text(record, R.id.tv_score));
        assertEquals("场景一级 公园里", text(record, R.id.tv_card_name));
        assertEquals("讲故事", text(record, R.id.tv_tell_story));
        ImageView trumpet = record.findViewById(R.id.im_voice_story);
        // The first tap starts playback and the trumpet's animated background; the second stops
        // it.
        record.findViewById(R.id.rl_listen_story).performClick();
        assertTrue(trumpet.getBackground() instanceof AnimationDrawable);
        record.findViewById(R.id.rl_listen_story).performClick();
        assertFalse(trumpet.getBackground() instanceof AnimationDrawable);

        record.findViewById(R.id.rl_card_img).performClick();
        android.app.Dialog picture = latestDialog();
        // "+land" adds landscape to the current qualifiers. The change then rebuilds the screen,
        // which swaps the layout it includes and shows a new picture dialog in place of the old
        // one.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.VISIBLE, record.findViewById(R.id.include_lan).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.include_ver).getVisibility());
        assertNotSame(picture, latestDialog());
        assertTrue(latestDialog().isShowing() && !picture.isShowing());
        controller.pause().stop().destroy();

        Activity homework = start(SceneRecordDetailActivity.class, new Intent().putExtra("report_train_id", played[0]).putExtra("train_model", "3"));
        // With train_model "3", the right-hand button is hidden.
        assertEquals(View.GONE, homework.findViewById(R.id.tv_right).getVisibility());
    }

    @Test
    public void playLogicStoryAnswersItsCardsAndShowsAStarPerRightAnswer() {
        signIn();
        LogicalTrainActivity train = start(LogicalTrainActivity.class, scene("201", "刷牙"));
        waitUntil(() -> count(train.findViewById(R.id.rv_cards)) == 3);
        train.findViewById(R.id.tv_start).performClick();
        AnswerQuestionActivity answer = (AnswerQuestionActivity) follow(train);
        // Pages are created as the pager moves, so each one is waited for. Cards 0 and 2 are
        // answered right and card 1 wrong, giving two right out of three.
        for (int i = 0; i < 3; i++) {
            final int page = i;
            waitUntil(() -> page(answer, R.id.vp_card, page) != null && page(answer, R.id.vp_card, page).getView() != null);
            page(answer, R.id.vp_card, i).getView().findViewById(i == 1 ? R.id.tv_answer_wrong : R.id.tv_answer_right).performClick();
        }
        answer.findViewById(R.id.tv_finish_train).performClick(); // all answered: no question asked
        // Here every card is answered, so no confirmation dialog appears. The wait only lets the
        // submission finish.
        waitUntil(() -> !latestDialog().isShowing()); // the answers are in, the report opens a second later
        answer.findViewById(R.id.tv_finish_train).performClick(); // a second tap sends nothing more
        waitUntil(() -> !latestDialog().isShowing());
        FinishTrainActivity finish = (FinishTrainActivity) followLater(answer);
        assertNull(shadowOf(answer).getNextStartedActivity());
        assertEquals("答对了2题", text(finish, R.id.tv_total_star));
        RecyclerView stars = finish.findViewById(R.id.rv_star);
        waitUntil(() -> count(stars) == 3);
        // One star per card: lit for a right answer, unlit for the wrong one.
        assertEquals(R.mipmap.icon_star_light, shadowOf(row(stars, 0).findViewById(R.id.im_star).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_star_not_light, shadowOf(row(stars, 1).findViewById(R.id.im_star).getBackground()).getCreatedFromResId());
    }

    @Test
    public void logicRecordShowsDateLevelScoreAndEachCardWithItsAnswers() throws IOException {
        signIn();
        // Posts a logic report directly with only questions 20111 and 20131 in cardVO. The second
        // card's question is then expected to carry the error mark.
        String report = data(post("submitLogical", "{\"user_id\":\"1\",\"level\":\"故事一级\",\"total_score\":\"2\",\"train_name\":\"刷牙\","
                + "\"train_model\":\"0\",\"logiCalId\":\"201\",\"cardVO\":[{\"question_id\":\"20111\",\"is_correct\":0},"
                + "{\"question_id\":\"20131\",\"is_correct\":0}]}")).get("report_train_id").getAsString();
        Activity record = start(LogicalTrainRecordActivity.class, new Intent().putExtra("report_train_id", report).putExtra("train_model", "0"));
        RecyclerView cards = record.findViewById(R.id.recycler_view);
        waitUntil(() -> count(cards) == 3);
        // The record date is today's, since the report was just created.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(record, R.id.tv_time));
        assertEquals("故事一级 刷牙", text(record, R.id.tv_card_name));
        assertEquals("2", text(record, R.id.tv_score));
        View second = row(row(cards, 1).findViewById(R.id.recycler_view), 0);
        assertEquals("接下来做什么？", text(second, R.id.tv_question));
        assertEquals(R.mipmap.icon_error, shadowOf(second.findViewById(R.id.im_state).getBackground()).getCreatedFromResId());
        record.findViewById(R.id.tv_right).performClick();
        // Picks QQ in the share popup. Coming back to the activity is expected to raise the
        // share-success toast.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.im_qq).performClick();
        idle();
        comeBack(record);
        assertEquals(record.getString(R.string.txt_share_success), latestToast());
    }

    @Test
    public void tappingNextBeforeTheQuestionsLoadDoesNotFail() {
        signIn();
        // Scene 999 does not exist, so its questions never load. Tapping next then must not fail
        // or close the screen.
        Activity answer = start(SceneAnswerQuestionActivity.class, scene("999", "没有的场景"));
        answer.findViewById(R.id.im_logical_train_next).performClick();
        assertFalse(answer.isFinishing());
    }

    @Test
    public void aSceneOrStoryWithoutQuestionsOpensAnEmptyAnswerScreenThatGoesBack() {
        signIn();
        for (String list : new String[]{"scenes", "stories"}) {
            // Empties the questions of every card of every scene and story in the served data
            // before the screens load.
            for (JsonElement scene : served().getAsJsonArray(list)) {
                for (JsonElement card : scene.getAsJsonObject().getAsJsonArray("cards")) card.getAsJsonObject().add("questions", new JsonArray());
            }
        }
        for (Class<? extends Activity> type : new Class[]{SceneAnswerQuestionActivity.class, AnswerQuestionActivity.class}) {
            Activity answer = start(type, type == AnswerQuestionActivity.class ? scene("201", "刷牙") : scene("301", "公园里"));
            waitUntil(() -> !latestDialog().isShowing());
            answer.findViewById(R.id.im_back).performClick();
            // With nothing to answer, back ends the screen with result code 1001.
            assertEquals(1001, shadowOf(answer).getResultCode());
        }
    }

    @Test
    public void withNobodySignedInThePickScreensShowTheLevelsAndLeaveTheirLoadingPage() {
        // Without signIn, both pick screens still load their two levels and hide the loading page.
        for (Class<? extends Activity> type : new Class[]{SelectTrainSceneActivity.class, SelectTrainStoryActivity.class}) {
            Activity select = start(type);
            waitUntil(() -> select.findViewById(R.id.include_page_loading).getVisibility() == View.GONE);
            assertEquals(2, count(select.findViewById(R.id.recycler_view_left)));
        }
    }

    @Test
    public void withNoLevelsThePickScreensLeaveTheirLoadingPage() {
        signIn();
        // Replaces both level lists with empty arrays. The loading page must still go away.
        served().add("scene_levels", new JsonArray());
        served().add("story_levels", new JsonArray());
        for (Class<? extends Activity> type : new Class[]{SelectTrainSceneActivity.class, SelectTrainStoryActivity.class}) {
            Activity select = start(type);
            waitUntil(() -> select.findViewById(R.id.include_page_loading).getVisibility() == View.GONE);
        }
    }

    @Test
    public void aScoreWithoutDetailsShowsTheStarsAndTheWordUncoloured() {
        signIn();
        SceneTrainActivity train = start(SceneTrainActivity.class, scene("301", "公园里"));
        ViewPager words = train.findViewById(R.id.vp_words);
        waitUntil(() -> words.getAdapter() != null && words.getAdapter().getCount() == 3);
        SceneVocabularyCardFragment card = (SceneVocabularyCardFragment) page(train, R.id.vp_words, 0);
        // Feeds the first card a score that has only an overall value and no per-sound details.
        // The stars, word and pinyin must still show.
        card.setData(new Gson().fromJson("{\"voca_name\":\"滑梯\",\"pinyin_name\":\"huá tī\",\"sdkJson\":{\"result\":{\"overall\":60}}}",
                ClassifyDetalBean.ListVoBean.class), 0, 3);
        assertEquals(View.VISIBLE, card.getView().findViewById(R.id.ll_star).getVisibility());
        assertEquals("滑梯", text(card.getView(), R.id.tv_word));
        assertEquals("huá tī", text(card.getView(), R.id.tv_pinyin));
    }

    @Test
    public void aWordScoreWithAnEntryThatIsNotAnObjectStillShowsInTheRecord() {
        signIn();
        // Stores a training whose detail_score array holds a bare number before the object. The
        // record must still list the word, building "huá tī" from the spell/tone list: hua with
        // tone 2 gives huá, and ti with tone 1 gives tī.
        String report = server().store.addTraining(JsonParser.parseString("{\"user_id\":\"1\",\"type\":\"5\",\"train_name\":\"公园里\",\"train_model\":\"0\","
                + "\"detail\":{\"scene_id\":\"301\",\"level\":\"场景一级\",\"cardVO\":[{\"cardId\":\"3011\",\"card_img\":\"\",\"question_name\":\"小朋友在玩什么？\",\"is_correct\":1}],"
                + "\"vocabulary\":[{\"vocabulary_name\":\"滑梯\",\"total_score\":60,\"detail_score\":\"[60,{\\\"overall\\\":60,\\\"phone\\\":[]}]\","
                + "\"list_vo\":[{\"spell\":\"hua\",\"tone\":\"2\"},{\"spell\":\"ti\",\"tone\":\"1\"}]}]}}").getAsJsonObject()).get("id").getAsString();
        Activity record = start(SceneRecordDetailActivity.class, new Intent().putExtra("report_train_id", report).putExtra("train_model", "0"));
        RecyclerView words = record.findViewById(R.id.recycler_view);
        waitUntil(() -> count(words) == 1);
        assertEquals("滑梯", text(row(words, 0), R.id.tv_vocabulary));
        assertEquals("huá tī", text(row(words, 0), R.id.tv_spell));
    }

    @Test
    public void theLastTakeOfAWordCountsAndPaidScenesNeedMembership() throws IOException {
        // A quiet take (0.2 s at amplitude 300) gives a low overall score, which the later loud
        // take must beat.
        String quiet = "{\"user_id\":\"1\",\"train_scene_id\":\"301\",\"voca_name\":\"滑梯\",\"audio\":\"" + pcm(0.2, 300) + "\"}";
        int low = data(post("scoreSceneVocabulary", quiet)).getAsJsonObject("sdkJson").getAsJsonObject("result").get("overall").getAsInt();
        // submitScene(false) scores a loud take of the same word and submits. The record's score
        // being higher shows the last take is the one kept.
        JsonObject record = data(post("getSceneVocabularyDetail", "report_id=" + submitScene(false)[0]));
        assertTrue(record.getAsJsonArray("mapSceneVocabulary").get(0).getAsJsonObject().get("total_score").getAsInt() > low);
        // A second submission for 301 with no new take lists no words. Scene 303 is refused with
        // code 20029 for a user without membership.
        String again = data(post("submitSceneVocabulary", "{\"user_id\":\"1\",\"logiCalId\":\"301\",\"cardVO\":[]}")).get("report_train_id").getAsString();
        assertEquals(0, data(post("getSceneVocabularyDetail", "report_id=" + again)).getAsJsonArray("mapSceneVocabulary").size());
        assertEquals("20029", post("submitSceneVocabulary", "{\"user_id\":\"1\",\"logiCalId\":\"303\",\"cardVO\":[]}").get("code").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    /** The extras SelectTrainScene/SelectTrainStory put for a scene of the first level. */
    private static Intent scene(String id, String name) {
        // Ids starting with "3" are scenes, and the rest are stories: "301" gives 场景一级 and "31",
        // "201" gives 故事一级 and "21". The work task id is always empty.
        return new Intent().putExtra("train_scene_id", id).putExtra("train_name", name).putExtra("level", id.startsWith("3") ? "场景一级" : "故事一级")
                .putExtra("levelId", id.startsWith("3") ? "31" : "21").putExtra("train_model", "0").putExtra("work_task_id", "");
    }

    /** The extras SceneAnswerQuestion[Lan]Activity puts for the result screen. */
    private static Intent finish(String report, String scene) {
        // The card id is the scene id plus "1", so scene "301" gives "3011".
        return new Intent().putExtra("report_train_id", report).putExtra("total_score", 1).putExtra("train_scene_id", scene)
                .putExtra("train_name", "公园里").putExtra("level", "场景一级").putExtra("levelId", "31").putExtra("my_card_id", scene + "1");
    }

    /** The next screen started and the scene extras it gets. */
    private String next(Activity from) {
        Intent i = waitForNextActivity(from);
        // The regex keeps only what follows the last dot, whether the short name is relative or
        // full. For example it gives "SceneTrainActivity 301 公园里 场景一级 31 0". Missing extras print
        // as "null".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("train_scene_id") + " "
                + i.getStringExtra("train_name") + " " + i.getStringExtra("level") + " " + i.getStringExtra("levelId") + " " + i.getStringExtra("train_model");
    }

    /** Says 滑梯 loudly (and tells the story) as the scene screen sends it, then submits 公园里 with its first question right: {report id, story url}. */
    private String[] submitScene(boolean story) throws IOException {
        // One second at amplitude 8000 is loud enough to score. The same audio serves for both the
        // word and the story.
        String audio = pcm(1, 8000);
        data(post("scoreSceneVocabulary", "{\"user_id\":\"1\",\"train_scene_id\":\"301\",\"voca_name\":\"滑梯\",\"audio\":\"" + audio + "\"}"));
        String url = story ? data(post("uploadSceneStory", "{\"user_id\":\"1\",\"train_scene_id\":\"301\",\"audio\":\"" + audio + "\"}")).get("url").getAsString() : "";
        String report = data(post("submitSceneVocabulary", "{\"user_id\":\"1\",\"level\":\"场景一级\",\"total_score\":\"1\",\"train_name\":\"公园里\","
                + "\"train_model\":\"0\",\"logiCalId\":\"301\",\"report_train_id\":\"\",\"url\":\"" + url + "\","
                + "\"cardVO\":[{\"question_id\":\"30111\",\"is_correct\":0}]}")).get("report_train_id").getAsString();
        return new String[]{report, url};
    }

    /** A tone of 16 kHz PCM16, base64. */
    private static String pcm(double seconds, int amplitude) {
        // Two bytes per sample at 16000 samples a second: 1 s gives 32000 bytes, 0.2 s gives 6400.
        // A step of 0.17 rad per sample is a tone of about 433 Hz. The amplitude must stay within
        // 32767 to fit a short.
        ByteBuffer samples = ByteBuffer.allocate(2 * (int) (16000 * seconds)).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; samples.hasRemaining(); i++) samples.putShort((short) (amplitude * Math.sin(i * 0.17)));
        return Base64.getEncoder().encodeToString(samples.array());
    }

    /** Records for 600 ms (the recorder runs in real time). */
    private void say(Activity train) {
        train.findViewById(R.id.tv_record).performClick();
        // The recorder runs in real time, so the wait measures wall time while waitUntil keeps the
        // looper running. The second tap stops recording.
        long end = System.currentTimeMillis() + 600;
        waitUntil(() -> System.currentTimeMillis() > end);
        train.findViewById(R.id.tv_record).performClick();
    }

    private static Fragment page(FragmentActivity activity, int pager, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
    }

    private static int count(RecyclerView list) {
        // Returns 0 before an adapter is set, so waits can poll from the start.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list out and gives the row's view. */
    private View row(RecyclerView list, int position) {
        // View holders exist only after layout. A row below the 2000 px laid out here has no
        // holder, and the lookup then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String dialogTitle() {
        return dialogText(R.id.tv_dialog_title);
    }

    private static String dialogText(int id) {
        // Returns "" when there is no dialog or no such view, so callers can poll on it.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? "" : text(view);
    }

    /** Follows the activity that the given one starts after a delay (once the backend has answered). */
    private Activity followLater(Activity from) {
        waitUntil(() -> {
            // Each poll advances the main looper's clock by 100 ms, so a delayed start can fire.
            // Peeking leaves the intent in place for follow to take.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        return follow(from);
    }

    private static JsonObject data(JsonObject answer) {
        // The whole answer is the failure message, so a refused call shows what the server
        // replied.
        assertEquals(answer.toString(), "0", answer.get("code").getAsString());
        return answer.getAsJsonObject("data");
    }

    /** Calls the stand-in as the app does: a JSON body, or form fields. */
    private static JsonObject post(String method, String body) throws IOException {
        // A body starting with "{" is sent as JSON; anything else is sent as form fields such as
        // "report_id=…". The whole reply is read and parsed as one JSON object.
        MediaType type = MediaType.parse(body.startsWith("{") ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded");
        Request request = new Request.Builder().url(server().baseUrl() + method).post(RequestBody.create(type, body)).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
