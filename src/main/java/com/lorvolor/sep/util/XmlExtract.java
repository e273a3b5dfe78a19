/*
 * Turns the DiplomaCertString element of a certificate XML into a flat string map and loads it
 * into an identity item. extractXml parses the text and takes the first CertID element through
 * fromXML. It then flattens that element's first DiplomaCertString descendant with xmlToHashtable
 * and passes the table to fromHashTable on the given item.
 */
package com.lorvolor.sep.util;

import com.lorvolor.sep.data.IIdentityItem;

import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlExtract 
   {
	
	   /**
	    * Attribute on child elements whose value is stored beside the element's text, under this
	    * prefix joined to the element's key.
	    */
	   private static final String DISPLAY_ATTRIBUTE_NAME = "dn";
	   
	   

	   //***************************************************************************************
       //Extracts DiplomaCertString Element in a String to an Identity as a Hashtable
       //***************************************************************************************
           public static IIdentityItem extractXml(IIdentityItem ii, String xmlString) {
         
           // The item passed in is filled and then returned itself, not a new object.
           ii.fromHashTable(xmlToHashtable(fromXML(xmlString,"CertID")));
           return ii;
           }
           
           
     //*************************************************************************************
     //Parse an xml text from a string and return the first element with the given tag name
     //*************************************************************************************
     public static Element fromXML(String xmlDoc, String tagName)
     {
            Element element = null;
            try
            {
                // The factory comes from Canonicalize, so parser settings match those used by
                // IdVerifier and VerifyXML.
                DocumentBuilderFactory factory = Canonicalize.newDocumentBuilderFactory();
                DocumentBuilder db = factory.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(xmlDoc));
                Document doc = db.parse(is);
                NodeList nodes = doc.getElementsByTagName(tagName);
                if (nodes == null){                
                nodes = doc.getDocumentElement().getElementsByTagName(tagName);                             
                }
                // item(0) is null when no element has the tag, so the caller gets null in that
                // case as well as after any parse error.
                element = (Element) nodes.item(0);
                                
                return element;
            }
            catch (Exception e)
            {
                                e.printStackTrace();
                return element;
            }                
            
    }
        
     //*************************************************************************************
     //Read the DiplomaCertString element from XML string and store it into a hashtable
     //*************************************************************************************
     public static Hashtable<String,String> xmlToHashtable(Element xmlDoc)  {
    	 
          // Only the first DiplomaCertString below the given element is read; any later ones are
          // ignored.
          Element element  = (Element) xmlDoc.getElementsByTagName("DiplomaCertString").item(0);
         
          int count = 1;
           Hashtable<String,String> info = new Hashtable<String,String>();
  
                // getAttribute gives an empty string for a missing attribute, so each of these
                // five keys is always present in the table.
                info.put("Id", element.getAttribute("Id"));                
                info.put("documenttype", element.getAttribute("documenttype"));
                info.put("ownername", element.getAttribute("ownername"));
                info.put("Date", element.getAttribute("Date"));
                info.put("encode", element.getAttribute("encode"));
                
                Node n = element.getFirstChild();
                
                while(n!=null){
                    // Only elements are labels; text between them, such as indentation, is skipped
                    if (!(n instanceof Element)) {
                         n = n.getNextSibling();
                         continue;
                    }
                	 String name = n.getNodeName();
                   String label = ((Element) n).getAttribute(DISPLAY_ATTRIBUTE_NAME);
                    // Repeated label elements are numbered to keep them apart
                    if (name != null && name.trim().equals("label")) {
                           name = name + count;
                           count++;
                    }
                    info.put(name, n.getTextContent());                      
                    System.out.println("XML labels Value :" + name + "," + n.getTextContent() );
                    System.out.println("XML labels:" + DISPLAY_ATTRIBUTE_NAME +name + "," + label);
                    // A dn value is kept only when non-empty. For a second label with dn="Name",
                    // the table gets "label2" holding its text and "dnlabel2" holding "Name".
                    if (label != null && !label.equalsIgnoreCase(""))                
                         info.put(DISPLAY_ATTRIBUTE_NAME+name, label);
                         
                         n = n.getNextSibling();
                }
         
               return info;
    }
    
    }
