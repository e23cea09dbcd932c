// Part of the backend stand-in: the calls of the Training area (self-training hub, syllable and
// vocabulary roads, word training with its scoring, training history and record details).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Training {
    private final StandInServer server;
    private final Store store;

    Training(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("getTrainTypes", r -> trainTypes(r.need("user_id")));
        server.on("getSyllableData", r -> roadPage("0", r));
        server.on("getClassifyData", r -> roadPage("1", r));
        server.on("getRoadWords", r -> roadWords(r));
        server.on("scoreWord", r -> scoreWord(r));
        server.on("submitWordTraining", r -> submit(r));
        server.on("getTrainHistoryPage", r -> historyPage(r));
        server.on("getTrainHistoryDetail", r -> detail(store.training(r.need("reportId"))));
        server.on("getDataSyllable", r -> dataSyllable(r));
    }

    /** Completed trainings per type of the hub; "2" (articulation skills) counts balloon and aircraft. */
    private Map<String, String> trainTypes(String userId) {
        store.user(userId);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String type : new String[]{"0", "1", "2", "4", "5", "6"}) counts.put(type, 0);
        for (JsonObject t : store.trainingsOf(userId)) {
            String type = "3".equals(Store.str(t, "type")) ? "2" : Store.str(t, "type");
            if (counts.containsKey(type)) counts.put(type, counts.get(type) + 1);
        }
        Map<String, String> answer = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) answer.put(e.getKey(), String.valueOf(e.getValue()));
        return answer;
    }

    private JsonArray road(String type) {
        return store.list("0".equals(type) ? "syllable_road" : "vocabulary_road");
    }

    /** The calling user: the form's user_id, else the app's X-User-Id header; null when unknown. */
    private JsonObject caller(StandInServer.Request r) {
        String id = r.get("user_id") != null ? r.get("user_id") : r.caller;
        return id == null || !store.users.containsKey(id) ? null : store.user(id);
    }

    /** Students ("0") and members ("2") open every node. */
    private static boolean member(JsonObject user) {
        String type = user == null ? null : Store.str(user, "member_type");
        return "0".equals(type) || "2".equals(type);
    }

    private static boolean open(JsonObject node, JsonObject user) {
        return node.get("is_fee").getAsInt() == 1 || member(user);
    }

    private JsonObject node(String type, String id) {
        for (JsonElement e : road(type)) {
            if (Store.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        throw new StandInServer.ApiError("1", "没有这个关卡");
    }

    /** One page (start 1-based, limit) of road nodes, as the user sees them. */
    private JsonObject roadPage(String type, StandInServer.Request r) {
        JsonObject user = caller(r);
        int start = Integer.parseInt(r.need("start"));
        int limit = Integer.parseInt(r.need("limit"));
        JsonArray nodes = road(type);
        JsonArray result = new JsonArray();
        for (int i = (start - 1) * limit; i >= 0 && i < Math.min(nodes.size(), start * limit); i++) {
            JsonObject node = nodes.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "level_id", "level_name", "syllable_name", "is_fee"}) {
                item.add(key, node.get(key));
            }
            item.addProperty("is_vip", open(node, user) ? "1" : "0");
            if (user != null) item.addProperty("member_type", Store.str(user, "member_type"));
            item.addProperty("is_light", user != null && practised(Store.str(user, "user_id"), type, Store.str(node, "id")) ? "1" : "0");
            result.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private boolean practised(String userId, String type, String nodeId) {
        for (JsonObject t : store.trainingsOf(userId)) {
            JsonObject detail = t.getAsJsonObject("detail");
            if (type.equals(Store.str(t, "type")) && detail != null && nodeId.equals(Store.str(detail, "node_id"))) return true;
        }
        return false;
    }

    /** The words of a node (ClassifyDetalBean); "20029" for a locked node of a non-member. */
    private JsonObject roadWords(StandInServer.Request r) {
        String type = r.need("type");
        JsonObject node = node(type, r.need("id"));
        if (!open(node, caller(r))) throw new StandInServer.ApiError("20029", "开通会员后才能练习");
        JsonArray list = new JsonArray();
        for (JsonElement w : node.getAsJsonArray("words")) list.add(card(w.getAsJsonObject()));
        JsonObject answer = new JsonObject();
        answer.addProperty("id", Store.str(node, "id"));
        answer.addProperty("syllable_name", Store.str(node, "syllable_name"));
        answer.add("list", list);
        return answer;
    }

    /** A word as the app's card shows it: the pinyin with tone marks, syllables separated by a space. */
    private static JsonObject card(JsonObject word) {
        JsonObject card = new JsonObject();
        card.addProperty("id", Store.str(word, "id"));
        card.addProperty("voca_name", Store.str(word, "voca_name"));
        card.addProperty("pinyin_name", String.join(" ", Scoring.syllables(word)));
        card.addProperty("img_url", Store.str(word, "img_url"));
        return card;
    }

    private JsonObject word(String type, String wordId) {
        for (JsonElement n : road(type)) {
            for (JsonElement w : n.getAsJsonObject().getAsJsonArray("words")) {
                if (Store.str(w.getAsJsonObject(), "id").equals(wordId)) return w.getAsJsonObject();
            }
        }
        throw new StandInServer.ApiError("1", "没有这个词语");
    }

    /** Keeps the take (a base64 WAV) as an upload and answers the word card with its score. */
    private JsonObject scoreWord(StandInServer.Request r) {
        JsonObject word = word(r.need("type"), r.need("word_id"));
        byte[] audio = Base64.getDecoder().decode(r.need("audio"));
        String name = "rec" + store.newId() + ".wav";
        server.uploads.put(name, audio);
        JsonObject card = card(word);
        card.addProperty("record_url", server.baseUrl() + "files/" + name);
        card.add("sdkJson", Scoring.score(audio, word));
        return card;
    }

    /**
     * Stores a word training: JSON {user_id, type "0"/"1", id (node), train_model, work_task_id,
     * seconds, list: [{word_id, record_url}]}; every take is scored again from the kept recording.
     */
    private JsonObject submit(StandInServer.Request r) {
        String userId = r.need("user_id");
        store.user(userId);
        String type = r.need("type");
        JsonObject node = node(type, r.need("id"));
        JsonArray takes = r.json.getAsJsonArray("list");
        if (takes == null || takes.size() == 0) throw new StandInServer.ApiError("1", "还没有录音");
        JsonArray scored = new JsonArray();
        int sum = 0;
        for (JsonElement e : takes) {
            JsonObject take = e.getAsJsonObject();
            JsonObject word = word(type, Store.str(take, "word_id"));
            String url = Store.str(take, "record_url");
            byte[] audio = url == null ? null : server.uploads.get(url.substring(url.lastIndexOf('/') + 1));
            if (audio == null) throw new StandInServer.ApiError("1", "录音不存在");
            JsonObject result = Scoring.score(audio, word).getAsJsonObject("result");
            scored.add(scoredWord(word, url, result));
            sum += result.get("overall").getAsInt();
        }
        JsonObject training = new JsonObject();
        training.addProperty("user_id", userId);
        training.addProperty("type", type);
        training.addProperty("train_name", Store.str(node, "syllable_name"));
        training.addProperty("train_model", r.get("train_model") == null ? "0" : r.get("train_model"));
        if (r.get("work_task_id") != null) training.addProperty("work_task_id", r.get("work_task_id"));
        training.addProperty("seconds", r.get("seconds") == null ? 0 : Integer.parseInt(r.get("seconds")));
        training.addProperty("words", scored.size());
        training.addProperty("score", Math.round(sum / (float) scored.size()));
        training.add("scored", scored);
        JsonObject detail = new JsonObject();
        detail.addProperty("node_id", Store.str(node, "id"));
        detail.addProperty("level_id", node.get("level_id").getAsInt());
        training.add("detail", detail);
        store.addTraining(training);
        JsonObject answer = new JsonObject();
        answer.addProperty("report_train_id", Store.str(training, "id"));
        return answer;
    }

    /** One entry of a training's "scored" (Store.addTraining), with "chars" for the record screen. */
    private static JsonObject scoredWord(JsonObject word, String url, JsonObject result) {
        String[] numbered = Store.str(word, "pinyin").trim().split("\\s+");
        JsonObject s = new JsonObject();
        s.addProperty("word", Store.str(word, "voca_name"));
        s.addProperty("pinyin", Store.str(word, "pinyin"));
        s.addProperty("score", result.get("overall").getAsInt());
        s.addProperty("tone", Integer.parseInt(Scoring.tone(numbered[0])));
        s.addProperty("record_url", url);
        JsonArray phones = new JsonArray();
        JsonArray chars = new JsonArray();
        JsonArray details = result.getAsJsonArray("details");
        for (int i = 0; i < details.size(); i++) {
            JsonObject d = details.get(i).getAsJsonObject();
            String syllable = i < numbered.length ? numbered[i] : "";
            JsonObject c = new JsonObject();
            c.addProperty("characters", Store.str(d, "char"));
            c.addProperty("spell", syllable.replaceAll("[0-9]", ""));
            c.addProperty("tone", Scoring.tone(syllable));
            c.addProperty("score", String.valueOf(d.get("overall").getAsInt()));
            JsonArray listPhone = new JsonArray();
            for (JsonElement p : d.getAsJsonArray("phone")) {
                JsonObject phone = new JsonObject();
                phone.addProperty("phone", Store.str(p.getAsJsonObject(), "vowel"));
                phone.add("score", p.getAsJsonObject().get("score"));
                phones.add(phone);
                listPhone.add(p);
            }
            c.add("list_phone", listPhone);
            chars.add(c);
        }
        s.add("phones", phones);
        s.add("chars", chars);
        return s;
    }

    /** A page of the user's history, newest first: trainModel "4" gives the pronunciation tests, else the rest. */
    private JsonObject historyPage(StandInServer.Request r) {
        String userId = r.need("user_id");
        store.user(userId);
        boolean tests = "4".equals(r.get("trainModel"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : store.trainingsOf(userId)) {
            boolean test = "4".equals(Store.str(t, "train_model")) || "7".equals(Store.str(t, "type"));
            if (test == tests) mine.add(t);
        }
        Collections.reverse(mine);
        int start = Integer.parseInt(r.need("start"));
        int limit = Integer.parseInt(r.need("limit"));
        JsonArray result = new JsonArray();
        for (int i = (start - 1) * limit; i >= 0 && i < Math.min(mine.size(), start * limit); i++) {
            JsonObject t = mine.get(i);
            JsonObject item = new JsonObject();
            String type = Store.str(t, "type");
            // both breath games (balloon "2", aircraft "3") are breath/volume rows, told apart by train_type
            item.addProperty("type", "3".equals(type) ? "2" : type);
            item.addProperty("report_train_id", Store.str(t, "id"));
            item.addProperty("train_name", Store.str(t, "train_name"));
            item.addProperty("train_type", "3".equals(type) ? "1" : "0");
            item.addProperty("create_time", Store.str(t, "create_time"));
            item.addProperty("star_num", String.valueOf(intOf(t, "stars")));
            item.addProperty("total_score", intOf(t, "score"));
            item.addProperty("train_total", String.valueOf(intOf(t, "words")));
            item.addProperty("train_hour_long", duration(intOf(t, "seconds")));
            result.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("hasNext", mine.size() > start * limit);
        answer.add("result", result);
        return answer;
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String duration(int seconds) {
        return seconds < 60 ? seconds + "秒" : seconds / 60 + "分" + seconds % 60 + "秒";
    }

    /** TrainRecordDetailBean of any stored training, from its "scored" words. */
    private static JsonObject detail(JsonObject t) {
        JsonObject answer = new JsonObject();
        answer.addProperty("create_time", Store.str(t, "create_time"));
        answer.addProperty("train_total", String.valueOf(intOf(t, "words")));
        answer.addProperty("total_score", intOf(t, "score"));
        JsonArray list = new JsonArray();
        JsonArray scored = t.getAsJsonArray("scored");
        for (JsonElement e : scored == null ? new JsonArray() : scored) {
            JsonObject s = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("train_name", Store.str(s, "word"));
            item.addProperty("total_score", intOf(s, "score"));
            item.addProperty("record_url", Store.str(s, "record_url"));
            item.add("list_single", s.has("chars") ? s.get("chars") : chars(s));
            list.add(item);
        }
        answer.add("list", list);
        return answer;
    }

    /** Characters of a scored word stored without "chars": its pinyin split by syllable, each phone with its score. */
    private static JsonArray chars(JsonObject s) {
        String word = Store.str(s, "word") == null ? "" : Store.str(s, "word");
        String pinyin = Store.str(s, "pinyin") == null ? "" : Store.str(s, "pinyin").trim();
        String[] syllables = pinyin.isEmpty() ? new String[0] : pinyin.split("\\s+");
        JsonArray phones = s.getAsJsonArray("phones");
        int next = 0;
        JsonArray chars = new JsonArray();
        for (int i = 0; i < word.length(); i++) {
            String syllable = i < syllables.length ? syllables[i] : "";
            String tone = Scoring.tone(syllable);
            if (syllables.length == 1 && "0".equals(tone) && s.has("tone")) tone = Store.str(s, "tone");
            JsonObject c = new JsonObject();
            c.addProperty("characters", String.valueOf(word.charAt(i)));
            c.addProperty("spell", syllable.replaceAll("[0-9]", ""));
            c.addProperty("tone", tone);
            JsonArray listPhone = new JsonArray();
            int sum = 0;
            for (String vowel : Scoring.phones(Scoring.marked(syllable))) {
                int score = phones != null && next < phones.size() ? intOf(phones.get(next++).getAsJsonObject(), "score") : intOf(s, "score");
                JsonObject p = new JsonObject();
                p.addProperty("vowel", vowel);
                p.addProperty("score", score);
                listPhone.add(p);
                sum += score;
            }
            c.addProperty("score", String.valueOf(listPhone.size() == 0 ? intOf(s, "score") : sum / listPhone.size()));
            c.add("list_phone", listPhone);
            chars.add(c);
        }
        return chars;
    }

    /** The syllable-road node of a weak sound from a test: "1" when none matches, "20029" when locked. */
    private JsonObject dataSyllable(StandInServer.Request r) {
        String name = r.need("syllableName");
        JsonObject user = store.user(r.need("user_id"));
        for (JsonElement e : road("0")) {
            JsonObject node = e.getAsJsonObject();
            if (name.equalsIgnoreCase(Store.str(node, "syllable_name"))) {
                if (!open(node, user)) throw new StandInServer.ApiError("20029", "开通会员后才能练习");
                JsonObject answer = new JsonObject();
                answer.addProperty("syllableId", Store.str(node, "id"));
                answer.addProperty("level_id", Store.str(node, "level_id"));
                return answer;
            }
        }
        throw new StandInServer.ApiError("1", "没有可练习的音节");
    }
}
