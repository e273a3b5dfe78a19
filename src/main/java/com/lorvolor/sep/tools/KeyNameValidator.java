/*
 * Forwards data to an XMLReconstructor aimed at a configurable URL and relays that reconstructor's
 * success and error callbacks unchanged to its own listener. setURL has to run before
 * performOnlineValidation, or the reconstructor is handed a null URL.
 */
package com.lorvolor.sep.tools;

import android.content.Context;

public class KeyNameValidator implements
        XMLReconstructor.XMLReconstructUpdateListener {
    String ENVELOPE_HEADER = "<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
            + "    <Body>\n"
            + "        <verifyQRCodeFromRawXml xmlns=\"http://controller.verifier.example/\">\n"
            + "            <rawXml>";
    String ENVELOPE_FOOTER = "</rawXml>\n        </verifyQRCodeFromRawXml>\n"
            + "    </Body>\n" + "</Envelope>";

    private String verificationURL;
    Context mContext;
    KeyNameVerificationResultResultListener mKeyNameVerificationResultResultListener;

    public KeyNameValidator(
            Context context,
            KeyNameVerificationResultResultListener verificationResultResultListener) {
        mContext = context;
        mKeyNameVerificationResultResultListener = verificationResultResultListener;
    }

    public void performOnlineValidation(String data) {
        // A new reconstructor for each call, with this object as its listener, so every validation
        // reports back through onUpdateSuccess or onUpdateError below.
        XMLReconstructor xmlReconstructor = new XMLReconstructor(mContext,
                this);
        xmlReconstructor.setServerURL(getVerificationURL());
        xmlReconstructor.fetchCompleteXML(creatSOAPEnvelope(data));

    }

    private String creatSOAPEnvelope(String data) {

        return data;
    }

    public void onUpdateSuccess(String xmlData) {

        mKeyNameVerificationResultResultListener.onUpdate(xmlData);
    }

    public void onUpdateError(String errorDetails) {

        mKeyNameVerificationResultResultListener.onUpdateError(errorDetails);
    }

    public interface KeyNameVerificationResultResultListener {
        void onUpdate(String xmlData);

        void onUpdateError(String errorDetails);
    }

    /**
     * Sets the address that getVerificationURL returns when a validation starts; changing it
     * affects only validations started afterwards.
     */
    public void setURL(String url) {
        verificationURL = url;
    }

    public String getVerificationURL() {
        return verificationURL;
    }
}
