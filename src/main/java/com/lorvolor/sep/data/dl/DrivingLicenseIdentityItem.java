/*
 * Holds one driving-licence record as strings and converts it between a decoded Hashtable and an
 * XML string. fromHashTable fills nine fields by looking up the CONST_ keys and decoding each
 * value through Converter. toXML writes those nine plus result back, using the same constants as
 * element tags and escaping each value in wrapXml. chasisno, estimatedValue, owner, mortagagees
 * and issuer are set only through setters and appear only in toString.
 */
package com.lorvolor.sep.data.dl;

import com.lorvolor.sep.data.IIdentityItem;
import com.lorvolor.sep.util.Converter;

import java.util.Hashtable;

public class DrivingLicenseIdentityItem implements IIdentityItem {

    /**
     * Fields start as empty strings, so a value never supplied serializes as an empty element
     * rather than null; result alone starts null.
     */
    private String id = "";
    private String name = "";

    private String licenseNumber = "";

    private String chasisno = "";
    private String address = "";
    private String licenseType = "";
    private String licenseExpiryDate = "";
    private String dateOfBirth = "";
    private String estimatedValue = "";
    private String owner = "";
    private String conditions = "";
    private String mortagagees = "";
    private String issuer = "";
    private String photoid = "";
    /**
     * fromHashTable never fills this; only setResult does, and toXML writes it under the result
     * tag.
     */
    private String result;

    public DrivingLicenseIdentityItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    /**
     * The Addr accessors read and write the address field, which is serialized under the address
     * tag.
     */
    public String getAddr() {
        return address;
    }

    public void setAddr(String addr) {
        this.address = addr;
    }

    public String getChasisno() {
        return chasisno;
    }

    public void setChasisno(String chasisno) {
        this.chasisno = chasisno;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getLicenseExpiryDate() {
        return licenseExpiryDate;
    }

    public void setLicenseExpiryDate(String licenseExpiryDate) {
        this.licenseExpiryDate = licenseExpiryDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getEstimatedValue() {
        return estimatedValue;
    }

    public void setEstimatedValue(String estimatedValue) {
        this.estimatedValue = estimatedValue;
    }


    /**
     * Each name is both the Hashtable key fromHashTable reads and the element tag toXML writes, so
     * changing one changes both sides.
     */
    private static final String CONST_ID = "id";
    private static final String CONST_NAME = "name";
    private static final String CONST_LICENSE_NUMBER = "licenceno";
    private static final String CONST_ADDR = "address";
    private static final String CONST_LICENSE_TYPE = "licencetype";
    private static final String CONST_LICENSE_EXPIRE = "licenceexpiry";
    private static final String CONST_DATE_OF_BIRTH = "dob";
    private static final String CONST_RESULT = "result";
    private static final String CONST_CONDITIONS = "conditions";
    private static final String CONST_PHOTO_ID = "photoid";


    /**
     * Overwrites every one of the nine mapped fields with whatever decode returns, even when a key
     * is absent. result and the five unmapped fields keep their current values. A null table
     * throws NullPointerException on the first get.
     */
    public void fromHashTable(Hashtable<String, String> ht) {
        id = Converter.decode(ht.get(CONST_ID));
        name = Converter.decode(ht.get(CONST_NAME));
        licenseNumber = Converter.decode(ht.get(CONST_LICENSE_NUMBER));
        address = Converter.decode(ht.get(CONST_ADDR));
        licenseType = Converter.decode(ht.get(CONST_LICENSE_TYPE));
        licenseExpiryDate = Converter.decode(ht.get(CONST_LICENSE_EXPIRE));
        dateOfBirth = Converter.decode(ht.get(CONST_DATE_OF_BIRTH));
        conditions = Converter.decode(ht.get(CONST_CONDITIONS));

        photoid = Converter.decode(ht.get(CONST_PHOTO_ID));
    }

    /**
     * Concatenates the elements in a fixed order, from id to photoid, with result placed between
     * dob and conditions. For example, id 7 and name Ann start the output with
     * <IdentityItem><id>7</id><name>Ann</name> when escaping leaves those values unchanged.
     */
    public String toXML() {
        String ret = "<IdentityItem>";

        ret += this.wrapXml(CONST_ID, id);
        ret += this.wrapXml(CONST_NAME, name);
        ret += this.wrapXml(CONST_LICENSE_NUMBER, licenseNumber);
        ret += this.wrapXml(CONST_ADDR, address);
        ret += this.wrapXml(CONST_LICENSE_TYPE, licenseType);
        ret += this.wrapXml(CONST_LICENSE_EXPIRE, licenseExpiryDate);
        ret += this.wrapXml(CONST_DATE_OF_BIRTH, dateOfBirth);
        ret += this.wrapXml(CONST_RESULT, result);
        ret += this.wrapXml(CONST_CONDITIONS, conditions);
        ret += this.wrapXml(CONST_PHOTO_ID, photoid);

        ret += "</IdentityItem>";
        return ret;
    }

    /**
     * The tag is inserted unescaped, so it must already be a valid element name; only the CONST_
     * names are passed here.
     */
    @Override
    public String wrapXml(String tag, String in) {
        // Markup characters in the value are escaped, so the element stays well-formed.
        return "<" + tag + ">" + Converter.escapeXml(in) + "</" + tag + ">";
    }

    /**
     * Joins all fifteen stored fields, including the five that toXML omits, with semicolons in a
     * fixed order; a null result prints as null.
     */
    @Override
    public String toString() {
        return "id:" + id + ";sex:" + licenseNumber + ";name:" + name + ";addr:" + address + ";dob:" + chasisno + ";eyeColour:" + licenseType + ";height:" + licenseExpiryDate + ";expires:" + dateOfBirth + ";result:" + result + ";owner:" + owner + ";area:" + estimatedValue +
                ";parking:" + conditions + ";mortagagees:" + mortagagees + ";photoid:"+photoid+";issuer:"+ issuer +"";
    }

    public String getOwner() {
        return owner;
    }


    public void setOwner(String owner) {
        this.owner = owner;
    }


    public String getMortagagees() {
        return mortagagees;
    }


    public void setMortagagees(String mortagagees) {
        this.mortagagees = mortagagees;
    }


    public String getIssuer() {
        return issuer;
    }


    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }
}
