/*
 * Describes how one named display label is styled, read by Gson from @-prefixed keys, and adjusts
 * that style from the label's raw value. overrideProperties copies style from the first matching
 * LabelPropertyOverride. applyExternalComputations uses reflection to run each
 * AdditionalComputations method named by an Evaluate criterion whose dn equals this name. Both
 * change this object in place, so whichever runs later decides color and bold.
 */
package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class LabelProperty {

    @SerializedName(value = "@name")
    private String name;

    @SerializedName(value = "@color")
    private String color;

    @SerializedName(value = "@override")
    private String override;
    /**
     * These primitive flags stay false when their key is absent from the JSON.
     */
    @SerializedName(value = "@isBold")
    private boolean isBold;
    @SerializedName(value = "@isVisible")
    private boolean isVisible;
    @SerializedName(value = "@evaluate")
    private boolean evaluate;
    @SerializedName(value = "@size")
    public String size;

    @SerializedName(value = "LabelPropertyOverride")
    private List<LabelPropertyOverride> labelPropertyOverrideList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public List<LabelPropertyOverride> getLabelPropertyOverrideList() {
        return labelPropertyOverrideList;
    }

    public void setLabelPropertyOverrideList(List<LabelPropertyOverride> labelPropertyOverrideList) {
        this.labelPropertyOverrideList = labelPropertyOverrideList;
    }

    /**
     * A null list leaves the label unchanged. Otherwise the first entry whose originalValue equals
     * the argument sets color, bold, visible and override, and the loop stops, so later matching
     * entries are ignored. An entry with a null originalValue that comes before the match throws
     * NullPointerException.
     */
    public void overrideProperties(String originalValue) {
        if (getLabelPropertyOverrideList() != null) {
            Iterator<LabelPropertyOverride> iterator = getLabelPropertyOverrideList().iterator();
            while (iterator.hasNext()) {
                LabelPropertyOverride labelPropertyOverride = iterator.next();
                if (labelPropertyOverride.getOriginalValue().equals(originalValue)) {
                    setColor(labelPropertyOverride.getColor());
                    setBold(labelPropertyOverride.isBold());
                    setVisible(labelPropertyOverride.isVisible());
                    setOverride(labelPropertyOverride.getOverride());
                    return;
                }
            }
        }
    }

    /**
     * Does nothing unless the evaluate flag is true and an Evaluate is given. Every criterion
     * whose dn equals name runs, in list order; dn age, method computeAge, benchmark 18 and value
     * 16 Years turn the label red and bold. Failures in lookup or invocation are printed and the
     * loop continues. A null dn, though, is compared outside the try and is not caught.
     */
    public void applyExternalComputations(Evaluate evaluate, String originalValue) {
        if (!isEvaluate() || evaluate == null) {
            return;
        }
        List<Criteria> criterias = evaluate.getCriteriaList();
        for (Criteria criteria : criterias) {
            if (criteria.getDn().equals(getName())) {
                try {
                    // Criteria names a static method of AdditionalComputations to run on this label
                    Method method = AdditionalComputations.class.getMethod(criteria.getMethod(), Criteria.class, LabelProperty.class, String.class);
                    // A null receiver works because the looked-up method is static; an instance
                    // method would make invoke throw.
                    method.invoke(null, criteria, this, originalValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public void setEvaluate(boolean evaluate) {
        this.evaluate = evaluate;
    }
}
