/*
 * Root Gson model of a response, with its PBDocumentProperties and Document sections under their
 * own keys. The accessors store and return the same references, with no copying or null checks.
 */
package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;

public class Response {
    @SerializedName(value = "PBDocumentProperties")
    private PBDocumentProperties pbDocumentProperties;

    @SerializedName(value = "Document")
    private Document document;

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public PBDocumentProperties getPbDocumentProperties() {
        return pbDocumentProperties;
    }

    public void setPbDocumentProperties(PBDocumentProperties pbDocumentProperties) {
        this.pbDocumentProperties = pbDocumentProperties;
    }

}
