// Part of the backend stand-in: the calls of the Detective area (cases, five levels, puzzle, drawings).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cases are data.json "detective_cases" (is_fee "1" = members only). Every level played is a
 * training of type "6" whose detail holds scene_id and level (0 来侦查, 1 找错误, 2 小报告, 3 新发现,
 * 4 画一画); stars and puzzle pieces are computed from those. A level played with 2 or more stars
 * earns its puzzle piece. The puzzle's own state (finished, pieces already seen) is kept on the user.
 */
class Detective {
    static final String[] SUFFIX = {"-来侦查", "-找错误", "-小报告", "-新发现", "-画一画"};
    static final String[] CONTENT = {"investigate", "find_error", "small_report", "discovery"};

    private final StandInServer server;
    private final Store store;

    Detective(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("getDetectiveScene", this::scenes);
        server.on("getDetectiveSceneDetails", this::details);
        server.on("getListBugReportProblem", this::problems);
        server.on("submitInvestigation", this::submitAnswers);
        server.on("getGamePuzzle", this::puzzle);
        server.on("updateGamePuzzle", this::updatePuzzle);
        server.on("updatePuzzleIsNewPuzzle", this::puzzleSeen);
        server.on("getListDataStroke", r -> content(r.need("sceneId"), r).get("stroke"));
        server.on("uploadOneFile", this::upload);
        server.on("submitStroke", this::submitStroke);
        server.on("getStrokeDetail", this::strokeDetail);
        server.on("getDetectiveRecord", this::record);
    }

    private JsonObject scene(String id) {
        for (JsonElement e : store.list("detective_cases")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new StandInServer.ApiError("1", "没有这个案件");
    }

    private boolean locked(JsonObject scene, String userId) {
        return "1".equals(Store.str(scene, "is_fee")) && !"2".equals(Store.str(store.user(userId), "member_type"));
    }

    /** Content of a members' case goes only to a signed-in member (the app sends who calls). */
    private JsonObject content(String sceneId, StandInServer.Request r) {
        JsonObject scene = scene(sceneId);
        if ("1".equals(Store.str(scene, "is_fee")) && (r.caller == null || locked(scene, r.caller))) {
            throw new StandInServer.ApiError("20029", "开通会员后才能闯关");
        }
        return scene;
    }

    private Object scenes(StandInServer.Request r) {
        String userId = r.need("userId");
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : store.list("detective_cases")) {
            JsonObject scene = e.getAsJsonObject();
            Map<String, String> item = new LinkedHashMap<>();
            item.put("id", Store.str(scene, "id"));
            item.put("scene_name", Store.str(scene, "scene_name"));
            item.put("scene_img", Store.str(scene, "scene_img"));
            item.put("isLock", locked(scene, userId) ? "0" : "1");
            list.add(item);
        }
        return list;
    }

