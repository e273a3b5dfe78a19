/*
 * Picks a result layout resource from the owner and document type strings, and clears particular
 * label fields on the item to fit the chosen layout. The checks are case-sensitive substring tests
 * applied in order, so the first match wins. For example, a document type containing both
 * "ausvisa" and "certificate" gets the visa layout. Any owner or document type that matches
 * nothing falls back to the generic layout.
 */
package com.pb.mobile.verifier.generic.view;

import com.pb.mobile.verifier.generic.data.GenericIdentityItem;
import com.pb.mobile.verifier.pb.R;
import com.lorvolor.sep.data.IIdentityItem;

public class LayoutMapper {

	/**
	 * Both strings must be non-null, and ii must be a GenericIdentityItem whenever a branch that
	 * clears labels is taken.
	 */
	public int getLayoutId(String owner, String docType, IIdentityItem ii) {
		// Every branch overwrites this, so 0 is never returned.
		int layoutId = 0;
		if (owner.contains("hargrave")) {
			layoutId = R.layout.hargrave_qr_result_layout;
		} else if (owner.contains("pb")) {
			// The document type is consulted only for this owner; the other owner branches ignore
			// it.
			if (docType.contains("ausvisa")) {
				layoutId = R.layout.ausvisa_qr_result_layout;
			} else if (docType.contains("certificate")) {
				layoutId = R.layout.malaysia_generic_document_qr_result_layout;
			} else if (docType.contains("proofofage")) {
				((GenericIdentityItem) ii).setDnlabel5("");
				layoutId = R.layout.malaysia_proof_of_age_qr_result_layout;
			} else if (docType.contains("idproof")) {
				((GenericIdentityItem) ii).setDnlabel5("");
				layoutId = R.layout.malaysia_generic_id_qr_result_layout;
			} else if (docType.contains("chineselabel")) {
				((GenericIdentityItem) ii).setDnlabel10("");
				layoutId = R.layout.chinese_packaging_document_qr_result_layout;
			} else if (docType.contains("srilankademo")) {
				((GenericIdentityItem) ii).setDnlabel11("");
				layoutId = R.layout.sri_lanka_transport_qr_result_layout;
			} else if (docType.contains("winedemo")) {
				((GenericIdentityItem) ii).setDnlabel11("");
				layoutId = R.layout.wine_demo_qr_result_layout;
			} else if (docType.contains("macwine")) {
				((GenericIdentityItem) ii).setDnlabel11("");
				layoutId = R.layout.wine_demo_qr_result_layout;
			} else if (docType.contains("universitydegree")) {
				((GenericIdentityItem) ii).setDnlabel9("");
				((GenericIdentityItem) ii).setDnlabel8("");
				layoutId = R.layout.aus_degree_qr_result_layout;
			} else if (docType.contains("confirmationletter")) {
				((GenericIdentityItem) ii).setDnlabel15("");
				((GenericIdentityItem) ii).setDnlabel14("");
				layoutId = R.layout.aus_appointment_letter_qr_result_layout;
			} else if (docType.contains("idcard")) {
				((GenericIdentityItem) ii).setDnlabel14("");
				((GenericIdentityItem) ii).setDnlabel13("");
				layoutId = R.layout.aus_id_card_qr_result_layout;
			} else {
				layoutId = R.layout.generic_qr_result_layout;
			}
		} else if (owner.contains("nsdc")) {
			((GenericIdentityItem) ii).setDnlabel10("");
			layoutId = R.layout.nsdc_qr_result_layout_temp;
		} else if (owner.contains("iift")) {
			((GenericIdentityItem) ii).setDnlabel10("");
			layoutId = R.layout.iift_qr_result_layout;
		} else if (owner.contains("wipro")) {
			layoutId = R.layout.wipro_qr_result_layout_temp;
		} else {
			layoutId = R.layout.generic_qr_result_layout;
		}
		return layoutId;
	}
}
