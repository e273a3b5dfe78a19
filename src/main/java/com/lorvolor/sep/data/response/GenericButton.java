/*
 * Gson model of a button's label text and its background image path.
 */
package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;

public class GenericButton {

    @SerializedName(value = "Text")
    public String labelText;
    @SerializedName(value = "BGImage")
    public String bgImagePath;

}
