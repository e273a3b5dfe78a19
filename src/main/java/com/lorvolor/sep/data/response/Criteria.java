/*
 * One Evaluate criterion. dn selects the LabelProperty whose name equals it, and method names the
 * AdditionalComputations method run for that label. benchmark is the threshold string that method
 * parses, as computeAge does with Integer.parseInt.
 */
package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;

public class Criteria {

    @SerializedName(value = "@dn")
    private String dn;
    @SerializedName(value = "@benchmark")
    private String benchmark;
    @SerializedName(value = "@method")
    private String method;

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getBenchmark() {
        return benchmark;
    }

    public void setBenchmark(String benchmark) {
        this.benchmark = benchmark;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
