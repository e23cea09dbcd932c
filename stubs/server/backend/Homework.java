// Part of the backend stand-in: the calls of the Homework area.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static backend.Store.str;

/**
 * The homework of the teacher a student is bound to (data.json "homework": days of tasks per
 * teacher). A student's copy of a day or task has the id "user_id-seed id"; a story, scene or
 * detective task has one item per story ("...-story id") or level ("...-case id-level"). A task
 * (or item) is complete when a training with train_model "3" and its id is stored
 * (Store.completedTasks); a story, scene or detective task when all its items are; a breath or
 * volume task when its runs add up to its minutes (work_num).
 */
class Homework {
    private static final String[] LEVELS = {"来侦查", "找错误", "小报告", "新发现", "画一画"};
    private final StandInServer server;
    private final Store store;

    Homework(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("getWorkPage", this::workPage);
        server.on("getTaskList", r -> tasks(r.need("work_task_id")));
        server.on("getWorkTask", r -> task(r.need("work_task_id")));
        server.on("getWorkLogiCalList", this::stories);
        server.on("getWorkDetectiveList", r -> levels(r.need("work_task_id")));
        server.on("getVoiceWork", this::voiceWork);
        server.on("doWorkSubmitOneVoice", this::submitVoice);
    }

    /** The homework days of the user's teacher, newest first; none without a teacher. */
    static List<JsonObject> days(Store store, String userId) {
        String teacher = str(store.user(userId), "teacher_id");
        List<JsonObject> days = new ArrayList<>();
        if (teacher == null || !store.data.has("homework")) return days;
        for (JsonElement e : store.list("homework")) {
            if (teacher.equals(str(e.getAsJsonObject(), "teacher_id"))) days.add(e.getAsJsonObject());
        }
        days.sort((a, b) -> str(b, "create_date").compareTo(str(a, "create_date")));
        return days;
    }

    /** The number of the user's tasks still open (the home page's uncomplete_work). */
    static int openTasks(Store store, String userId) {
        int open = 0;
        for (JsonObject day : days(store, userId)) {
            for (JsonElement t : day.getAsJsonArray("tasks")) {
                if (!done(store, userId + "-" + str(t.getAsJsonObject(), "id"), t.getAsJsonObject())) open++;
            }
        }
        return open;
    }

    /** The item ids of a story, scene or detective task (suffixes of its own id); empty for the others. */
    private static List<String> items(JsonObject task) {
        List<String> items = new ArrayList<>();
        for (String key : new String[]{"stories", "scenes"}) {
            if (task.has(key)) for (JsonElement e : task.getAsJsonArray(key)) items.add(e.getAsString());
        }
        if (task.has("levels")) {
            for (JsonElement e : task.getAsJsonArray("levels")) {
                items.add(str(e.getAsJsonObject(), "case") + "-" + str(e.getAsJsonObject(), "level"));
            }
        }
        return items;
    }

    private static boolean done(Store store, String id, JsonObject task) {
        List<String> items = items(task);
        if (items.isEmpty()) return store.completedTasks.containsKey(id);
        for (String item : items) {
            if (!store.completedTasks.containsKey(id + "-" + item)) return false;
        }
        return true;
    }

    /** The day ("user-day") or task ("user-task") an id names, looked up in the owner's homework. */
    private JsonObject find(String id, boolean day) {
        String[] parts = id.split("-");
        if (parts.length >= 2 && store.users.containsKey(parts[0])) {
            for (JsonObject d : days(store, parts[0])) {
                if (day && parts[1].equals(str(d, "id"))) return d;
                if (day) continue;
                for (JsonElement t : d.getAsJsonArray("tasks")) {
                    if (parts[1].equals(str(t.getAsJsonObject(), "id"))) return t.getAsJsonObject();
                }
            }
        }
        throw new StandInServer.ApiError("1", "没有这项作业");
    }

    private String owner(String id) {
        return id.split("-")[0];
    }

    /** Words of a node, stories or scenes, levels: the count; minutes of breath and volume tasks. */
    private String workNum(JsonObject task) {
        if (task.has("node")) return String.valueOf(node(task).getAsJsonArray("words").size());
        if (task.has("work_num")) return str(task, "work_num");
        return String.valueOf(items(task).size());
    }

