// Part of the backend stand-in: the in-memory state (accounts, codes, teachers, stored trainings).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    JsonObject data;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    /** Every training the app submitted, newest last; each has user_id, type, date and its figures. */
    final List<JsonObject> trainings = new ArrayList<>();
    private int nextId = 1000;

    Store(JsonObject data) {
        load(data);
    }

    /** Forgets all that was stored and starts again from the seed content. */
    public synchronized void load(JsonObject data) {
        this.data = data;
        users.clear();
        codes.clear();
        trainings.clear();
        completedTasks.clear();
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject copy = user.getAsJsonObject().deepCopy();
            users.put(copy.get("user_id").getAsString(), copy);
        }
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    JsonObject user(String userId) {
        JsonObject user = userId == null ? null : users.get(userId);
        if (user == null || user.has("cancelled")) throw new StandInServer.ApiError("10001", "用户不存在");
        return user;
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject user : users.values()) {
            if (mobile.equals(str(user, "mobile")) && !user.has("cancelled")) return user;
        }
        return null;
    }

    JsonObject teacher(String teacherId) {
        for (JsonElement t : list("teachers")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(teacherId)) return t.getAsJsonObject();
        }
        return null;
    }

    /** Homework task id -> the id of the training that completed it. */
    final Map<String, String> completedTasks = new HashMap<>();

    /**
     * Stores one submitted training and returns it with its id. Every area stores its trainings
     * here in one shape, so that home figures, history and reports are computed from them:
     * user_id, type ("0" syllable, "1" vocabulary, "2" balloon/breath, "3" aircraft/volume,
     * "4" logic story, "5" scene, "6" detective, "7" pronunciation test), train_name,
     * train_model ("3" homework), work_task_id (homework only), seconds (int), words (int: words
     * said), score (int 0..100), stars (int, where the area gives stars), volume (int dB, breath and
     * aircraft), scored (array of {word, pinyin, score, tone (1..4, 0 neutral), record_url,
     * phones: [{phone, score}]}, for each word said) and detail (whatever the area's record screen
     * reads back). id, date (yyyy-MM-dd) and create_time are set here; a homework training marks
     * its task complete.
     */
    public JsonObject addTraining(JsonObject training) {
        String id = newId();
        training.addProperty("id", id);
        training.addProperty("date", today());
        training.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        trainings.add(training);
        String task = str(training, "work_task_id");
        if ("3".equals(str(training, "train_model")) && task != null && !task.isEmpty()) {
            completedTasks.put(task, id);
        }
        return training;
    }

    JsonObject training(String id) {
        for (JsonObject t : trainings) {
            if (id != null && id.equals(str(t, "id"))) return t;
        }
        throw new StandInServer.ApiError("1", "没有这条记录");
    }

    List<JsonObject> trainingsOf(String userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : trainings) {
            if (userId.equals(str(t, "user_id"))) mine.add(t);
        }
        return mine;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Test code only: the SMS code last sent to mobile (the phone that would receive it is not here). */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** Test code only: a copy of a stored list of data.json or of one the calls added (orders, feedback); empty if none. */
    public synchronized JsonArray listCopy(String name) {
        return data.has(name) ? data.getAsJsonArray(name).deepCopy() : new JsonArray();
    }

    /** Test code only: make a user a member ("2") or not ("1"). Nothing in the app or the server calls it. */
    public synchronized void setMemberType(String userId, String memberType) {
        user(userId).addProperty("member_type", memberType);
    }
}
