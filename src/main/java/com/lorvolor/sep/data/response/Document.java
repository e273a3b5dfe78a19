/*
 * Gson body of a response: Data under the key Data, plus errorCode and errorMessage under their
 * field names.
 */
package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;

public class Document {

    @SerializedName(value = "Data")
    private Data data;

    public int errorCode;
    public String errorMessage;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
