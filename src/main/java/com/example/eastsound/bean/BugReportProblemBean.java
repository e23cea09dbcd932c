package com.example.eastsound.bean;

import java.util.List;

/**
 * Questions of a detective scene, answer of getListBugReportProblem.
 */
public class BugReportProblemBean {
    private String scene_img;
    private List<ProblemBean> problemList;

    public String getScene_img() {
        return scene_img;
    }

    public List<ProblemBean> getProblemList() {
        return problemList;
    }

    /**
     * One question; sceneImg is set by the app. answer "1": the statement is true (对), "0": false
     * (错). Levels with points on the picture (找错误, 新发现) place them at widthScale/heightScale.
     */
    public static class ProblemBean {
        private String id;
        private String report_problem;
        private String sceneImg;
        private String answer;
        private double widthScale;
        private double heightScale;

        public String getAnswer() {
            return answer;
        }

        public double getWidthScale() {
            return widthScale;
        }

        public double getHeightScale() {
            return heightScale;
        }

        public String getId() {
            return id;
        }

        public String getReport_problem() {
            return report_problem;
        }

        public String getSceneImg() {
            return sceneImg;
        }

        public void setSceneImg(String sceneImg) {
            this.sceneImg = sceneImg;
        }
    }
}
