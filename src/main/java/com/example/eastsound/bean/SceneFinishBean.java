package com.example.eastsound.bean;

import java.util.List;

/** Result summary of a scene training (getFinishTraining). */
public class SceneFinishBean {
    private List<CardVOBean> cardVO;
    private List<MapSceneVocabularyBean> mapSceneVocabulary;

    public List<CardVOBean> getCardVO() {
        return cardVO;
    }

    public List<MapSceneVocabularyBean> getMapSceneVocabulary() {
        return mapSceneVocabulary;
    }

    /** One card with its answered questions. */
    public static class CardVOBean {
        private List<QuestionBean> list;

        public List<QuestionBean> getList() {
            return list;
        }
    }

    public static class QuestionBean {
        /** 0 right, 1 wrong. */
        private int is_correct;

        public int getIs_correct() {
            return is_correct;
        }
    }

    /** A word of the scene; isStudy "1" once practised. */
    public static class MapSceneVocabularyBean {
        private String isStudy;
        private String vocabulary_name;

        public String getIsStudy() {
            return isStudy;
        }

        public String getVocabulary_name() {
            return vocabulary_name;
        }
    }
}
