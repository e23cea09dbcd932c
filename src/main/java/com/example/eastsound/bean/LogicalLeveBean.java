package com.example.eastsound.bean;

import java.util.List;

/** Level list of the story / scene trainings (getLogicalLevelList). */
public class LogicalLeveBean {
    private List<LevelBean> mapLevelList;

    public List<LevelBean> getMapLevelList() {
        return mapLevelList;
    }

    public static class LevelBean {
        private int id;
        private String level_name;
        /** Client-side: the level highlighted in the list. */
        private boolean select;

        public int getId() {
            return id;
        }

        public String getLevel_name() {
            return level_name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
