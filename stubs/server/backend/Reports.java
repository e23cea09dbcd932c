// Part of the backend stand-in: the calls of the Reports area. Every report is computed from the
// stored trainings (Store.addTraining): a day report is one user's trainings of one date, its id is
// the id of that day's first training (where its rating is kept); a week report is the same figures
// over the trainings of one week (Monday to Sunday).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Reports {
    /** A sound, tone or answer scoring at least this is "good". */
    static final int GOOD = 60;
    private static final String[] TONE_NAMES = {"轻声", "一声", "二声", "三声", "四声"};
    private static final String[] PLAIN = {"āáǎà", "a", "ēéěè", "e", "īíǐì", "i", "ōóǒò", "o", "ūúǔù", "u", "ǖǘǚǜ", "ü"};
    private final StandInServer server;
    private final Store store;

    Reports(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("getTodayReport", r -> {
            String userId = r.need("user_id");
            store.user(userId);
            List<JsonObject> today = days(userId).get(Store.today());
            if (today == null) throw new StandInServer.ApiError("40005", "今日还没有练习哦");
            return item(today);
        });
        server.on("getDateTrainReportPage", r -> dayPage(r, store.user(r.need("user_id"))));
        server.on("getStudentDateTrainReportPage", r -> {
            if (store.teacher(r.need("teacherId")) == null) throw new StandInServer.ApiError("20025", "没有这位老师");
            return dayPage(r, store.user(r.need("studentId")));
        });
        server.on("getNatureweek", r -> {
            store.user(r.need("userId"));
            List<String> weeks = new ArrayList<>(weeks(r.need("userId")).keySet());
            int limit = Integer.parseInt(r.need("limit"));
            int from = Integer.parseInt(r.need("start")) * limit;
            return weeks.subList(Math.min(from, weeks.size()), Math.min(from + limit, weeks.size()));
        });
        server.on("getTrainReportDetail", r -> report(dayOf(r.need("id"))));
        server.on("getReportDetails", r -> report(dayOf(r.need("id"))));
        server.on("getWeekReport", r -> {
            List<JsonObject> week = weeks(store.user(r.need("userId")).get("user_id").getAsString()).get(r.need("period"));
            if (week == null) throw new StandInServer.ApiError("1", "这一周没有练习");
            return report(week);
        });
        server.on("submitComment", r -> {
            JsonObject first = dayOf(r.need("report_train_day_id")).get(0);
            if (first.has("report_comment")) throw new StandInServer.ApiError("1", "这份报告已经评价过了");
            JsonObject comment = new JsonObject();
            int sum = 0;
            for (String key : new String[]{"content_score", "teacher_score", "learn_score"}) {
                int score = Integer.parseInt(r.need(key));
                if (score < 0 || score > 5) throw new StandInServer.ApiError("1", "评分只能是0到5");
                comment.addProperty(key, score);
                sum += score;
            }
            if (sum == 0) throw new StandInServer.ApiError("1", "请先评价");
            first.add("report_comment", comment);
            return null;
        });
    }

    /** The user's trainings by date, newest date first. */
    private Map<String, List<JsonObject>> days(String userId) {
        Map<String, List<JsonObject>> days = new TreeMap<>((a, b) -> b.compareTo(a));
        for (JsonObject t : store.trainingsOf(userId)) {
            days.computeIfAbsent(Store.str(t, "date"), d -> new ArrayList<>()).add(t);
        }
        return days;
    }

    /** The user's trainings by week ("2026-12-14~2026-12-20", Monday to Sunday), newest first. */
    private Map<String, List<JsonObject>> weeks(String userId) {
        Map<String, List<JsonObject>> weeks = new TreeMap<>((a, b) -> b.compareTo(a));
        for (JsonObject t : store.trainingsOf(userId)) {
            LocalDate monday = LocalDate.parse(Store.str(t, "date")).with(DayOfWeek.MONDAY);
            weeks.computeIfAbsent(monday + "~" + monday.plusDays(6), w -> new ArrayList<>()).add(t);
        }
        return weeks;
    }

    /** The trainings of the day report with this id (the id of the day's first training). */
    private List<JsonObject> dayOf(String id) {
        JsonObject t = store.training(id);
        List<JsonObject> day = days(Store.str(t, "user_id")).get(Store.str(t, "date"));
        if (!Store.str(day.get(0), "id").equals(id)) throw new StandInServer.ApiError("1", "没有这份报告");
        return day;
    }

    private Object dayPage(StandInServer.Request r, JsonObject user) {
        List<List<JsonObject>> days = new ArrayList<>(days(user.get("user_id").getAsString()).values());
        int limit = Integer.parseInt(r.need("limit"));
        int from = (Integer.parseInt(r.need("start")) - 1) * limit;
        JsonArray result = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(from + limit, days.size()); i++) result.add(item(days.get(i)));
        JsonObject page = new JsonObject();
        page.addProperty("hasNext", from + limit < days.size());
        page.add("result", result);
        return page;
    }

    private static JsonObject item(List<JsonObject> day) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Integer.parseInt(Store.str(day.get(0), "id")));
        item.addProperty("create_time", Store.str(day.get(0), "date"));
        item.addProperty("total_score", String.valueOf(score(day)));
        return item;
    }

    /** The mean score of the trainings that have one. */
    private static int score(List<JsonObject> ts) {
        int sum = 0, n = 0;
        for (JsonObject t : ts) {
            if (t.has("score")) {
                sum += t.get("score").getAsInt();
                n++;
            }
        }
        return n == 0 ? 0 : Math.round(sum / (float) n);
    }

    /** Where a training belongs: "learn" (own practice), "class" (train_model "1") or "work" (homework, "3"). */
    private static String kind(JsonObject t) {
        String model = Store.str(t, "train_model");
        return "3".equals(model) ? "work" : "1".equals(model) ? "class" : "learn";
    }

    private static int num(JsonObject t, String key) {
        return t.has(key) && !t.get(key).isJsonNull() ? t.get(key).getAsInt() : 0;
    }

    /** Every figure of a day or week report, in the keys of both report beans. */
    private JsonObject report(List<JsonObject> ts) {
        JsonObject report = new JsonObject();
        Map<String, int[]> sounds = new LinkedHashMap<>();   // phone -> {sum, count}
        Map<String, int[]> tones = new TreeMap<>();
        Map<String, Integer> seconds = new LinkedHashMap<>(), words = new LinkedHashMap<>(), logical = new LinkedHashMap<>();
        int volumeSum = 0, volumeCount = 0, longSum = 0, longCount = 0;
        int ordering = 0, stories = 0, storiesRight = 0, sceneWords = 0, finds = 0, findsRight = 0;
        for (JsonObject t : ts) {
            String type = Store.str(t, "type"), kind = kind(t);
            seconds.merge(kind, num(t, "seconds"), Integer::sum);
            words.merge(kind, num(t, "words"), Integer::sum);
            if ("0".equals(type) || "1".equals(type)) {
                words.merge(kind + "Vocabulary", num(t, "words"), Integer::sum);
            } else if ("4".equals(type) || "5".equals(type)) {
                logical.merge(kind, 1, Integer::sum);
            }
            if ("2".equals(type) || "3".equals(type)) {
                if (t.has("volume")) {
                    volumeSum += num(t, "volume");
                    volumeCount++;
                }
                longSum += num(t, "seconds") / Math.max(1, num(t, "count"));   // one breath's length
                longCount++;
            }
            boolean right = num(t, "score") >= GOOD;
            String name = String.valueOf(Store.str(t, "train_name"));
            if ("4".equals(type)) ordering++;
            if ("5".equals(type)) {
                stories++;
                storiesRight += right ? 1 : 0;
                sceneWords += num(t, "words");
            }
            if ("6".equals(type) && name.endsWith("-找错误")) {
                finds++;
                findsRight += right ? 1 : 0;
            }
            JsonArray scored = t.has("scored") && t.get("scored").isJsonArray() ? t.getAsJsonArray("scored") : new JsonArray();
            for (JsonElement e : scored) {
                JsonObject word = e.getAsJsonObject();
                if (word.has("tone")) add(tones, Store.str(word, "tone"), num(word, "score"));
                if (!word.has("phones") || !word.get("phones").isJsonArray()) continue;
                for (JsonElement p : word.getAsJsonArray("phones")) {
                    JsonObject phone = p.getAsJsonObject();
                    String name2 = Store.str(phone, phone.has("phone") ? "phone" : "vowel");
                    if (name2 != null && !name2.isEmpty()) add(sounds, plain(name2), num(phone, "score"));
                }
            }
        }
        report.addProperty("total_score", score(ts));
        report.addProperty("report_train_day_id", Store.str(ts.get(0), "id"));
        JsonObject comment = ts.get(0).has("report_comment") ? ts.get(0).getAsJsonObject("report_comment") : null;
        report.addProperty("is_comment", comment == null ? "0" : "1");
        for (String key : new String[]{"content_score", "teacher_score", "learn_score"}) {
            report.addProperty(key, comment == null ? 0 : comment.get(key).getAsInt());
        }
        for (String kind : new String[]{"class", "work", "learn"}) {
            report.addProperty(kind + "_train_long", seconds.getOrDefault(kind, 0));
            report.addProperty(kind + "_train_vo_count", words.getOrDefault(kind, 0));
        }
        String[][] counted = {{"autonomy", "learn"}, {"classroom", "class"}, {"operation", "work"}};
        for (String[] c : counted) {
            report.addProperty(c[0] + "VocabularyNumber", words.getOrDefault(c[1] + "Vocabulary", 0));
            report.addProperty(c[0] + "LogicalNumber", logical.getOrDefault(c[1], 0));
        }
        // good and bad sounds, by sound and by kind of sound
        List<String> good = new ArrayList<>(), bad = new ArrayList<>();
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        Map<String, List<String>> badByGroup = new LinkedHashMap<>();
        for (Map.Entry<String, int[]> s : sounds.entrySet()) {
            boolean ok = s.getValue()[0] >= GOOD * s.getValue()[1];
            (ok ? good : bad).add(s.getKey());
            String group = group(s.getKey());
            JsonObject g = groups.computeIfAbsent(group, n -> {
                JsonObject o = new JsonObject();
                o.addProperty("syllableTypeName", n);
                o.add("goodSyllableList", new JsonArray());
                o.add("badSyllableList", new JsonArray());
                return o;
            });
            g.getAsJsonArray(ok ? "goodSyllableList" : "badSyllableList").add(s.getKey());
            if (!ok) badByGroup.computeIfAbsent(group, n -> new ArrayList<>()).add(s.getKey());
        }
        report.addProperty("good_syllable", String.join(",", good));
        report.addProperty("bad_syllable", String.join(",", bad));
        report.add("learnSyllableVOList", StandInServer.GSON.toJsonTree(groups.values()));
        List<String> goodTones = new ArrayList<>(), badTones = new ArrayList<>();
        for (Map.Entry<String, int[]> s : tones.entrySet()) {
            (s.getValue()[0] >= GOOD * s.getValue()[1] ? goodTones : badTones).add(s.getKey());
        }
        report.addProperty("good_tone", String.join(",", goodTones));
        report.addProperty("bad_tone", String.join(",", badTones));
        // breath and volume against the standard of the seed content
        JsonObject standard = store.data.getAsJsonObject("report_voice_standard");
        int voiceBig = volumeCount == 0 ? 0 : Math.round(volumeSum / (float) volumeCount);
        int voiceLong = longCount == 0 ? 0 : Math.round(longSum / (float) longCount);
        report.addProperty("voice_big", voiceBig);
        report.addProperty("voice_long", voiceLong);
        report.add("mapVolume", range(standard, "volume"));
        report.add("mapLong", range(standard, "long"));
        report.addProperty("logicalOrderingNumber", ordering);
        report.addProperty("storyComprehensionNumber", stories);
        report.addProperty("storyComprehensionCorrectNumber", storiesRight);
        report.addProperty("sceneVocabularyNumber", sceneWords);
        report.addProperty("findErrorNumber", finds);
        report.addProperty("findErrorCorrectNumber", findsRight);
        // suggestions from the weak points
        StringBuilder learn = new StringBuilder();
        for (Map.Entry<String, List<String>> g : badByGroup.entrySet()) {
            learn.append(learn.length() == 0 ? "" : "；").append(g.getKey()).append(" ").append(String.join("、", g.getValue()));
        }
        report.addProperty("totalLearnSuggest", learn.length() == 0 ? "音节发音很标准哦，请经常练习，继续学习新词汇吧！"
                : "这些音还需要加强：" + learn + "。建议先看学习卡片认识发音，再按单字、双字、多字的顺序反复练习。");
        StringBuilder badToneNames = new StringBuilder();
        for (String tone : badTones) {
            int n = tone.matches("[0-4]") ? Integer.parseInt(tone) : 0;
            badToneNames.append(badToneNames.length() == 0 ? "" : "、").append(TONE_NAMES[n]);
        }
        report.addProperty("toneSuggest", badTones.isEmpty() ? "声调掌握较好，请继续坚持练习，争取把每一个字都读得清晰准确哦！"
                : badToneNames + "较差，建议多练习含这些声调的词汇，并在儿歌、唱歌时注意模仿不同的声调。");
        report.addProperty("skillSuggest", (voiceLong >= Float.parseFloat(Store.str(standard, "long_start"))
                ? "发音气息长度符合该年龄标准水平，请继续保持哦！" : "发音气息长度低于该年龄标准水平，建议多做吹气球、吹蜡烛等游戏，练习用气息支撑更长的发声。")
                + "\n" + (voiceBig >= Float.parseFloat(Store.str(standard, "volume_start"))
                ? "发音音量大小符合该年龄标准水平，请继续保持哦！" : "发音音量大小低于该年龄标准水平，建议多做放松练习，鼓励孩子大声说出来。"));
        report.addProperty("expressSuggess", answers("故事理解", stories, storiesRight) + "\n" + answers("识图找错", finds, findsRight));
        return report;
    }

    private static String answers(String name, int total, int right) {
        if (total == 0) return "还没有做" + name + "的练习，要坚持哦~";
        if (total == right) return name + "的练习都答对了，好棒哦，继续来挑战吧~";
        return name + "的练习有 " + (total - right) + " 次没有过关，建议再次训练，先和孩子一起把场景简单说一说，再回答问题。";
    }

    private static JsonObject range(JsonObject standard, String prefix) {
        JsonObject range = new JsonObject();
        range.addProperty("volume_start", Store.str(standard, prefix + "_start"));
        range.addProperty("volume_end", Store.str(standard, prefix + "_end"));
        return range;
    }

    private static void add(Map<String, int[]> map, String key, int score) {
        int[] sc = map.computeIfAbsent(key, k -> new int[2]);
        sc[0] += score;
        sc[1]++;
    }

    /** A sound without its tone mark: "íng" → "ing". */
    static String plain(String phone) {
        String s = phone.toLowerCase();
        for (int i = 0; i < PLAIN.length; i += 2) {
            for (char c : PLAIN[i].toCharArray()) s = s.replace(c, PLAIN[i + 1].charAt(0));
        }
        return s.replace('v', 'ü');
    }

    /** The kind of sound an initial or a final is. */
    static String group(String s) {
        if (s.matches("[bpm]")) return "双唇音";
        if (s.equals("f")) return "唇齿音";
        if (s.matches("[zcs]")) return "舌尖前音";
        if (s.matches("[dtnl]")) return "舌尖中音";
        if (s.matches("zh|ch|sh|r")) return "舌尖后音";
        if (s.matches("[jqx]")) return "舌面音";
        if (s.matches("[gkh]")) return "舌根音";
        if (s.matches("[yw]")) return "零声母";
        if (s.matches("[aoeiuü]|er")) return "单韵母";
        if (s.endsWith("n") || s.endsWith("ng")) return "鼻韵母";
        return "复韵母";
    }
}
