/*
 * Validates the scanned data online against the base activity's verificationURL and shows the
 * outcome on a layout chosen by owner and document type. Both callbacks run the base handling
 * first and then showResult; onUpdate also stores a date read from the response on the item.
 */
package com.pb.mobile.verifier.generic.view;

import android.os.Bundle;
import android.util.Log;

import com.pb.mobile.verifier.generic.data.GenericIdentityItem;
import com.lorvolor.sep.tools.KeyNameValidator;

import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class GlobalVerificationActivity extends KeyNameBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startProgressDialog();

		KeyNameValidator keyNameValidator = new KeyNameValidator(this, this);

		Log.d("Sample", "xmlToTest::" + xmlToTest);
		keyNameValidator.setURL(verificationURL);
		keyNameValidator.performOnlineValidation(xmlToTest);
	}

	@Override
	public void onUpdate(String result) {
		super.onUpdate(result);

		// A parse error only prints its trace and leaves the date unset; the result is still
		// shown.
		try {
			((GenericIdentityItem) ii).setDate(getDate(result));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		showResult();
	}
	
	private void showResult() {
		String ownerName = getOwnerName();
		// Locale.ENGLISH keeps the lowercasing independent of the device locale, so the layout
		// lookup sees the same keys on every device.
		ownerName = ownerName.toLowerCase(Locale.ENGLISH);

		String docType = getDocumentType();
		docType = docType.toLowerCase(Locale.ENGLISH);

		LayoutMapper layoutMapper = new LayoutMapper();
		int layoutId = layoutMapper.getLayoutId(ownerName, docType, ii);

		// Errors while building the layout are caught and only printed.
		try {
			ResultlayoutHandlerGlobal layoutManager = new ResultlayoutHandlerGlobal();
			layoutManager.initLayout(ii, this, layoutId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpdateError(String errorMessage) {
		super.onUpdateError(errorMessage);
		showResult();
	}

}
