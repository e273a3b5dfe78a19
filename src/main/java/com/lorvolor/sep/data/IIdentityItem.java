/*
 * Contract for identity records that load from a string Hashtable, serialize to XML and carry a
 * result string.
 */
package com.lorvolor.sep.data;

import java.util.Hashtable;

public interface IIdentityItem {
    public String toXML();

    public String wrapXml(String tag, String value);

    public String toString();

    public void setResult(String result);

    public String getResult();

    public void fromHashTable(Hashtable<String,String> hashtable);

}
