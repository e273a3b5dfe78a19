/*
 * Package-private alternative style for a LabelProperty, chosen when its originalValue equals the
 * label's raw value. LabelProperty.overrideProperties copies color, override, isBold and isVisible
 * from it onto the label, and both flags stay false when their keys are absent.
 */
package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;

class LabelPropertyOverride {

    @SerializedName(value = "@color")
    private String color;
    @SerializedName(value = "@override")
    private String override;
    @SerializedName(value = "@isBold")
    private boolean isBold;
    @SerializedName(value = "@isVisible")
    private boolean isVisible;
    /**
     * This is the match key compared with equals, so it must match exactly and must not be null in
     * entries ahead of the match.
     */
    @SerializedName(value = "@originalValue")
    private String originalValue;
    @SerializedName(value = "@size")
    public String size;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getOverride() {
        return override;
    }

    public void setOverride(String override) {
        this.override = override;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }
}
