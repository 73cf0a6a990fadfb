/*
 * Pairs a status string with a list of AskQuestionsEntity objects, both public fields that are
 * also exposed through getters and setters. Neither constructor copies or checks the list, so the
 * caller's list reference is stored as given. toString prints both values, with data formatted by
 * the list's own toString.
 */
package com.weltelix.kangzhidoctor.application.headstatus;

import com.weltelix.kangzhidoctor.application.Entity.AskQuestionsEntity;

import java.util.List;

public class PatientData {
    public String status;

    /**
     * 存放病人提问，一个list返回有好多对象
     */
    public List<AskQuestionsEntity> data;

    public PatientData(String status, List<AskQuestionsEntity> data) {
        super();
        this.status = status;
        this.data = data;
    }

    public PatientData() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AskQuestionsEntity> getData() {
        return data;
    }

    public void setData(List<AskQuestionsEntity> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PatientData [status=" + status + ", data=" + data + "]";
    }

}
