package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The labels of a verified document, each a display name and its value.
 */
public class Data {

    /**
     * Gson fills this from the "Label" key; it stays null when the answer has no such key.
     */
    @SerializedName(value = "Label")
    private List<Label> labels;

    public List<Label> getLabels() {
        return labels;
    }
}
