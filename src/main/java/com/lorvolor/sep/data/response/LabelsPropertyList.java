/*
 * Wraps the LabelProperty entries read under the key LabelProperty; the list stays null when the
 * key is missing.
 */
package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LabelsPropertyList {

    @SerializedName(value = "LabelProperty")
    private List<LabelProperty> labelProperty;

    public List<LabelProperty> getLabelProperty() {
        return labelProperty;
    }

    public void setLabelProperty(List<LabelProperty> labelProperty) {
        this.labelProperty = labelProperty;
    }
}
