package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The evaluation rules of a project, applied to its labels by LabelProperty.
 */
public class Evaluate {

    /**
     * Gson fills this from the "Criteria" key; it stays null when the answer has no such key.
     */
    @SerializedName(value = "Criteria")
    private List<Criteria> criteriaList;

    public List<Criteria> getCriteriaList() {
        return criteriaList;
    }
}
