// Part of the backend stand-in: the plain stand-in for the pronunciation scoring service. It does not
// recognise speech; it scores a recording from what it measures in it (loudness and length).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Scoring {
    /** Seconds of speech expected per character for a full length score. */
    static final double SECONDS_PER_CHAR = 0.4;
    private static final String[] INITIALS = {"zh", "ch", "sh", "b", "p", "m", "f", "d", "t", "n", "l", "g",
            "k", "h", "j", "q", "x", "r", "z", "c", "s", "y", "w"};
    private static final String VOWELS = "aeiouü";
    private static final String[] MARKED = {"āēīōūǖ", "áéíóúǘ", "ǎěǐǒǔǚ", "àèìòùǜ"};

    /**
     * Scores a recording (a WAV of PCM16 mono; bytes without a RIFF header are taken as 16 kHz PCM16)
     * of the word {voca_name (or word / vocabulary_name), pinyin: numbered, syllables separated by
     * spaces, e.g. "ping2 guo3" (or pinyin_name with tone marks)}. Answers the sdkJson shape
     * {"result":{"overall":N,"duration":s,"details":[{"overall":N,"char":"苹","phone":[{"score":N,"vowel":"p"},..]},..]}}:
     * one detail per character, its recording segment scored by loudness (-55 dBFS → 0,
     * -15 dBFS or more → 100), all scaled down when the take is shorter than 0.4 s per character.
     */
    public static JsonObject score(byte[] audio, JsonObject word) {
        short[] samples = samples(audio);
        int rate = sampleRate(audio);
        String text = text(word);
        List<String> syllables = syllables(word);
        int chars = Math.max(1, text.length());
        double seconds = samples.length / (double) rate;
        double lengthFactor = Math.min(1, seconds / (SECONDS_PER_CHAR * chars));
        JsonArray details = new JsonArray();
        int sum = 0;
        for (int c = 0; c < chars; c++) {
            int from = samples.length * c / chars;
            int to = samples.length * (c + 1) / chars;
            String syllable = c < syllables.size() ? syllables.get(c) : "";
            List<String> phones = phones(syllable);
            JsonArray phoneArray = new JsonArray();
            int charSum = 0;
            for (int p = 0; p < phones.size(); p++) {
                int pFrom = from + (to - from) * p / phones.size();
                int pTo = from + (to - from) * (p + 1) / phones.size();
                int s = (int) Math.round(loudness(samples, pFrom, pTo) * lengthFactor);
                JsonObject phone = new JsonObject();
                phone.addProperty("score", s);
                phone.addProperty("vowel", phones.get(p));
                phoneArray.add(phone);
                charSum += s;
            }
            int charScore = phones.isEmpty() ? (int) Math.round(loudness(samples, from, to) * lengthFactor)
                    : Math.round(charSum / (float) phones.size());
            JsonObject detail = new JsonObject();
            detail.addProperty("overall", charScore);
            detail.addProperty("char", text.isEmpty() ? "" : String.valueOf(text.charAt(Math.min(c, text.length() - 1))));
            detail.add("phone", phoneArray);
            details.add(detail);
            sum += charScore;
        }
        JsonObject result = new JsonObject();
        result.addProperty("overall", Math.round(sum / (float) chars));
        result.addProperty("duration", Math.round(seconds * 10) / 10.0);
        result.add("details", details);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /** 0..100 from the RMS level of samples [from, to). */
    static double loudness(short[] samples, int from, int to) {
        if (to <= from) return 0;
        double sum = 0;
        for (int i = from; i < to; i++) sum += (double) samples[i] * samples[i];
        double rms = Math.sqrt(sum / (to - from));
        if (rms < 1) return 0;
        double db = 20 * Math.log10(rms / 32768.0);
        return Math.max(0, Math.min(100, (db + 55) * 100 / 40));
    }

    static String text(JsonObject word) {
        for (String key : new String[]{"voca_name", "word", "vocabulary_name", "syllable_name", "train_name"}) {
            String value = word == null ? null : Store.str(word, key);
            if (value != null && !value.isEmpty()) return value;
        }
        return "";
    }

    /** The word's syllables with tone marks, e.g. ["píng", "guǒ"]. */
    static List<String> syllables(JsonObject word) {
        List<String> list = new ArrayList<>();
        String pinyin = word == null ? null : Store.str(word, "pinyin");
        if (pinyin == null) pinyin = word == null ? null : Store.str(word, "pinyin_name");
        if (pinyin == null) return list;
        for (String s : pinyin.trim().split("\\s+")) {
            if (!s.isEmpty()) list.add(marked(s));
        }
        return list;
    }

    /** "ping2" → "píng"; text without a tone number is kept. */
    static String marked(String numbered) {
        String s = numbered.replace("u:", "ü").replace('v', 'ü');
        char last = s.isEmpty() ? ' ' : s.charAt(s.length() - 1);
        if (last < '0' || last > '5') return s;
        s = s.substring(0, s.length() - 1);
        int tone = last - '0';
        if (tone < 1 || tone > 4) return s;
        int index = s.indexOf('a');
        if (index < 0) index = s.indexOf('e');
        if (index < 0) index = s.indexOf("ou");
        for (int i = s.length() - 1; index < 0 && i >= 0; i--) {
            if (VOWELS.indexOf(s.charAt(i)) >= 0) index = i;
        }
        if (index < 0) return s;
        return s.substring(0, index) + MARKED[tone - 1].charAt(VOWELS.indexOf(s.charAt(index))) + s.substring(index + 1);
    }

    /** The tone number of a numbered syllable ("guo3" → "3"), "0" for none. */
    static String tone(String numbered) {
        char last = numbered.isEmpty() ? ' ' : numbered.charAt(numbered.length() - 1);
        return last >= '1' && last <= '4' ? String.valueOf(last) : "0";
    }

    /** A syllable's initial and final as they are written, e.g. "píng" → ["p", "íng"], "ā" → ["ā"]. */
    static List<String> phones(String syllable) {
        List<String> list = new ArrayList<>();
        if (syllable.isEmpty()) return list;
        for (String initial : INITIALS) {
            if (syllable.startsWith(initial) && syllable.length() > initial.length()) {
                list.add(initial);
                list.add(syllable.substring(initial.length()));
                return list;
            }
        }
        list.add(syllable);
        return list;
    }

    static int sampleRate(byte[] audio) {
        if (isWav(audio) && audio.length >= 28) return Math.max(1, le32(audio, 24));
        return 16000;
    }

    /** The PCM16 samples of a WAV's data chunk (or of the whole bytes when there is no RIFF header). */
    static short[] samples(byte[] audio) {
        if (audio == null) return new short[0];
        int start = 0;
        int length = audio.length;
        if (isWav(audio)) {
            start = length;
            for (int pos = 12; pos + 8 <= audio.length; ) {
                int size = le32(audio, pos + 4);
                if (audio[pos] == 'd' && audio[pos + 1] == 'a' && audio[pos + 2] == 't' && audio[pos + 3] == 'a') {
                    start = pos + 8;
                    length = Math.min(size < 0 ? Integer.MAX_VALUE : size, audio.length - start);
                    break;
                }
                pos += 8 + Math.max(0, size) + (size & 1);
            }
            if (start >= audio.length) return new short[0];
        }
        short[] out = new short[length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (short) ((audio[start + 2 * i] & 0xff) | (audio[start + 2 * i + 1] << 8));
        }
        return out;
    }

    private static boolean isWav(byte[] audio) {
        return audio != null && audio.length >= 12 && audio[0] == 'R' && audio[1] == 'I' && audio[2] == 'F' && audio[3] == 'F';
    }

    private static int le32(byte[] b, int pos) {
        return (b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8 | (b[pos + 2] & 0xff) << 16 | (b[pos + 3] & 0xff) << 24;
    }
}
