/*
 * Gson model of optional extra sections. Only the photo section is modelled: a dn plus a list of
 * value overrides, each with text and external dependencies.
 */
package com.lorvolor.sep.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HasMore {

    /**
     * This field has no annotation, so its JSON key is the field name hasPhoto, unlike the
     * @-prefixed keys inside it.
     */
    private HasPhoto hasPhoto;

    public HasPhoto getHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(HasPhoto hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public class HasPhoto {
        @SerializedName(value = "override")
        public List<Override> overrides;
        @SerializedName(value = "@dn")
        private String dn;

        public String getDn() {
            return dn;
        }

        public void setDn(String dn) {
            this.dn = dn;
        }
    }

    public class Override {
        @SerializedName(value = "@originalValue")
        private String originalValue;
        @SerializedName(value = "$")
        private String description;
        @SerializedName(value = "ExternalDependency")
        private List<ExternalDependency> externalDependency;

        public String getOriginalValue() {
            return originalValue;
        }

        public void setOriginalValue(String originalValue) {
            this.originalValue = originalValue;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<ExternalDependency> getExternalDependency() {
            return externalDependency;
        }

        public void setExternalDependency(List<ExternalDependency> externalDependency) {
            this.externalDependency = externalDependency;
        }
    }
}
