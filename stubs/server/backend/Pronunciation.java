// Part of the backend stand-in: the calls of the Pronunciation area (the clarity test).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.List;

import static backend.Store.str;

class Pronunciation {
    /** A phone scored below this is a weak sound. */
    static final int POOR_SCORE = 60;
    private static final String MARKED = "āáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜ";
    private static final String PLAIN = "aaaaeeeeiiiioooouuuuüüüü";
    private final StandInServer server;
    private final Store store;

    Pronunciation(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("getTestContent", r -> {
            store.user(r.need("userId"));
            return store.data.get("test_content");
        });
        server.on("getTestList", this::getTestList);
        server.on("scoreTestWord", this::scoreTestWord);
        server.on("submitTest", this::submitTest);
        server.on("getTestResult", this::getTestResult);
    }

    /** The words of test_type "1" (warm-up) or "0" (formal), pinyin with tone marks. */
    private Object getTestList(StandInServer.Request r) {
        String type = r.need("test_type");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("test_items")) {
            JsonObject item = e.getAsJsonObject();
            if (!type.equals(str(item, "test_type"))) continue;
            JsonObject answer = new JsonObject();
            answer.addProperty("id", str(item, "id"));
            answer.addProperty("test_word", str(item, "test_word"));
            answer.addProperty("test_pinyin", String.join(" ", Scoring.syllables(item)));
            answer.addProperty("test_img", str(item, "test_img"));
            answer.addProperty("test_audio", str(item, "test_audio"));
            list.add(answer);
        }
        return list;
    }

    private JsonObject item(String id) {
        for (JsonElement e : store.list("test_items")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new StandInServer.ApiError("1", "没有这个测试词语");
    }

    /** Keeps the take (audio: a base64 WAV) and answers its record_url and score. */
    private Object scoreTestWord(StandInServer.Request r) {
        JsonObject item = item(r.need("test_id"));
        byte[] audio = Base64.getDecoder().decode(r.need("audio"));
        String name = "test" + store.newId() + ".wav";
        server.uploads.put(name, audio);
        JsonObject answer = new JsonObject();
        answer.addProperty("record_url", server.baseUrl() + "files/" + name);
        answer.add("score", Scoring.score(audio, word(item)).getAsJsonObject("result").get("overall"));
        return answer;
    }

    /** The item as Scoring reads a word. */
    private static JsonObject word(JsonObject item) {
        JsonObject word = new JsonObject();
        word.addProperty("word", str(item, "test_word"));
        word.addProperty("pinyin", str(item, "pinyin"));
        return word;
    }

    /**
     * Stores a formal test (type "7", train_model "4"): user_id, test_mode "auto"/"manual" and
     * list = [{test_id, record_url}] (auto: each take scored again) or [{test_id, correct "1"/"0"}]
     * (manual: the adult's mark, 100 or 0 for every sound of the word). Its detail keeps the weak
     * initials and finals: the sounds scored below 60.
     */
    private Object submitTest(StandInServer.Request r) {
        String userId = r.need("user_id");
        store.user(userId);
        JsonArray list = JsonParser.parseString(r.need("list")).getAsJsonArray();
        if (list.size() == 0) throw new StandInServer.ApiError("1", "还没有测试");
        JsonArray scored = new JsonArray();
        JsonArray initials = new JsonArray();
        JsonArray finals = new JsonArray();
        int sum = 0;
        for (JsonElement e : list) {
            JsonObject answer = e.getAsJsonObject();
            JsonObject item = item(str(answer, "test_id"));
            String url = str(answer, "record_url");
            JsonArray phones = new JsonArray();
            int score;
            if (url != null) {
                byte[] audio = server.uploads.get(url.substring(url.lastIndexOf('/') + 1));
                if (audio == null) throw new StandInServer.ApiError("1", "录音不存在");
                JsonObject result = Scoring.score(audio, word(item)).getAsJsonObject("result");
                score = result.get("overall").getAsInt();
                for (JsonElement d : result.getAsJsonArray("details")) {
                    JsonArray charPhones = d.getAsJsonObject().getAsJsonArray("phone");
                    for (int i = 0; i < charPhones.size(); i++) {
                        JsonObject p = charPhones.get(i).getAsJsonObject();
                        weak(str(p, "vowel"), p.get("score").getAsInt(), i == 0 && charPhones.size() > 1, initials, finals);
                        phones.add(phone(str(p, "vowel"), p.get("score").getAsInt()));
                    }
                }
            } else {
                score = "1".equals(str(answer, "correct")) ? 100 : 0;
                for (String syllable : Scoring.syllables(word(item))) {
                    List<String> parts = Scoring.phones(syllable);
                    for (int i = 0; i < parts.size(); i++) {
                        weak(parts.get(i), score, i == 0 && parts.size() > 1, initials, finals);
                        phones.add(phone(parts.get(i), score));
                    }
                }
            }
            JsonObject s = new JsonObject();
            s.addProperty("word", str(item, "test_word"));
            s.addProperty("pinyin", str(item, "pinyin"));
            s.addProperty("score", score);
            s.addProperty("tone", Integer.parseInt(Scoring.tone(str(item, "pinyin").trim().split("\\s+")[0])));
            if (url != null) s.addProperty("record_url", url);
            s.add("phones", phones);
            scored.add(s);
            sum += score;
        }
        JsonObject training = new JsonObject();
        training.addProperty("user_id", userId);
        training.addProperty("type", "7");
        training.addProperty("train_model", "4");
        training.addProperty("train_name", "发音清晰度测评");
        training.addProperty("words", scored.size());
        training.addProperty("score", Math.round(sum / (float) scored.size()));
        training.add("scored", scored);
        JsonObject detail = new JsonObject();
        detail.addProperty("test_mode", "manual".equals(r.get("test_mode")) ? "manual" : "auto");
        detail.add("poorConsoList", initials);
        detail.add("poorNalsList", finals);
        training.add("detail", detail);
        store.addTraining(training);
        JsonObject answer = new JsonObject();
        answer.addProperty("report_train_id", str(training, "id"));
        return answer;
    }

    private static JsonObject phone(String phone, int score) {
        JsonObject p = new JsonObject();
        p.addProperty("phone", phone);
        p.addProperty("score", score);
        return p;
    }

    /** Adds a sound scored below POOR_SCORE, without its tone mark, once. */
    private static void weak(String phone, int score, boolean initial, JsonArray initials, JsonArray finals) {
        if (score >= POOR_SCORE || phone.isEmpty()) return;
        StringBuilder plain = new StringBuilder();
        for (char c : phone.toCharArray()) {
            int i = MARKED.indexOf(c);
            plain.append(i < 0 ? c : PLAIN.charAt(i));
        }
        JsonArray target = initial ? initials : finals;
        for (JsonElement e : target) {
            if (e.getAsString().equals(plain.toString())) return;
        }
        target.add(plain.toString());
    }

    /** TestRecordBean of a stored test: create_time, total_score, poorConsoList, poorNalsList. */
    private Object getTestResult(StandInServer.Request r) {
        JsonObject t = store.training(r.need("report_train_id"));
        if (!"7".equals(str(t, "type"))) throw new StandInServer.ApiError("1", "没有这条测试记录");
        JsonObject answer = new JsonObject();
        answer.addProperty("create_time", str(t, "create_time"));
        answer.add("total_score", t.get("score"));
        answer.add("poorConsoList", t.getAsJsonObject("detail").get("poorConsoList"));
        answer.add("poorNalsList", t.getAsJsonObject("detail").get("poorNalsList"));
        return answer;
    }
}
