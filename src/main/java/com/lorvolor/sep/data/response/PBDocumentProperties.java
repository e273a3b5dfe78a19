package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The layout definitions the server knows, one project per document name space.
 */
public class PBDocumentProperties {

    /**
     * Gson fills this from the "Project" key; it stays null when the answer has no such key.
     */
    @SerializedName(value = "Project")
    private List<Project> projects;

    public List<Project> getProjects() {
        return projects;
    }
}
