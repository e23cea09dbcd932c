// Part of the backend stand-in: the calls of the Mine area (teacher binding, account, classes, feedback).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static backend.Store.str;

class Mine {
    private static final String PASSWORD_PATTERN = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,32}$";
    private final StandInServer server;
    private final Store store;

    Mine(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("getIsBind", this::getIsBind);
        server.on("getTeacherInfoByCode", this::getTeacherInfoByCode);
        server.on("bindTeacher", this::bindTeacher);
        server.on("unBindTeacher", this::unBindTeacher);
        server.on("modifyPassword", this::modifyPassword);
        server.on("verifyPhoneNumber", this::verifyPhoneNumber);
        server.on("modifyMobile", this::modifyMobile);
        server.on("userCancellation", this::userCancellation);
        server.on("getMyClassPage", this::getMyClassPage);
        server.on("getClassDetail", this::getClassDetail);
        server.on("submitFeedback", this::submitFeedback);
    }

    private static boolean bound(JsonObject user) {
        String teacher = str(user, "teacher_id");
        return teacher != null && !teacher.isEmpty();
    }

    private Object getIsBind(StandInServer.Request r) {
        JsonObject answer = new JsonObject();
        answer.addProperty("is_bind", bound(store.user(r.need("userId"))) ? 1 : 0);
        return answer;
    }

    /** The teacher as the binding screens read it; job_no is the teacher's number. */
    private JsonObject teacherView(JsonObject teacher) {
        JsonObject view = teacher.deepCopy();
        if (!view.has("job_no")) view.addProperty("job_no", str(teacher, "code"));
        return view;
    }

    private Object getTeacherInfoByCode(StandInServer.Request r) {
        String code = r.need("teacherCode");
        for (JsonElement t : store.list("teachers")) {
            if (code.equalsIgnoreCase(str(t.getAsJsonObject(), "code"))) return teacherView(t.getAsJsonObject());
        }
        throw new StandInServer.ApiError("20025", "老师编号不存在");
    }

    /** The user's classes, oldest first: one per binding, {user_id, teacher_id, start_date, end_date ("" while open)}. */
    private List<JsonObject> classesOf(String userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement c : classes()) {
            if (userId.equals(str(c.getAsJsonObject(), "user_id"))) mine.add(c.getAsJsonObject());
        }
        return mine;
    }

    private JsonArray classes() {
        if (!store.data.has("classes")) store.data.add("classes", new JsonArray());
        return store.list("classes");
    }

    private Object bindTeacher(StandInServer.Request r) {
        JsonObject user = store.user(r.need("user_id"));
        String teacherId = r.need("teacherId");
        if (store.teacher(teacherId) == null) throw new StandInServer.ApiError("20025", "老师不存在");
        if (bound(user)) throw new StandInServer.ApiError("20016", "您已绑定老师，无需重复绑定");
        user.addProperty("teacher_id", teacherId);
        user.addProperty("bind_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonObject c = new JsonObject();
        c.addProperty("user_id", str(user, "user_id"));
        c.addProperty("teacher_id", teacherId);
        c.addProperty("start_date", Store.today());
        c.addProperty("end_date", "");
        classes().add(c);
        return new JsonObject();
    }

    private Object unBindTeacher(StandInServer.Request r) {
        JsonObject user = store.user(r.need("user_id"));
        String teacherId = r.need("teacherId");
        if (!teacherId.equals(str(user, "teacher_id"))) throw new StandInServer.ApiError("20017", "未绑定该老师");
        user.remove("teacher_id");
        user.remove("bind_date");
        for (JsonObject c : classesOf(str(user, "user_id"))) {
            if (teacherId.equals(str(c, "teacher_id")) && str(c, "end_date").isEmpty()) c.addProperty("end_date", Store.today());
        }
        return new JsonObject();
    }

    private Object modifyPassword(StandInServer.Request r) {
        JsonObject user = store.user(r.need("user_id"));
        if (!r.need("mobile").equals(str(user, "mobile"))) throw new StandInServer.ApiError("20012", "手机号与账号不符");
        String password = r.need("new_password");
        if (!password.equals(r.need("re_new_password"))) throw new StandInServer.ApiError("20010", "两次输入的密码不一致");
        if (!password.matches(PASSWORD_PATTERN)) throw new StandInServer.ApiError("20011", "密码格式不正确");
        user.addProperty("password", password);
        return new JsonObject();
    }

    /** type "2": only a number without an account may get a code. */
    private Object verifyPhoneNumber(StandInServer.Request r) {
        String mobile = r.need("mobile");
        if ("2".equals(r.get("type")) && store.userByMobile(mobile) != null) {
            throw new StandInServer.ApiError("20013", "该手机号已有账号");
        }
        return new JsonObject();
    }

    private Object modifyMobile(StandInServer.Request r) {
        JsonObject user = store.user(r.need("user_id"));
        String mobile = r.need("mobile");
        Accounts.checkCode(store, mobile, r.need("mobile_code"));
        if (store.userByMobile(mobile) != null) throw new StandInServer.ApiError("20013", "该手机号已有账号");
        user.addProperty("mobile", mobile);
        user.addProperty("phone", mobile);
        return new JsonObject();
    }

    /** is_success 0: the account is cancelled and can no longer sign in; 1: refused while bound to a teacher. */
    private Object userCancellation(StandInServer.Request r) {
        JsonObject user = store.user(r.need("userId"));
        JsonObject answer = new JsonObject();
        if (bound(user)) {
            answer.addProperty("is_success", 1);
        } else {
            user.addProperty("cancelled", true);
            answer.addProperty("is_success", 0);
        }
        return answer;
    }

    private Object getMyClassPage(StandInServer.Request r) {
        List<JsonObject> mine = classesOf(str(store.user(r.need("user_id")), "user_id"));
        Collections.reverse(mine);
        int page = Math.max(1, Integer.parseInt(r.need("start")));
        int limit = Integer.parseInt(r.need("limit"));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) {
            JsonObject c = mine.get(i);
            JsonObject teacher = store.teacher(str(c, "teacher_id"));
            JsonObject row = new JsonObject();
            row.addProperty("teacher_id", str(c, "teacher_id"));
            row.addProperty("sex", str(teacher, "sex"));
            row.addProperty("avatar", str(teacher, "avatar"));
            row.addProperty("user_name", str(teacher, "user_name"));
            row.addProperty("end_date", endDate(c));
            result.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("hasNext", page * limit < mine.size());
        answer.add("result", result);
        return answer;
    }

    private static String endDate(JsonObject c) {
        return str(c, "end_date").isEmpty() ? "进行中" : str(c, "end_date");
    }

    /** The latest class with the teacher: its days, and the user's trainings and training days in it. */
    private Object getClassDetail(StandInServer.Request r) {
        String userId = str(store.user(r.need("user_id")), "user_id");
        String teacherId = r.need("teacherId");
        JsonObject c = null;
        for (JsonObject each : classesOf(userId)) {
            if (teacherId.equals(str(each, "teacher_id"))) c = each;
        }
        if (c == null) throw new StandInServer.ApiError("1", "没有这个班级");
        String from = str(c, "start_date");
        String to = str(c, "end_date").isEmpty() ? Store.today() : str(c, "end_date");
        int trainings = 0;
        java.util.Set<String> days = new java.util.TreeSet<>();
        for (JsonObject t : store.trainingsOf(userId)) {
            String date = str(t, "date");
            if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                trainings++;
                days.add(date);
            }
        }
        JsonObject teacher = store.teacher(teacherId);
        JsonObject answer = new JsonObject();
        answer.addProperty("user_name", str(teacher, "user_name"));
        answer.addProperty("date_long", String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(from), LocalDate.parse(to)) + 1));
        answer.addProperty("train_count", String.valueOf(trainings));
        answer.addProperty("end_date", endDate(c));
        answer.addProperty("sex", str(teacher, "sex"));
        answer.addProperty("avatar", str(teacher, "avatar"));
        answer.addProperty("totalCount", String.valueOf(days.size()));
        return answer;
    }

    /** Stored in the "feedback" list with the sender's details; an empty text is refused. */
    private Object submitFeedback(StandInServer.Request r) {
        String content = r.get("content");
        if (content == null || content.trim().isEmpty()) throw new StandInServer.ApiError("20015", "请输入反馈内容");
        JsonObject feedback = new JsonObject();
        for (String key : new String[]{"nickname", "userId", "phone", "phoneinfo", "androidVersion"}) {
            feedback.addProperty(key, r.get(key) == null ? "" : r.get(key));
        }
        feedback.addProperty("content", content.trim());
        feedback.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (!store.data.has("feedback")) store.data.add("feedback", new JsonArray());
        store.list("feedback").add(feedback);
        return new JsonObject();
    }
}