    /** The user's detective trainings of a case (of one homework when workId is given). */
    private List<JsonObject> played(String userId, String sceneId, String workId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : store.trainingsOf(userId)) {
            JsonObject detail = t.getAsJsonObject("detail");
            if (!"6".equals(Store.str(t, "type")) || detail == null || !sceneId.equals(Store.str(detail, "scene_id"))) continue;
            if (workId != null && !workId.isEmpty() && !workId.equals(Store.str(t, "work_task_id"))) continue;
            list.add(t);
        }
        return list;
    }

    private static int level(JsonObject training) {
        return training.getAsJsonObject("detail").get("level").getAsInt();
    }

    /** Best stars of each level. */
    private int[] stars(List<JsonObject> played) {
        int[] stars = new int[5];
        for (JsonObject t : played) stars[level(t)] = Math.max(stars[level(t)], t.get("stars").getAsInt());
        return stars;
    }

    /** How often each level was played with 2 or more stars (each earns its piece). */
    private int[] pieces(List<JsonObject> played) {
        int[] pieces = new int[5];
        for (JsonObject t : played) if (t.get("stars").getAsInt() >= 2) pieces[level(t)]++;
        return pieces;
    }

    private static int earned(int[] pieces) {
        int n = 0;
        for (int p : pieces) if (p > 0) n++;
        return n;
    }

    private Object details(StandInServer.Request r) {
        String userId = r.need("userId");
        String sceneId = r.need("sceneId");
        if (locked(scene(sceneId), userId)) throw new StandInServer.ApiError("20029", "开通会员后才能闯关");
        int[] stars = stars(played(userId, sceneId, "3".equals(r.get("trainModel")) ? r.get("workId") : null));
        int earned = earned(pieces(played(userId, sceneId, null)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("investigateStar", stars[0]);
        answer.put("findErrorStar", stars[1]);
        answer.put("smallReportStar", stars[2]);
        answer.put("discoveryStar", stars[3]);
        answer.put("strokeStar", stars[4]);
        answer.put("carrySum", earned);
        answer.put("isNewPuzzle", earned > puzzleState(userId, sceneId).get("seen").getAsInt() ? "0" : "1");
        return answer;
    }

    /** Questions (levels 0, 2) or picture points (1, 3) of a level; the small report by default. */
    private Object problems(StandInServer.Request r) {
        JsonObject scene = content(r.need("sceneId"), r);
        String level = r.get("level") == null || r.get("level").isEmpty() ? "2" : r.get("level");
        int n = level.matches("[0-3]") ? Integer.parseInt(level) : -1;
        if (n < 0) throw new StandInServer.ApiError("1", "没有这一关的题目");
        JsonObject answer = new JsonObject();
        answer.addProperty("scene_img", Store.str(scene, "scene_img"));
        answer.add("problemList", scene.getAsJsonArray(CONTENT[n]).deepCopy());
        return answer;
    }

    private JsonObject newTraining(String userId, String sceneId, int level, String name, String model, String work, int stars, int score) {
        store.user(userId);
        JsonObject t = new JsonObject();
        t.addProperty("user_id", userId);
        t.addProperty("type", "6");
        t.addProperty("train_name", name);
        t.addProperty("train_model", model == null || model.isEmpty() ? "0" : model);
        t.addProperty("work_task_id", work == null ? "" : work);
        t.addProperty("seconds", 0);
        t.addProperty("words", 0);
        t.addProperty("score", score);
        t.addProperty("stars", stars);
        JsonObject detail = new JsonObject();
        detail.addProperty("scene_id", sceneId);
        detail.addProperty("level", level);
        t.add("detail", detail);
        return t;
    }

    private static Map<String, String> reportId(JsonObject training) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("report_train_id", Store.str(training, "id"));
        return answer;
    }

    /** Levels 0-3: the level is the name's suffix; stars = 3 * right answers / questions of the level. */
    private Object submitAnswers(StandInServer.Request r) {
        String sceneId = r.need("logiCalId");
        String name = r.need("train_name");
        int level = -1;
        for (int i = 0; i < CONTENT.length; i++) if (name.endsWith(SUFFIX[i])) level = i;
        if (level < 0) throw new StandInServer.ApiError("1", "没有这一关");
        JsonArray questions = content(sceneId, r).getAsJsonArray(CONTENT[level]);
        JsonArray sent = r.json.has("cardVO") && r.json.get("cardVO").isJsonArray() ? r.json.getAsJsonArray("cardVO") : new JsonArray();
        JsonArray answers = new JsonArray();
        int right = 0;
        for (JsonElement q : questions) {
            String id = Store.str(q.getAsJsonObject(), "id");
            int correct = 1;
            for (JsonElement a : sent) {
                if (id.equals(Store.str(a.getAsJsonObject(), "question_id"))) {
                    correct = a.getAsJsonObject().get("is_correct").getAsInt() == 0 ? 0 : 1;
                    break;
                }
            }
            if (correct == 0) right++;
            JsonObject answer = new JsonObject();
            answer.addProperty("question_name", Store.str(q.getAsJsonObject(), "report_problem"));
            answer.addProperty("is_correct", correct);
            answers.add(answer);
        }
        int total = questions.size();
        JsonObject t = newTraining(r.need("user_id"), sceneId, level, name, r.get("train_model"), r.get("work_task_id"),
                total == 0 ? 0 : 3 * right / total, total == 0 ? 0 : 100 * right / total);
        t.getAsJsonObject("detail").addProperty("right", right);
        t.getAsJsonObject("detail").addProperty("total", total);
        t.getAsJsonObject("detail").add("answers", answers);
        return reportId(store.addTraining(t));
    }

    /** The record of a question level: its answers under the case picture. */
    private Object record(StandInServer.Request r) {
        JsonObject t = store.training(r.need("report_train_id"));
        JsonObject detail = t.getAsJsonObject("detail");
        if (detail == null || !detail.has("answers")) throw new StandInServer.ApiError("1", "没有这条记录");
        JsonObject card = new JsonObject();
        card.addProperty("card_img", Store.str(scene(Store.str(detail, "scene_id")), "scene_img"));
        card.add("list", detail.get("answers"));
        JsonArray cards = new JsonArray();
        cards.add(card);
        JsonObject answer = new JsonObject();
        answer.addProperty("create_time", Store.str(t, "create_time"));
        answer.addProperty("level", "");
        answer.addProperty("train_name", Store.str(t, "train_name"));
        answer.addProperty("total_score", Store.str(detail, "right") + "/" + Store.str(detail, "total"));
        answer.add("cardVO", cards);
        return answer;
    }

    /** The puzzle of a case for a user, made on first use. */
    private JsonObject puzzleState(String userId, String sceneId) {
        JsonObject user = store.user(userId);
        if (!user.has("detective_puzzles")) user.add("detective_puzzles", new JsonObject());
        JsonObject all = user.getAsJsonObject("detective_puzzles");
        if (!all.has(sceneId)) {
            JsonObject p = new JsonObject();
            p.addProperty("id", store.newId());
            p.addProperty("user_id", userId);
            p.addProperty("scene_id", sceneId);
            p.addProperty("is_fulfil", 0);
            p.addProperty("seen", 0);
            all.add(sceneId, p);
        }
        return all.getAsJsonObject(sceneId);
    }

    private JsonObject puzzleById(String id) {
        for (JsonObject user : store.users.values()) {
            JsonObject all = user.getAsJsonObject("detective_puzzles");
            if (all == null) continue;
            for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                if (id.equals(Store.str(e.getValue().getAsJsonObject(), "id"))) return e.getValue().getAsJsonObject();
            }
        }
        throw new StandInServer.ApiError("1", "没有这个拼图");
    }

    private Object puzzle(StandInServer.Request r) {
        String userId = r.need("userId");
        String sceneId = r.need("sceneId");
        JsonObject scene = scene(sceneId);
        JsonObject state = puzzleState(userId, sceneId);
        int[] pieces = pieces(played(userId, sceneId, null));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", Store.str(state, "id"));
        answer.put("is_fulfil", state.get("is_fulfil").getAsInt());
        for (int i = 0; i < 5; i++) answer.put("puzzle" + (i + 1), pieces[i]);
        answer.put("isNewPuzzle", earned(pieces) > state.get("seen").getAsInt() ? "0" : "1");
        String reportId = r.get("reportId");
        String stars = "";
        if (reportId != null && !reportId.isEmpty()) {
            JsonObject t = store.training(reportId);
            if (userId.equals(Store.str(t, "user_id"))) stars = Store.str(t, "stars");
        }
        answer.put("star_num", stars);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i <= 5; i++) {
            Map<String, Object> piece = new LinkedHashMap<>();
            piece.put("puzzle_number", i);
            piece.put("puzzle_img", i == 0 ? Store.str(scene, "scene_img") : scene.getAsJsonArray("pieces").get(i - 1).getAsString());
            list.add(piece);
        }
        answer.put("listPuzzle", list);
        return answer;
    }

    /** "1" finishes the puzzle, only with all five pieces earned; "0" starts it again. */
    private Object updatePuzzle(StandInServer.Request r) {
        JsonObject state = puzzleById(r.need("puzzleId"));
        String fulfil = r.need("is_fulfil");
        if ("1".equals(fulfil) && earned(pieces(played(Store.str(state, "user_id"), Store.str(state, "scene_id"), null))) < 5) {
            throw new StandInServer.ApiError("1", "拼图还没有集齐");
        }
        state.addProperty("is_fulfil", "1".equals(fulfil) ? 1 : 0);
        return null;
    }

    /** The user has looked at the pieces: none is new any more. */
    private Object puzzleSeen(StandInServer.Request r) {
        JsonObject state = puzzleById(r.need("puzzleId"));
        if ("1".equals(r.get("is_new_puzzle"))) {
            state.addProperty("seen", earned(pieces(played(Store.str(state, "user_id"), Store.str(state, "scene_id"), null))));
        }
        return null;
    }

    /** Keeps the uploaded picture; answered without the code/msg/data wrapper. */
    private Object upload(StandInServer.Request r) {
        JsonObject answer = new JsonObject();
        if (r.file == null || r.file.length == 0) {
            answer.addProperty("error", "1");
            answer.addProperty("url", "");
        } else {
            String name = "upload_" + store.newId() + "_" + r.fileName;
            server.uploads.put(name, r.file);
            answer.addProperty("error", "0");
            answer.addProperty("url", server.baseUrl() + "files/" + name);
        }
        return new StandInServer.RawAnswer(answer);
    }

    /** Level 4: the picture must have been uploaded; the stars are the ones the app gave (1, or 3 after a share). */
    private Object submitStroke(StandInServer.Request r) {
        String sceneId = r.need("sceneId");
        String url = r.need("imgUrl");
        String prefix = server.baseUrl() + "files/";
        if (!url.startsWith(prefix) || !server.uploads.containsKey(url.substring(prefix.length()))) {
            throw new StandInServer.ApiError("1", "图片没有上传");
        }
        content(sceneId, r);
        int stars = r.need("starNum").matches("[0-3]") ? Integer.parseInt(r.need("starNum")) : 0;
        JsonObject t = newTraining(r.need("userId"), sceneId, 4, r.need("train_name"), r.get("trainModel"), r.get("work_id"),
                stars, 100 * stars / 3);
        t.getAsJsonObject("detail").addProperty("stroke_id", r.get("strokeId"));
        t.getAsJsonObject("detail").addProperty("img_url", url);
        return reportId(store.addTraining(t));
    }

    private Object strokeDetail(StandInServer.Request r) {
        JsonObject t = store.training(r.need("reportId"));
        JsonObject detail = t.getAsJsonObject("detail");
        if (detail == null || !detail.has("img_url")) throw new StandInServer.ApiError("1", "没有这条记录");
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("create_time", Store.str(t, "create_time"));
        answer.put("train_name", Store.str(t, "train_name"));
        answer.put("coloring_sample_img", Store.str(scene(Store.str(detail, "scene_id")).getAsJsonObject("stroke"), "coloring_sample_img"));
        answer.put("remark", Store.str(detail, "img_url"));
        return answer;
    }
}
