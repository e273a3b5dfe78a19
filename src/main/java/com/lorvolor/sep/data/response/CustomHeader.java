/*
 * Gson model of a custom header, with icon and background image paths plus a back button that has
 * its own text and background image.
 */
package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;

public class CustomHeader {
    @SerializedName(value = "Icon")
    public String iconPath;
    @SerializedName(value = "BGImage")
    public String bgImagePath;
    @SerializedName(value = "BackButton")
    public BackButton backButton;

    class BackButton {
        @SerializedName(value = "Text")
        public String labelText;
        @SerializedName(value = "BGImage")
        public String bgImagePath;
    }
}
