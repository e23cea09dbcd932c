// Part of the backend stand-in: the calls of the Stories area (scene stories and logic stories).
// Content: data.json "scene_levels"/"scenes" and "story_levels"/"stories"; each scene or story has
// cards (card_id, card_img, questions [{id, question_name}]), a scene also vocabulary words
// ({voca_name, pinyin numbered, e.g. "hua2 ti1", img_url}); "vip": true marks a paid one.
// A training is stored with store.addTraining; its detail holds level, total_score, audio (story
// recording), cardVO (the answers as the app sent them: card_img, cardId, question_id,
// question_name, is_correct) and, for a scene, vocabulary (one entry per word said).
// getLogicalDetails reads detail.cardVO and detail.total_score of any stored training (and the
// detective's detail.answers, right and total).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.str;

class Stories {
    private final StandInServer server;
    private final Store store;

    Stories(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("getLogicalLevelList", this::getLogicalLevelList);
        server.on("getStoryList", this::getStoryList);
        server.on("getCardQuestion", this::getCardQuestion);
        server.on("getSceneVocabulary", this::getSceneVocabulary);
        server.on("scoreSceneVocabulary", this::scoreSceneVocabulary);
        server.on("uploadSceneStory", this::uploadSceneStory);
        server.on("submitSceneVocabulary", r -> submit(r, "5"));
        server.on("submitLogical", r -> submit(r, "4"));
        server.on("getFinishTraining", this::getFinishTraining);
        server.on("getNextStory", this::getNextStory);
        server.on("getSceneVocabularyDetail", this::getSceneVocabularyDetail);
        server.on("getLogicalDetails", this::getLogicalDetails);
    }

    // ------------------------------------------------------------------ content

