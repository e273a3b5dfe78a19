/*
 * Holds one document's fields as strings: fifteen numbered label values with their display names,
 * plus type, owner, sequence number, date and a result. fromHashTable fills every field but result
 * from a table with keys like label1 and dnlabel1, passing each value through Converter.decode.
 * toXML writes all fields back as escaped elements in a fixed order. The numbered getters and the
 * few display-name setters reach the same two arrays by index.
 */
package com.pb.mobile.verifier.generic.data;

import com.lorvolor.sep.data.IIdentityItem;
import com.lorvolor.sep.util.Converter;

import java.util.Hashtable;

/**
 * A document of any type: up to fifteen labels, each with its display name (dn), filled from the
 * table XmlExtract builds; an absent key reads "".
 */
public class GenericIdentityItem implements IIdentityItem {

    /**
     * Serves as both the loop bound and the array size, so raising it makes reading and writing
     * cover keys like label16, while the numbered getters still stop at 15.
     */
    private static final int LABEL_COUNT = 15;
    private static final String CONST_LABEL = "label";
    private static final String CONST_DN_LABEL = "dnlabel";
    private static final String CONST_DOCUMENT_TYPE = "documenttype";
    private static final String CONST_OWNER_NAME = "ownername";
    private static final String CONST_SEQUENCE_NUMBER = "sequencenumber";
    private static final String CONST_DATE = "Date";
    private static final String CONST_RESULT = "result";

    /** Index 0 is unused, so label[1] is label1. */
    private final String[] label = new String[LABEL_COUNT + 1];
    /**
     * Indexed like label; slot 0 stays null because this class never reads or writes it.
     */
    private final String[] dnlabel = new String[LABEL_COUNT + 1];
    private String documentType = "";
    private String ownerName = "";
    private String sequenceNumber = "";
    private String date = "";
    /**
     * fromHashTable does not fill this field and it has no initial value, so it stays null until
     * setResult is called; toXML writes it either way.
     */
    private String result;

    public GenericIdentityItem() {
        // Filling from an empty table gives every field whatever Converter.decode returns for a
        // missing key, so a new item matches one filled from a table that lacks those keys.
        fromHashTable(new Hashtable<String, String>());
    }

    /**
     * Overwrites every field it covers, including values set earlier through setDate or the
     * setDnlabel setters; result keeps its value.
     */
    public void fromHashTable(Hashtable<String, String> ht) {
        for (int i = 1; i <= LABEL_COUNT; i++) {
            // Keys are the prefix plus the index with no padding, for example label7 and
            // dnlabel12.
            label[i] = Converter.decode(ht.get(CONST_LABEL + i));
            dnlabel[i] = Converter.decode(ht.get(CONST_DN_LABEL + i));
        }
        documentType = Converter.decode(ht.get(CONST_DOCUMENT_TYPE));
        ownerName = Converter.decode(ht.get(CONST_OWNER_NAME));
        sequenceNumber = Converter.decode(ht.get(CONST_SEQUENCE_NUMBER));
        // The key is "Date" with a capital letter, unlike the other lowercase keys, and toXML
        // writes its element with the same spelling.
        date = Converter.decode(ht.get(CONST_DATE));
    }

    /**
     * Each numbered pair is written display name first, as dnlabel1 then label1 through dnlabel15
     * and label15, followed by the five single fields.
     */
    public String toXML() {
        String ret = "<IdentityItem>";
        for (int i = 1; i <= LABEL_COUNT; i++) {
            ret += this.wrapXml(CONST_DN_LABEL + i, dnlabel[i]);
            ret += this.wrapXml(CONST_LABEL + i, label[i]);
        }
        ret += this.wrapXml(CONST_DOCUMENT_TYPE, documentType);
        ret += this.wrapXml(CONST_OWNER_NAME, ownerName);
        ret += this.wrapXml(CONST_SEQUENCE_NUMBER, sequenceNumber);
        ret += this.wrapXml(CONST_DATE, date);
        ret += this.wrapXml(CONST_RESULT, result);
        ret += "</IdentityItem>";
        return ret;
    }

    @Override
    public String wrapXml(String tag, String in) {
        // Only the value is escaped and the tag is inserted as given, so callers must pass a valid
        // element name.
        return "<" + tag + ">" + Converter.escapeXml(in) + "</" + tag + ">";
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLabel1() {
        return label[1];
    }

    public String getDnlabel1() {
        return dnlabel[1];
    }

    public String getLabel2() {
        return label[2];
    }

    public String getDnlabel2() {
        return dnlabel[2];
    }

    public String getLabel3() {
        return label[3];
    }

    public String getDnlabel3() {
        return dnlabel[3];
    }

    public String getLabel4() {
        return label[4];
    }

    public String getDnlabel4() {
        return dnlabel[4];
    }

    public String getLabel5() {
        return label[5];
    }

    public String getDnlabel5() {
        return dnlabel[5];
    }

    public String getLabel6() {
        return label[6];
    }

    public String getDnlabel6() {
        return dnlabel[6];
    }

    public String getLabel7() {
        return label[7];
    }

    public String getDnlabel7() {
        return dnlabel[7];
    }

    public String getLabel8() {
        return label[8];
    }

    public String getDnlabel8() {
        return dnlabel[8];
    }

    public String getLabel9() {
        return label[9];
    }

    public String getDnlabel9() {
        return dnlabel[9];
    }

    public String getLabel10() {
        return label[10];
    }

    public String getDnlabel10() {
        return dnlabel[10];
    }

    public String getLabel11() {
        return label[11];
    }

    public String getDnlabel11() {
        return dnlabel[11];
    }

    public String getLabel12() {
        return label[12];
    }

    public String getDnlabel12() {
        return dnlabel[12];
    }

    public String getLabel13() {
        return label[13];
    }

    public String getDnlabel13() {
        return dnlabel[13];
    }

    public String getLabel14() {
        return label[14];
    }

    public String getDnlabel14() {
        return dnlabel[14];
    }

    public String getLabel15() {
        return label[15];
    }

    public String getDnlabel15() {
        return dnlabel[15];
    }

    /**
     * Display-name setters exist only for indexes 5, 8, 9, 10, 11, 13, 14 and 15, and there are
     * none for label values; any other field changes only through fromHashTable.
     */
    public void setDnlabel5(String dnlabel5) {
        dnlabel[5] = dnlabel5;
    }

    public void setDnlabel8(String dnlabel8) {
        dnlabel[8] = dnlabel8;
    }

    public void setDnlabel9(String dnlabel9) {
        dnlabel[9] = dnlabel9;
    }

    public void setDnlabel10(String dnlabel10) {
        dnlabel[10] = dnlabel10;
    }

    public void setDnlabel11(String dnlabel11) {
        dnlabel[11] = dnlabel11;
    }

    public void setDnlabel13(String dnlabel13) {
        dnlabel[13] = dnlabel13;
    }

    public void setDnlabel14(String dnlabel14) {
        dnlabel[14] = dnlabel14;
    }

    public void setDnlabel15(String dnlabel15) {
        dnlabel[15] = dnlabel15;
    }
}
