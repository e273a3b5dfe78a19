/*
 * Gson model of one named dependency of an override, carrying its original and new value strings.
 */
package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;

public class ExternalDependency {
    @SerializedName(value = "@name")
    public String name;
    @SerializedName(value = "@originalValue")
    public String originalValue;
    @SerializedName(value = "@newValue")
    public String newValue;
}
