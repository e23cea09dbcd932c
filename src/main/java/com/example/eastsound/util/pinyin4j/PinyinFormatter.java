package com.example.eastsound.util.pinyin4j;

/**
 * Turns numbered pinyin into pinyin with tone marks: "ni3hao3" gives "nǐhǎo". The mark goes on
 * a or e, else on the o of "ou", else on the last vowel; "v" and "u:" become ü. Tone 5 (or 0)
 * and syllables without a number get no mark; other characters are kept.
 */
public class PinyinFormatter {

    private static final String VOWELS = "aeiouü";
    private static final String[] MARKED = {"āēīōūǖ", "áéíóúǘ", "ǎěǐǒǔǚ", "àèìòùǜ"};

    public static String formatHanyuPinyin(String raw) {
        if (raw == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        StringBuilder syllable = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (Character.isLetter(c) || c == ':') {
                syllable.append(c);
            } else if (c >= '0' && c <= '5') {
                out.append(mark(syllable.toString(), c - '0'));
                syllable.setLength(0);
            } else {
                out.append(mark(syllable.toString(), 0));
                syllable.setLength(0);
                out.append(c);
            }
        }
        return out.append(mark(syllable.toString(), 0)).toString();
    }

    private static String mark(String s, int tone) {
        s = s.replace("u:", "ü").replace("U:", "Ü").replace('v', 'ü').replace('V', 'Ü');
        if (tone < 1 || tone > 4 || s.isEmpty()) {
            return s;
        }
        String lower = s.toLowerCase();
        int index = lower.indexOf('a');
        if (index < 0) {
            index = lower.indexOf('e');
        }
        if (index < 0) {
            index = lower.indexOf("ou");
        }
        if (index < 0) {
            for (int i = lower.length() - 1; i >= 0; i--) {
                if (VOWELS.indexOf(lower.charAt(i)) >= 0) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            return s;
        }
        char c = s.charAt(index);
        char marked = MARKED[tone - 1].charAt(VOWELS.indexOf(lower.charAt(index)));
        if (Character.isUpperCase(c)) {
            marked = Character.toUpperCase(marked);
        }
        return s.substring(0, index) + marked + s.substring(index + 1);
    }
}