    private Object getLogicalLevelList(StandInServer.Request r) {
        JsonArray levels = new JsonArray();
        for (JsonElement level : store.list("3".equals(r.need("type")) ? "scene_levels" : "story_levels")) {
            JsonObject item = new JsonObject();
            item.add("id", level.getAsJsonObject().get("id"));
            item.add("level_name", level.getAsJsonObject().get("level_name"));
            levels.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("mapLevelList", levels);
        return answer;
    }

    private Object getStoryList(StandInServer.Request r) {
        String levelId = r.need("level_id");
        JsonObject user = store.user(r.need("userId"));
        JsonArray list = new JsonArray();
        for (JsonObject scene : all()) {
            if (!levelId.equals(str(scene, "level_id"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", str(scene, "id"));
            item.addProperty("scene_name", str(scene, "scene_name"));
            item.addProperty("isLock", locked(scene, user) ? "0" : "1");
            item.addProperty("card_img", str(scene, "card_img"));
            item.addProperty("card_direction", scene.get("card_direction").getAsInt());
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("mapList", list);
        return answer;
    }

    private Object getCardQuestion(StandInServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement c : scene(r.need("train_scene_id")).getAsJsonArray("cards")) {
            JsonObject card = c.getAsJsonObject();
            for (JsonElement q : card.getAsJsonArray("questions")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(q.getAsJsonObject(), "id"));
                item.addProperty("card_id", str(card, "card_id"));
                item.addProperty("card_img", str(card, "card_img"));
                item.addProperty("question_name", str(q.getAsJsonObject(), "question_name"));
                list.add(item);
            }
        }
        return list;
    }

    /** The scene's vocabulary cards, as the card fragment shows them (not yet scored). */
    private Object getSceneVocabulary(StandInServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement w : words(scene(r.need("train_scene_id")))) {
            list.add(card(w.getAsJsonObject()));
        }
        return list;
    }

    // ------------------------------------------------------------------ recordings

    /**
     * Scores one take of a vocabulary word (JSON: user_id, train_scene_id, voca_name, audio = base64
     * WAV) and keeps it until the scene is submitted; the last take of a word counts.
     */
    private Object scoreSceneVocabulary(StandInServer.Request r) {
        String userId = store.user(r.need("user_id")).get("user_id").getAsString();
        String sceneId = r.need("train_scene_id");
        String name = r.need("voca_name");
        JsonObject word = null;
        for (JsonElement w : words(scene(sceneId))) {
            if (name.equals(str(w.getAsJsonObject(), "voca_name"))) word = w.getAsJsonObject();
        }
        if (word == null) throw new StandInServer.ApiError("1", "没有这个词语");
        byte[] audio = audio(r);
        JsonObject sdk = Scoring.score(audio, word);
        JsonObject answer = card(word);
        answer.add("sdkJson", sdk);
        answer.addProperty("record_url", keep(audio));
        takes(userId, sceneId).add(name, answer);
        return answer;
    }

    /** Keeps the story recording (JSON: user_id, train_scene_id, audio = base64 WAV); answers its url. */
    private Object uploadSceneStory(StandInServer.Request r) {
        store.user(r.need("user_id"));
        scene(r.need("train_scene_id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("error", "0");
        answer.addProperty("url", keep(audio(r)));
        return answer;
    }

    private byte[] audio(StandInServer.Request r) {
        try {
            byte[] audio = Base64.getDecoder().decode(r.need("audio"));
            if (Scoring.samples(audio).length == 0) throw new IllegalArgumentException();
            return audio;
        } catch (IllegalArgumentException e) {
            throw new StandInServer.ApiError("1", "录音是空的");
        }
    }

    private String keep(byte[] audio) {
        String name = "voice" + store.newId() + ".wav";
        server.uploads.put(name, audio);
        return server.baseUrl() + "files/" + name;
    }

    /** Seconds of a kept recording (0 when the url names none). */
    private double seconds(String url) {
        byte[] audio = url == null ? null : server.uploads.get(url.substring(url.lastIndexOf('/') + 1));
        return audio == null ? 0 : Scoring.samples(audio).length / (double) Scoring.sampleRate(audio);
    }

    /** The words said by a user in a scene since its last submission (kept in the seed state, so a reset forgets them). */
    private JsonObject takes(String userId, String sceneId) {
        JsonObject all = store.data.getAsJsonObject("scene_takes");
        if (all == null) {
            all = new JsonObject();
            store.data.add("scene_takes", all);
        }
        String key = userId + "/" + sceneId;
        if (!all.has(key)) all.add(key, new JsonObject());
        return all.getAsJsonObject(key);
    }

    // ------------------------------------------------------------------ submissions

    private Object submit(StandInServer.Request r, String type) {
        JsonObject user = store.user(r.need("user_id"));
        String userId = str(user, "user_id");
        String sceneId = r.need("logiCalId");
        JsonObject scene = scene(sceneId);
        String model = r.get("train_model") == null ? "0" : r.get("train_model");
        if (!"3".equals(model) && locked(scene, user)) throw new StandInServer.ApiError("20029", "请先开通会员");
        Map<String, Integer> given = new LinkedHashMap<>();
        JsonArray sent = r.json.has("cardVO") ? r.json.getAsJsonArray("cardVO") : new JsonArray();
        for (JsonElement e : sent) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "question_id") != null && !given.containsKey(str(a, "question_id"))) {
                given.put(str(a, "question_id"), a.has("is_correct") ? a.get("is_correct").getAsInt() : 1);
            }
        }
        // every question of the scene, in order: unanswered ones count as wrong
        JsonArray cardVO = new JsonArray();
        int right = 0;
        for (JsonElement c : scene.getAsJsonArray("cards")) {
            JsonObject card = c.getAsJsonObject();
            for (JsonElement q : card.getAsJsonArray("questions")) {
                String id = str(q.getAsJsonObject(), "id");
                int correct = given.containsKey(id) && given.get(id) == 0 ? 0 : 1;
                right += correct == 0 ? 1 : 0;
                JsonObject answer = new JsonObject();
                answer.addProperty("card_img", str(card, "card_img"));
                answer.addProperty("cardId", str(card, "card_id"));
                answer.addProperty("question_id", id);
                answer.addProperty("question_name", str(q.getAsJsonObject(), "question_name"));
                answer.addProperty("is_correct", correct);
                cardVO.add(answer);
            }
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("scene_id", sceneId);
        detail.addProperty("level", r.get("level") == null ? "" : r.get("level"));
        detail.addProperty("total_score", String.valueOf(right));
        detail.add("cardVO", cardVO);
        JsonObject training = new JsonObject();
        training.addProperty("user_id", userId);
        training.addProperty("type", type);
        training.addProperty("train_name", r.get("train_name") == null ? str(scene, "scene_name") : r.get("train_name"));
        training.addProperty("train_model", model);
        if ("3".equals(model)) training.addProperty("work_task_id", r.need("work_task_id"));
        double seconds = 0;
        JsonArray scored = new JsonArray();
        if ("5".equals(type)) {
            String url = r.get("url") == null || r.get("url").isEmpty() ? null : r.get("url");
            seconds += seconds(url);
            detail.addProperty("audio", url == null ? "" : url);
            JsonObject takes = takes(userId, sceneId);
            JsonArray vocabulary = new JsonArray();
            for (JsonElement w : words(scene)) {
                JsonObject take = takes.getAsJsonObject(str(w.getAsJsonObject(), "voca_name"));
                if (take == null) continue;
                JsonObject result = take.getAsJsonObject("sdkJson").getAsJsonObject("result");
                seconds += result.get("duration").getAsDouble();
                scored.add(scored(w.getAsJsonObject(), take, result));
                vocabulary.add(vocabulary(w.getAsJsonObject(), take, result));
            }
            detail.add("vocabulary", vocabulary);
            store.data.getAsJsonObject("scene_takes").remove(userId + "/" + sceneId);
        }
        int questions = cardVO.size();
        training.addProperty("seconds", (int) Math.round(seconds));
        training.addProperty("words", scored.size());
        training.addProperty("score", questions == 0 ? 0 : Math.round(right * 100f / questions));
        training.addProperty("stars", right);
        training.add("scored", scored);
        training.add("detail", detail);
        JsonObject stored = store.addTraining(training);
        JsonObject answer = new JsonObject();
        answer.addProperty("report_train_id", str(stored, "id"));
        return answer;
    }

    /** A word said, in the shape addTraining documents. */
    private static JsonObject scored(JsonObject word, JsonObject take, JsonObject result) {
        String[] numbered = str(word, "pinyin").trim().split("\\s+");
        JsonArray phones = new JsonArray();
        for (JsonElement d : result.getAsJsonArray("details")) {
            for (JsonElement p : d.getAsJsonObject().getAsJsonArray("phone")) {
                JsonObject phone = new JsonObject();
                phone.add("phone", p.getAsJsonObject().get("vowel"));
                phone.add("score", p.getAsJsonObject().get("score"));
                phones.add(phone);
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("word", str(word, "voca_name"));
        s.addProperty("pinyin", str(take, "pinyin_name"));
        s.add("score", result.get("overall"));
        s.addProperty("tone", Integer.parseInt(Scoring.tone(numbered[0])));
        s.addProperty("record_url", str(take, "record_url"));
        s.add("phones", phones);
        return s;
    }

    /** A word said, as the record screen reads it. */
    private static JsonObject vocabulary(JsonObject word, JsonObject take, JsonObject result) {
        JsonArray listVo = new JsonArray();
        for (String syllable : str(word, "pinyin").trim().split("\\s+")) {
            JsonObject vo = new JsonObject();
            vo.addProperty("spell", syllable.replaceAll("[0-9]", ""));
            vo.addProperty("tone", Scoring.tone(syllable));
            listVo.add(vo);
        }
        JsonObject v = new JsonObject();
        v.addProperty("vocabulary_name", str(word, "voca_name"));
        v.add("total_score", result.get("overall"));
        v.addProperty("detail_score", result.getAsJsonArray("details").toString());
        v.addProperty("record_url", str(take, "record_url"));
        v.add("list_vo", listVo);
        return v;
    }

    // ------------------------------------------------------------------ results and records

    private Object getFinishTraining(StandInServer.Request r) {
        JsonObject training = store.training(r.need("report_id"));
        JsonObject detail = training.getAsJsonObject("detail");
        String cardId = r.get("cardId");
        JsonArray cards = new JsonArray();
        for (JsonObject card : cards(detail)) {
            if (cardId != null && !cardId.isEmpty() && !cardId.equals(str(card, "cardId"))) continue;
            JsonObject c = new JsonObject();
            c.add("list", card.get("list"));
            cards.add(c);
        }
        JsonArray words = new JsonArray();
        List<String> said = new ArrayList<>();
        JsonArray vocabulary = detail.has("vocabulary") ? detail.getAsJsonArray("vocabulary") : new JsonArray();
        for (JsonElement v : vocabulary) said.add(str(v.getAsJsonObject(), "vocabulary_name"));
        for (JsonElement w : words(scene(str(detail, "scene_id")))) {
            JsonObject word = new JsonObject();
            word.addProperty("vocabulary_name", str(w.getAsJsonObject(), "voca_name"));
            if (said.contains(str(w.getAsJsonObject(), "voca_name"))) word.addProperty("isStudy", "1"); // a word not said has no flag
            words.add(word);
        }
        JsonObject answer = new JsonObject();
        answer.add("cardVO", cards);
        answer.add("mapSceneVocabulary", words);
        return answer;
    }

    /** The next scene (type "3") or story after train_scene_id that is open to the user; "1" when none is left. */
    private Object getNextStory(StandInServer.Request r) {
        JsonObject user = store.user(r.need("userId"));
        String current = r.need("train_scene_id");
        boolean after = false;
        for (JsonElement e : store.list("3".equals(r.get("type")) ? "scenes" : "stories")) {
            JsonObject scene = e.getAsJsonObject();
            if (after && !locked(scene, user)) {
                JsonObject answer = new JsonObject();
                answer.addProperty("id", str(scene, "id"));
                answer.addProperty("scene_name", str(scene, "scene_name"));
                answer.addProperty("level_id", str(scene, "level_id"));
                answer.addProperty("level_name", levelName(scene));
                answer.addProperty("card_direction", scene.get("card_direction").getAsInt());
                return answer;
            }
            after |= current.equals(str(scene, "id"));
        }
        throw new StandInServer.ApiError("1", "没有下一个了");
    }

    private Object getSceneVocabularyDetail(StandInServer.Request r) {
        JsonObject training = store.training(r.need("report_id"));
        JsonObject detail = training.getAsJsonObject("detail");
        JsonArray cards = new JsonArray();
        for (JsonObject card : cards(detail)) {
            JsonArray list = new JsonArray();
            for (JsonElement q : card.getAsJsonArray("list")) {
                JsonObject item = new JsonObject();
                item.add("question_name", q.getAsJsonObject().get("question_name"));
                item.addProperty("is_correct", q.getAsJsonObject().get("is_correct").getAsString());
                list.add(item);
            }
            JsonObject c = new JsonObject();
            c.add("card_img", card.get("card_img"));
            c.addProperty("audio", detail.has("audio") ? str(detail, "audio") : "");
            c.add("list", list);
            cards.add(c);
        }
        JsonObject answer = header(training);
        answer.add("cardVO", cards);
        answer.add("mapSceneVocabulary", detail.has("vocabulary") ? detail.get("vocabulary") : new JsonArray());
        return answer;
    }

    /** Any stored training with its cards (logic stories here; the detective's records too). */
    private Object getLogicalDetails(StandInServer.Request r) {
        JsonObject training = store.training(r.need("report_train_id"));
        JsonObject detail = training.has("detail") && training.get("detail").isJsonObject()
                ? training.getAsJsonObject("detail") : new JsonObject();
        JsonArray cards = new JsonArray();
        for (JsonObject card : cards(detail)) {
            JsonObject c = new JsonObject();
            c.add("card_img", card.get("card_img"));
            c.add("list", card.get("list"));
            cards.add(c);
        }
        String total = detail.has("total_score") ? str(detail, "total_score")
                : String.valueOf(training.has("stars") ? training.get("stars").getAsInt() : training.get("score").getAsInt());
        if (!detail.has("cardVO") && detail.has("answers")) {
            // a detective level: its answers under the case picture, "right/total"
            JsonObject c = new JsonObject();
            c.addProperty("card_img", caseImage(str(detail, "scene_id")));
            c.add("list", detail.get("answers"));
            cards.add(c);
            total = str(detail, "right") + "/" + str(detail, "total");
        }
        JsonObject answer = header(training);
        answer.addProperty("total_score", total);
        answer.add("cardVO", cards);
        return answer;
    }

    private String caseImage(String sceneId) {
        JsonArray cases = store.data.has("detective_cases") ? store.list("detective_cases") : new JsonArray();
        for (JsonElement e : cases) {
            if (e.getAsJsonObject().get("id").getAsString().equals(sceneId)) return str(e.getAsJsonObject(), "scene_img");
        }
        return "";
    }

    private static JsonObject header(JsonObject training) {
        JsonObject detail = training.getAsJsonObject("detail");
        JsonObject answer = new JsonObject();
        answer.addProperty("create_time", str(training, "create_time"));
        boolean named = detail != null && detail.has("level") && detail.get("level").getAsJsonPrimitive().isString();
        answer.addProperty("level", named ? str(detail, "level") : "");
        answer.addProperty("train_name", str(training, "train_name"));
        return answer;
    }

    /** detail.cardVO grouped by card, in order: {cardId, card_img, list: [{question_name, is_correct}]}. */
    private static List<JsonObject> cards(JsonObject detail) {
        Map<String, JsonObject> cards = new LinkedHashMap<>();
        JsonArray answers = detail.has("cardVO") ? detail.getAsJsonArray("cardVO") : new JsonArray();
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            String key = str(a, "cardId") != null ? str(a, "cardId") : String.valueOf(str(a, "card_img"));
            JsonObject card = cards.get(key);
            if (card == null) {
                card = new JsonObject();
                card.addProperty("cardId", str(a, "cardId"));
                card.addProperty("card_img", str(a, "card_img"));
                card.add("list", new JsonArray());
                cards.put(key, card);
            }
            JsonObject q = new JsonObject();
            q.addProperty("question_name", str(a, "question_name"));
            q.addProperty("is_correct", a.has("is_correct") ? a.get("is_correct").getAsInt() : 1);
            card.getAsJsonArray("list").add(q);
        }
        return new ArrayList<>(cards.values());
    }

    // ------------------------------------------------------------------ helpers

    private List<JsonObject> all() {
        List<JsonObject> all = new ArrayList<>();
        for (String name : new String[]{"scenes", "stories"}) {
            for (JsonElement e : store.list(name)) all.add(e.getAsJsonObject());
        }
        return all;
    }

    private JsonObject scene(String id) {
        for (JsonObject scene : all()) {
            if (scene.get("id").getAsString().equals(id)) return scene;
        }
        throw new StandInServer.ApiError("1", "没有这个场景");
    }

    /** Paid content is locked for everybody but members ("2"). */
    private static boolean locked(JsonObject scene, JsonObject user) {
        return scene.has("vip") && scene.get("vip").getAsBoolean() && !"2".equals(str(user, "member_type"));
    }

    private String levelName(JsonObject scene) {
        for (String name : new String[]{"scene_levels", "story_levels"}) {
            for (JsonElement l : store.list(name)) {
                if (str(l.getAsJsonObject(), "id").equals(str(scene, "level_id"))) return str(l.getAsJsonObject(), "level_name");
            }
        }
        return "";
    }

    private static JsonArray words(JsonObject scene) {
        return scene.has("vocabulary") ? scene.getAsJsonArray("vocabulary") : new JsonArray();
    }

    /** A vocabulary card as ClassifyDetalBean.ListVoBean reads it; pinyin with tone marks, syllables apart. */
    private static JsonObject card(JsonObject word) {
        StringBuilder pinyin = new StringBuilder();
        for (String s : str(word, "pinyin").trim().split("\\s+")) {
            pinyin.append(pinyin.length() == 0 ? "" : " ").append(Scoring.marked(s));
        }
        JsonObject card = new JsonObject();
        card.addProperty("voca_name", str(word, "voca_name"));
        card.addProperty("pinyin_name", pinyin.toString());
        card.addProperty("img_url", str(word, "img_url"));
        return card;
    }
}
