/*
 * Read-only view of a daily report: scores, training counts by kind, tone and syllable results,
 * suggestion texts, voice size and length with their standard ranges, and counts for the ordering,
 * story, scene and find-error trainings. Numbers are ints and read 0 when missing. Strings stay
 * null, except is_comment, which defaults to "0", and the syllable list, which defaults to empty.
 * The nested types hold one syllable type's good and bad lists and a range given as two numeric
 * strings.
 */
package com.example.eastsound.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily report (new format), answer of getReportDetails.
 */
public class ReportDayDetailBean {
    private String report_train_day_id;
    private String is_comment;
    private int content_score;
    private int teacher_score;
    private int learn_score;
    /**
     * Six counts pair vocabulary and logical trainings with the autonomy, classroom and operation
     * sources.
     */
    private int autonomyVocabularyNumber;
    private int autonomyLogicalNumber;
    private int classroomVocabularyNumber;
    private int classroomLogicalNumber;
    private int operationVocabularyNumber;
    private int operationLogicalNumber;
    private String good_tone;
    private String bad_tone;
    private List<LearnSyllableBean> learnSyllableVOList;
    private String totalLearnSuggest;
    private String toneSuggest;
    private String skillSuggest;
    /**
     * expressSuggess keeps the server's spelling; renaming the field would break its mapping from
     * JSON.
     */
    private String expressSuggess;
    private int voice_long;
    private int voice_big;
    /**
     * Both ranges use the same MapBean, so mapLong's bounds are also read through getVolume_start
     * and getVolume_end, and either range can be null.
     */
    private MapBean mapVolume;
    private MapBean mapLong;
    private int logicalOrderingNumber;
    private int storyComprehensionNumber;
    /**
     * Correct counts sit beside their totals, so the caller computes a rate. For example, 3
     * correct of 4 gives 75 percent, but a total of 0 makes integer division throw
     * ArithmeticException, so check it first.
     */
    private int storyComprehensionCorrectNumber;
    private int sceneVocabularyNumber;
    private int findErrorNumber;
    private int findErrorCorrectNumber;

    public String getReport_train_day_id() {
        return report_train_day_id;
    }

    public String getIs_comment() {
        // Defaults to "0" when missing, so equals checks never hit null.
        return is_comment == null ? "0" : is_comment;
    }

    public int getContent_score() {
        return content_score;
    }

    public int getTeacher_score() {
        return teacher_score;
    }

    public int getLearn_score() {
        return learn_score;
    }

    public int getAutonomyVocabularyNumber() {
        return autonomyVocabularyNumber;
    }

    public int getAutonomyLogicalNumber() {
        return autonomyLogicalNumber;
    }

    public int getClassroomVocabularyNumber() {
        return classroomVocabularyNumber;
    }

    public int getClassroomLogicalNumber() {
        return classroomLogicalNumber;
    }

    public int getOperationVocabularyNumber() {
        return operationVocabularyNumber;
    }

    public int getOperationLogicalNumber() {
        return operationLogicalNumber;
    }

    public String getGood_tone() {
        return good_tone;
    }

    public String getBad_tone() {
        return bad_tone;
    }

    /** Never null: the report screen copies it into its adapter list. */
    public List<LearnSyllableBean> getLearnSyllableVOList() {
        return learnSyllableVOList == null ? new ArrayList<LearnSyllableBean>() : learnSyllableVOList;
    }

    public String getTotalLearnSuggest() {
        return totalLearnSuggest;
    }

    public String getToneSuggest() {
        return toneSuggest;
    }

    public String getSkillSuggest() {
        return skillSuggest;
    }

    public String getExpressSuggess() {
        return expressSuggess;
    }

    public int getVoice_long() {
        return voice_long;
    }

    public int getVoice_big() {
        return voice_big;
    }

    public MapBean getMapVolume() {
        return mapVolume;
    }

    public MapBean getMapLong() {
        return mapLong;
    }

    public int getLogicalOrderingNumber() {
        return logicalOrderingNumber;
    }

    public int getStoryComprehensionNumber() {
        return storyComprehensionNumber;
    }

    public int getStoryComprehensionCorrectNumber() {
        return storyComprehensionCorrectNumber;
    }

    public int getSceneVocabularyNumber() {
        return sceneVocabularyNumber;
    }

    public int getFindErrorNumber() {
        return findErrorNumber;
    }

    public int getFindErrorCorrectNumber() {
        return findErrorCorrectNumber;
    }

    /** One syllable type with the syllables said well and poorly. */
    public static class LearnSyllableBean {
        private String syllableTypeName;
        /**
         * Both lists are returned as stored and may be null.
         */
        private List<String> goodSyllableList;
        private List<String> badSyllableList;

        public String getSyllableTypeName() {
            return syllableTypeName;
        }

        public List<String> getGoodSyllableList() {
            return goodSyllableList;
        }

        public List<String> getBadSyllableList() {
            return badSyllableList;
        }
    }

    /** Age-standard range of a bar, as numeric strings. */
    public static class MapBean {
        /**
         * The bounds are strings, so parse them with Integer.parseInt, for example "60", before
         * comparing with an int score; a null or non-numeric bound makes parsing throw
         * NumberFormatException.
         */
        private String volume_start;
        private String volume_end;

        public String getVolume_start() {
            return volume_start;
        }

        public String getVolume_end() {
            return volume_end;
        }
    }
}
