/*
 * Holds the fields of a logic-story answer submit, filled only through setters because the class
 * has no getters. Anything that writes it as JSON has to read the private fields directly. The
 * field names, including the mixed spellings logiCalId and cardVO, therefore become the JSON keys,
 * and any field left unset stays null.
 */
package com.example.eastsound.bean;

import java.util.List;

/** JSON body of submitLogical (answers of a logic-story training). */
public class AnswerRequestBean {
    private String user_id;
    private String level;
    /**
     * level and total_score are strings, so callers format numbers before setting them.
     */
    private String total_score;
    private String train_name;
    private List<CardVOBean> cardVO;
    private String train_model;
    private String logiCalId;
    private String work_task_id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }

    public void setTrain_name(String train_name) {
        this.train_name = train_name;
    }

    public void setCardVO(List<CardVOBean> cardVO) {
        this.cardVO = cardVO;
    }

    public void setTrain_model(String train_model) {
        this.train_model = train_model;
    }

    public void setLogiCalId(String logiCalId) {
        this.logiCalId = logiCalId;
    }

    public void setWork_task_id(String work_task_id) {
        this.work_task_id = work_task_id;
    }
}
