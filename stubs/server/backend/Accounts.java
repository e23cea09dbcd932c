// Part of the backend stand-in: sign-in, SMS codes, the user's profile and home figures.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.TreeSet;

import static backend.Store.str;

class Accounts {
    private final StandInServer server;
    private final Store store;
    private final SecureRandom random = new SecureRandom();

    Accounts(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("login", this::login);
        server.on("getMobileCode", this::getMobileCode);
        server.on("bindStudyMoblie", this::bindStudyMoblie);
        server.on("getUserInfo", this::getUserInfo);
        server.on("getUserHome", this::getUserHome);
    }

    /** The user as the app stores it: everything but the server's own fields. */
    static JsonObject publicView(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.remove("openid");
        return view;
    }

    private Object login(StandInServer.Request r) {
        JsonObject user = store.userByMobile(r.need("mobile"));
        if (user == null || !r.need("password").equals(str(user, "password"))) {
            throw new StandInServer.ApiError("20001", "手机号或密码错误");
        }
        return publicView(user);
    }

    private Object getMobileCode(StandInServer.Request r) {
        String mobile = r.need("mobile");
        if (!mobile.matches("\\d{11}")) throw new StandInServer.ApiError("20002", "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        store.codes.put(mobile, code);
        // The phone that would receive the SMS is not here: the code goes to the log.
        System.out.println("[stand-in] SMS code for " + mobile + ": " + code);
        return new JsonObject();
    }

    /** Checks the SMS code sent to mobile; "20003" when code and number do not match. */
    void checkCode(String mobile, String code) {
        checkCode(store, mobile, code);
    }

    /** The same check for the other areas' calls (modifyMobile). */
    static void checkCode(Store store, String mobile, String code) {
        if (!code.equals(store.codes.get(mobile))) throw new StandInServer.ApiError("20003", "验证码与手机号不匹配");
        store.codes.remove(mobile);
    }

    private Object bindStudyMoblie(StandInServer.Request r) {
        String mobile = r.need("mobile");
        String openid = r.need("openid");
        checkCode(mobile, r.need("phoneCode"));
        JsonObject user = store.userByMobile(mobile);
        if (user == null) {
            user = new JsonObject();
            String id = store.newId();
            user.addProperty("user_id", id);
            user.addProperty("user_name", r.get("wx_name") == null ? "用户" + id : r.get("wx_name"));
            user.addProperty("mobile", mobile);
            user.addProperty("phone", mobile);
            user.addProperty("parent_phone", "");
            user.addProperty("member_type", "1");
            user.addProperty("sex", "0");
            user.addProperty("avatar", r.get("head_img") == null ? "" : r.get("head_img"));
            store.users.put(id, user);
        } else if (user.has("openid") && !openid.equals(str(user, "openid"))) {
            throw new StandInServer.ApiError("20021", "该手机号已绑定其他微信");
        }
        user.addProperty("openid", openid);
        return publicView(user);
    }

    private Object getUserInfo(StandInServer.Request r) {
        JsonObject user = store.user(r.need("user_id"));
        JsonObject info = publicView(user);
        JsonObject teacher = store.teacher(str(user, "teacher_id"));
        info.addProperty("teacher_name", teacher == null ? null : str(teacher, "user_name"));
        return info;
    }

    private Object getUserHome(StandInServer.Request r) {
        String userId = r.need("user_id");
        JsonObject user = store.user(userId);
        TreeSet<String> days = new TreeSet<>();
        int seconds = 0;
        int words = 0;
        String score = "0";
        boolean tested = false;
        for (JsonObject t : store.trainingsOf(userId)) {
            days.add(str(t, "date"));
            seconds += t.has("seconds") ? t.get("seconds").getAsInt() : 0;
            words += t.has("words") ? t.get("words").getAsInt() : 0;
            // the home page shows the score of the latest pronunciation test
            if ("7".equals(str(t, "type")) && t.has("score")) {
                score = str(t, "score");
                tested = true;
            }
        }
        JsonObject home = new JsonObject();
        home.add("list_banner", store.list("banners"));
        home.addProperty("train_date_count", String.valueOf(days.size()));
        home.addProperty("voice_long", seconds);
        home.addProperty("trained_vocabulary", String.valueOf(words));
        home.addProperty("last_train_date", days.isEmpty() ? "无" : days.last());
        home.addProperty("recent_score", score);
        home.addProperty("uncomplete_work", String.valueOf(Homework.openTasks(store, userId)));
        JsonObject teacher = store.teacher(str(user, "teacher_id"));
        if (teacher != null) home.add("teacher_info", teacher);
        int unread = 0;
        JsonArray notices = store.list("notices");
        for (JsonElement n : notices) {
            JsonObject notice = n.getAsJsonObject();
            boolean forUser = !notice.has("user_id") || userId.equals(str(notice, "user_id"));
            if (forUser && !user.has("read_" + str(notice, "id"))) unread++;
        }
        home.addProperty("unread_message_count", unread);
        home.addProperty("is_test", tested ? "1" : "0");
        return home;
    }
}