    private JsonObject node(JsonObject task) {
        String road = "1".equals(str(task, "work_type")) ? "vocabulary_road" : "syllable_road";
        for (JsonElement e : store.list(road)) {
            if (str(task, "node").equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        throw new StandInServer.ApiError("1", "没有这项作业");
    }

    private Object workPage(StandInServer.Request r) {
        String userId = r.need("user_id");
        int start = Integer.parseInt(r.need("start"));
        int limit = Integer.parseInt(r.need("limit"));
        List<JsonObject> days = days(store, userId);
        JsonArray result = new JsonArray();
        for (int i = (start - 1) * limit; i < Math.min(days.size(), start * limit); i++) {
            JsonObject day = days.get(i);
            String id = userId + "-" + str(day, "id");
            JsonArray list = new JsonArray();
            boolean complete = true;
            for (JsonElement t : day.getAsJsonArray("tasks")) {
                JsonObject task = t.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("train_name", str(task, "train_name"));
                item.addProperty("work_num", workNum(task));
                list.add(item);
                complete &= done(store, userId + "-" + str(task, "id"), task);
            }
            JsonObject row = new JsonObject();
            row.addProperty("work_task_id", id);
            row.addProperty("create_date", str(day, "create_date"));
            row.addProperty("is_complete", complete ? "1" : "0");
            row.add("list", list);
            result.add(row);
        }
        JsonObject page = new JsonObject();
        page.addProperty("hasNext", start * limit < days.size());
        page.add("result", result);
        return page;
    }

    /** The tasks of a day: {is_complete, work_type, work_task_id, train_name}. */
    private Object tasks(String dayId) {
        JsonArray list = new JsonArray();
        for (JsonElement t : find(dayId, true).getAsJsonArray("tasks")) {
            list.add(task(owner(dayId) + "-" + str(t.getAsJsonObject(), "id")));
        }
        return list;
    }

    /** One task; also the training that completed it (report_train_id) and, for words, its road node (content_id, level_id). */
    private JsonObject task(String id) {
        JsonObject task = find(id, false);
        JsonObject row = new JsonObject();
        row.addProperty("is_complete", done(store, id, task) ? "1" : "0");
        row.addProperty("work_type", str(task, "work_type"));
        row.addProperty("work_task_id", id);
        row.addProperty("train_name", str(task, "train_name"));
        row.addProperty("work_num", workNum(task));
        row.addProperty("report_train_id", store.completedTasks.containsKey(id) ? store.completedTasks.get(id) : "");
        if (task.has("node")) {
            row.addProperty("content_id", str(task, "node"));
            row.addProperty("level_id", str(node(task), "level_id"));
        }
        return row;
    }

    /** The stories (type "4") or scenes ("5") of a task, each with its own item id and state. */
    private Object stories(StandInServer.Request r) {
        String id = r.need("work_task_id");
        JsonObject task = find(id, false);
        boolean scenes = "5".equals(r.need("type"));
        JsonArray list = new JsonArray();
        if (!task.has(scenes ? "scenes" : "stories")) return list;
        for (String storyId : items(task)) {
            JsonObject story = byId(scenes ? "scenes" : "stories", storyId);
            JsonObject details = new JsonObject();
            details.addProperty("id", storyId);
            details.addProperty("scene_name", str(story, "scene_name"));
            details.addProperty("card_img", str(story, "card_img"));
            details.add("card_direction", story.get("card_direction"));
            String item = id + "-" + storyId;
            JsonObject row = new JsonObject();
            row.addProperty("is_complete", store.completedTasks.containsKey(item) ? "1" : "0");
            row.addProperty("report_train_id", store.completedTasks.containsKey(item) ? store.completedTasks.get(item) : "");
            row.addProperty("levelname", str(byId(scenes ? "scene_levels" : "story_levels", str(story, "level_id")), "level_name"));
            row.addProperty("work_task_id", item);
            row.add("mapStoryDetails", details);
            list.add(row);
        }
        return list;
    }

    private JsonObject byId(String list, String id) {
        for (JsonElement e : store.list(list)) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        throw new StandInServer.ApiError("1", "没有这项内容");
    }

    /** The levels of a detective task: case, level (train_type "0".."4", its name) and state. */
    private Object levels(String id) {
        JsonObject task = find(id, false);
        JsonArray list = new JsonArray();
        if (!task.has("levels")) return list;
        for (JsonElement e : task.getAsJsonArray("levels")) {
            JsonObject level = e.getAsJsonObject();
            JsonObject scene = byId("detective_cases", str(level, "case"));
            String item = id + "-" + str(level, "case") + "-" + str(level, "level");
            JsonObject row = new JsonObject();
            row.addProperty("work_task_id", item);
            row.addProperty("sceneId", str(level, "case"));
            row.addProperty("train_type", str(level, "level"));
            row.addProperty("scene_name", str(scene, "scene_name"));
            row.addProperty("scene_img", str(scene, "scene_img"));
            row.addProperty("checkpoint_name", LEVELS[Integer.parseInt(str(level, "level"))]);
            row.addProperty("is_complete", store.completedTasks.containsKey(item) ? "1" : "0");
            row.addProperty("report_train_id", store.completedTasks.containsKey(item) ? store.completedTasks.get(item) : "");
            list.add(row);
        }
        return list;
    }

    /** A breath or volume task's target: work_setting_id (the task) and work_sum (minutes). */
    private Object voiceWork(StandInServer.Request r) {
        JsonObject task = find(r.need("work_task_id"), false);
        JsonObject answer = new JsonObject();
        boolean voice = str(task, "work_type").equals(r.need("work_type"));
        answer.addProperty("work_setting_id", voice ? str(task, "id") : "");
        answer.addProperty("work_sum", voice ? str(task, "work_num") : "0");
        return answer;
    }

    /**
     * Stores one run of a breath ("2") or volume ("3") task (list as doSubmitAllTrain's) and
     * answers total_long, the seconds of all its runs; the task completes when they reach its minutes.
     */
    private Object submitVoice(StandInServer.Request r) {
        String id = r.need("work_task_id");
        JsonObject task = find(id, false);
        String type = str(task, "work_type");
        if (!"2".equals(type) && !"3".equals(type)) throw new StandInServer.ApiError("1", "不是气息或音量作业");
        JsonArray list = JsonParser.parseString(r.need("list")).getAsJsonArray();
        if (list.size() == 0) throw new StandInServer.ApiError("1", "没有训练数据");
        JsonObject training = Breath.summary(list, "3".equals(type));
        training.addProperty("user_id", owner(id));
        training.addProperty("train_model", "3");
        training.addProperty("work_task_id", id);
        store.addTraining(training);
        int total = 0;
        for (JsonObject t : store.trainingsOf(owner(id))) {
            if (id.equals(str(t, "work_task_id"))) total += t.get("seconds").getAsInt();
        }
        if (total < Math.round(Float.parseFloat(str(task, "work_num")) * 60)) store.completedTasks.remove(id);
        JsonObject answer = new JsonObject();
        answer.addProperty("total_long", total);
        return answer;
    }
}
