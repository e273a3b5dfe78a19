/*
 * Plain bean for one violation record. Its eight string fields start null and change only through
 * setters, with no parsing or validation.
 */
package com.lorvolor.sep.data.dl;

public class Violations {

    /**
     * Dates are kept as the strings given, and no format is enforced.
     */
    private String issueDate;
    private String convictionDate;
    private String description;
    private String cityLocation;
    /**
     * The commercial-vehicle and hazardous-material flags are strings, not booleans, so any check
     * on them is a text comparison.
     */
    private String commercialVehicle;
    private String hazardousMaterial;
    private String eventType;
    private String acd;

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getConvictionDate() {
        return convictionDate;
    }

    public void setConvictionDate(String convictionDate) {
        this.convictionDate = convictionDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCityLocation() {
        return cityLocation;
    }

    public void setCityLocation(String cityLocation) {
        this.cityLocation = cityLocation;
    }

    public String getCommercialVehicle() {
        return commercialVehicle;
    }

    public void setCommercialVehicle(String commercialVehicle) {
        this.commercialVehicle = commercialVehicle;
    }

    public String getHazardousMaterial() {
        return hazardousMaterial;
    }

    public void setHazardousMaterial(String hazardousMaterial) {
        this.hazardousMaterial = hazardousMaterial;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getAcd() {
        return acd;
    }

    public void setAcd(String acd) {
        this.acd = acd;
    }
}
