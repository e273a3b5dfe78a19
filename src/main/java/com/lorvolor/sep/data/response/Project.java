/*
 * Top-level display settings for a document type, mapped by Gson. It holds the doctype, owner and
 * namespace attributes plus the button, header, label-style list, HasMore and Evaluate sections.
 * The accessors only store and return references.
 */
package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;

public class Project {

    /**
     * This field has no annotation, so Gson matches it under the plain key title.
     */
    private String title;
    @SerializedName(value = "@doctype")
    private String doctype;
    @SerializedName(value = "@owner")
    private String owner;
    @SerializedName(value = "@nameSpace")
    private String nameSpace;
    @SerializedName(value = "GenericButton")
    private GenericButton genericButton;
    @SerializedName(value = "LabelsPropertyList")
    private LabelsPropertyList labels;
    @SerializedName(value = "HasMore")
    private HasMore hasMore;
    @SerializedName(value = "CustomHeader")
    private CustomHeader customHeader;

    /**
     * Public with no accessor, and null when the key is absent. It is of the type
     * LabelProperty.applyExternalComputations takes, and that method does nothing when given null.
     */
    @SerializedName(value = "Evaluate")
    public Evaluate evaluate;



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public HasMore getHasMore() {
        return hasMore;
    }

    public void setHasMore(HasMore hasMore) {
        this.hasMore = hasMore;
    }

    public LabelsPropertyList getLabels() {
        return labels;
    }

    public void setLabels(LabelsPropertyList labels) {
        this.labels = labels;
    }

    public String getDoctype() {
        return doctype;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public CustomHeader getCustomHeader() {
        return customHeader;
    }

    public void setCustomHeader(CustomHeader customHeader) {
        this.customHeader = customHeader;
    }

    public GenericButton getGenericButton() {
        return genericButton;
    }

    public void setGenericButton(GenericButton genericButton) {
        this.genericButton = genericButton;
    }
}
