// Part of the backend stand-in: the calls of the Home area (app config, bulletins, teacher info, notices).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Store.str;

class Home {
    private final StandInServer server;
    private final Store store;

    Home(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("getAppConfig", this::getAppConfig);
        server.on("getBulletList", this::getBulletList);
        server.on("getBindingInformation", this::getBindingInformation);
        server.on("getMessageList", this::getMessageList);
        server.on("readMessage", this::readMessage);
    }

    /** The release published for the platform flag ("0" Android), or null when there is none. */
    private Object getAppConfig(StandInServer.Request r) {
        String flag = r.need("flag");
        for (JsonElement e : store.list("app_config")) {
            if (flag.equals(str(e.getAsJsonObject(), "flag"))) return e;
        }
        return null;
    }

    /** The newest bulletin of the given type, or null when there is none. */
    private Object getBulletList(StandInServer.Request r) {
        String type = r.need("type");
        JsonElement newest = null;
        for (JsonElement e : store.list("bulletins")) {
            if (type.equals(str(e.getAsJsonObject(), "type"))) newest = e;
        }
        return newest;
    }

    /** The student's binding to the teacher: the teacher, the school and the day it was made. */
    private Object getBindingInformation(StandInServer.Request r) {
        JsonObject user = store.user(r.need("studentId"));
        String teacherId = r.need("teacherId");
        JsonObject teacher = store.teacher(teacherId);
        if (teacher == null || !teacherId.equals(str(user, "teacher_id"))) {
            throw new StandInServer.ApiError("20025", "没有绑定这位老师");
        }
        JsonObject info = new JsonObject();
        info.addProperty("user_name", str(teacher, "user_name"));
        info.addProperty("school_name", str(teacher, "school_name"));
        info.addProperty("bind_date", user.has("bind_date") ? str(user, "bind_date") : Store.today());
        return info;
    }

    /** The notices for this user (those for everybody and those addressed to them), newest first. */
    private Object getMessageList(StandInServer.Request r) {
        String userId = str(store.user(r.need("user_id")), "user_id");
        int start = Integer.parseInt(r.need("start"));
        int limit = Integer.parseInt(r.need("limit"));
        JsonArray mine = new JsonArray();
        JsonArray notices = store.list("notices");
        for (int i = notices.size() - 1; i >= 0; i--) {
            JsonObject n = notices.get(i).getAsJsonObject();
            if (!n.has("user_id") || userId.equals(str(n, "user_id"))) mine.add(n);
        }
        JsonArray page = new JsonArray();
        for (int i = (start - 1) * limit; i < Math.min(mine.size(), start * limit); i++) page.add(mine.get(i));
        JsonObject answer = new JsonObject();
        answer.addProperty("hasNext", start * limit < mine.size());
        answer.add("result", page);
        return answer;
    }

    /** Marks one notice read for the user (the home page's dot counts the unread ones). */
    private Object readMessage(StandInServer.Request r) {
        JsonObject user = store.user(r.need("user_id"));
        String id = r.need("id");
        for (JsonElement n : store.list("notices")) {
            if (id.equals(str(n.getAsJsonObject(), "id"))) {
                user.addProperty("read_" + id, true);
                return new JsonObject();
            }
        }
        throw new StandInServer.ApiError("1", "没有这条消息");
    }
}
