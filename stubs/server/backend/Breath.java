// Part of the backend stand-in: the calls of the Breath area (balloon and aircraft games).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import static backend.Store.str;

class Breath {
    /** The voice length of one full balloon (240 ticks of 125 ms in BalloonNewActivity). */
    private static final int BALLOON_SECONDS = 30;
    private final StandInServer server;
    private final Store store;
    /** Who asked last for a voice standard and for which game, since doSubmitAllTrain of the balloon does not say. */
    private String askedUser;
    private String askedType;
    private JsonObject askedIn;

    Breath(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("getBreathTrainTypes", this::getBreathTrainTypes);
        server.on("getUserVoiceStandard", this::getUserVoiceStandard);
        server.on("doSubmitAllTrain", this::doSubmitAllTrain);
        server.on("getVoiceTrainDetail", this::getVoiceTrainDetail);
    }

    /** "0" balloon (type "2") and "1" aircraft (type "3") trainings of the user. */
    private Object getBreathTrainTypes(StandInServer.Request r) {
        store.user(r.need("user_id"));
        int balloons = 0;
        int aircraft = 0;
        for (JsonObject t : store.trainingsOf(r.need("user_id"))) {
            if ("2".equals(str(t, "type"))) balloons++;
            if ("3".equals(str(t, "type"))) aircraft++;
        }
        Map<String, String> counts = new HashMap<>();
        counts.put("0", String.valueOf(balloons));
        counts.put("1", String.valueOf(aircraft));
        return counts;
    }

    /** The volume band of train_type "1" balloon / "2" aircraft, from the seed's voice_standards. */
    private Object getUserVoiceStandard(StandInServer.Request r) {
        String userId = r.need("user_id");
        store.user(userId);
        JsonObject band = band(r.need("train_type"));
        if (band == null) return null;
        askedUser = userId;
        askedType = r.need("train_type");
        askedIn = store.data;
        JsonObject answer = new JsonObject();
        answer.add("volume_start", band.get("volume_start"));
        answer.add("volume_end", band.get("volume_end"));
        return answer;
    }

    private JsonObject band(String trainType) {
        for (JsonElement e : store.list("voice_standards")) {
            if (trainType.equals(str(e.getAsJsonObject(), "train_type"))) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Stores one run: list = [{voice_big, voice_long, total_score, train_hour_long}] per balloon or
     * flight. The game is train_type ("1" balloon, "2" aircraft), the user user_id; the balloon sends
     * neither: its user is the caller (X-User-Id) and its game the one of its last getUserVoiceStandard.
     */
    private Object doSubmitAllTrain(StandInServer.Request r) {
        String userId = r.get("user_id") != null ? r.get("user_id") : r.caller;
        if (userId == null) throw new StandInServer.ApiError("1", "缺少参数 user_id");
        boolean asked = askedIn == store.data && userId.equals(askedUser);
        String trainType = r.get("train_type") != null ? r.get("train_type") : asked ? askedType : "1";
        store.user(userId);
        JsonArray list = JsonParser.parseString(r.need("list")).getAsJsonArray();
        if (list.size() == 0) throw new StandInServer.ApiError("1", "没有训练数据");
        JsonObject training = summary(list, "2".equals(trainType));
        training.addProperty("user_id", userId);
        training.addProperty("train_model", "0");
        store.addTraining(training);
        JsonObject answer = new JsonObject();
        answer.addProperty("report_train_id", str(training, "id"));
        return answer;
    }

    /** The stored shape of a balloon (type "2") or aircraft (type "3") run, from its segments. */
    static JsonObject summary(JsonArray list, boolean aircraft) {
        int seconds = 0;
        int hourLong = 0;
        long volumeSum = 0;
        int scoreSum = 0;
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            int voiceLong = item.get("voice_long").getAsInt();
            seconds += voiceLong;
            hourLong += item.has("train_hour_long") ? item.get("train_hour_long").getAsInt() : voiceLong;
            volumeSum += item.get("voice_big").getAsInt();
            scoreSum += item.get("total_score").getAsInt();
        }
        JsonObject training = new JsonObject();
        training.addProperty("type", aircraft ? "3" : "2");
        training.addProperty("train_type", aircraft ? "1" : "0");
        training.addProperty("train_name", aircraft ? "打飞机" : "吹气球");
        training.addProperty("count", list.size());
        training.addProperty("seconds", seconds);
        training.addProperty("train_hour_long", hourLong);
        training.addProperty("volume", (int) (volumeSum / list.size()));
        training.addProperty("score", scoreSum / list.size());
        training.add("detail", list);
        return training;
    }

    /** The balloons blown full: BalloonNewActivity counts one as done after 30 seconds of voice. */
    private static int fullBalloons(JsonArray list) {
        int full = 0;
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("voice_long").getAsInt() >= BALLOON_SECONDS) full++;
        }
        return full;
    }

    /** One stored run by reportId (its id, or with work_type the homework task it completed). */
    private Object getVoiceTrainDetail(StandInServer.Request r) {
        String id = r.need("reportId");
        if (r.get("work_type") != null && store.completedTasks.containsKey(id)) {
            id = store.completedTasks.get(id);
        }
        JsonObject t = store.training(id);
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"create_time", "train_name", "count", "seconds", "volume", "score"}) {
            answer.add(key, t.get(key));
        }
        if ("2".equals(str(t, "type")) && t.has("detail")) answer.addProperty("count", fullBalloons(t.getAsJsonArray("detail")));
        JsonObject band = band("3".equals(str(t, "type")) ? "2" : "1");
        if (band != null) {
            answer.add("volume_start", band.get("volume_start"));
            answer.add("volume_end", band.get("volume_end"));
        }
        return answer;
    }
}
