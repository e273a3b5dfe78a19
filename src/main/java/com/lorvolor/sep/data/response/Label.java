/*
 * Gson model of a label, with a dn attribute and its text under the key $. Getters decode through
 * Converter.convertUnicodeToString on every call, while setters store the raw string, so the field
 * keeps the undecoded form.
 */
package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;
import com.lorvolor.sep.util.Converter;

public class Label {

    @SerializedName(value = "@dn")
    private String dn;

    @SerializedName(value = "$")
    private String description;

    public String getDn() {
        return Converter.convertUnicodeToString(dn);
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getDescription() {
        return Converter.convertUnicodeToString(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
