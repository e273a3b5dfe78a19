/*
 * Tests without any activity the rules behind the online screens. These are which result layout
 * LayoutMapper picks for an owner and document type and which labels it blanks on the item. They
 * also cover how a LabelProperty parsed by XMLExtractExtended takes on a matching override, and
 * when Evaluate criteria run a named computation such as computeAge. Every test builds its inputs
 * fresh, so nothing carries between them.
 */
package com.pb.mobile.verifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvolor.sep.data.response.AdditionalComputations;
import com.lorvolor.sep.data.response.Criteria;
import com.lorvolor.sep.data.response.Evaluate;
import com.lorvolor.sep.data.response.LabelProperty;
import com.lorvolor.sep.util.XMLExtractExtended;
import com.lorvolor.sep.util.XmlExtract;
import com.pb.mobile.verifier.generic.data.GenericIdentityItem;
import com.pb.mobile.verifier.generic.view.LayoutMapper;
import com.pb.mobile.verifier.pb.R;

import org.junit.Test;

/** The rules the online screens rest on: layout choice, label properties, criteria. */
public class OnlineRulesTest {

	/**
	 * Fills dnlabel1 to dnlabel15 with Field1 to Field15, so a label the mapper blanks shows up as
	 * "" against a known value.
	 */
	private static GenericIdentityItem item() {
		GenericIdentityItem item = new GenericIdentityItem();
		java.util.Hashtable<String, String> table = new java.util.Hashtable<String, String>();
		for (int i = 1; i <= 15; i++) {
			table.put("dnlabel" + i, "Field" + i);
		}
		item.fromHashTable(table);
		return item;
	}

	/**
	 * Owner decides before type: "the hargraves" with idcard gets its own layout, while "acme"
	 * with idcard falls back to generic, and "nsdc" gets its layout whatever the type. The choice
	 * also edits the item passed in. For pb idcard, dnlabel13 and dnlabel14 become "" while
	 * dnlabel12 keeps Field12, and for nsdc, dnlabel10 becomes "".
	 */
	@Test
	public void layoutMapperPicksByOwnerThenTypeAndHidesLabels() {
		LayoutMapper mapper = new LayoutMapper();
		assertEquals(R.layout.hargrave_qr_result_layout, mapper.getLayoutId("the hargraves", "idcard", item()));
		assertEquals(R.layout.ausvisa_qr_result_layout, mapper.getLayoutId("pb", "ausvisa", item()));
		assertEquals(R.layout.generic_qr_result_layout, mapper.getLayoutId("pb", "unknown", item()));
		assertEquals(R.layout.wine_demo_qr_result_layout, mapper.getLayoutId("pb", "macwine", item()));
		assertEquals(R.layout.generic_qr_result_layout, mapper.getLayoutId("acme", "idcard", item()));
		GenericIdentityItem idCard = item();
		assertEquals(R.layout.aus_id_card_qr_result_layout, mapper.getLayoutId("pb", "idcard", idCard));
		assertEquals("", idCard.getDnlabel14());
		assertEquals("", idCard.getDnlabel13());
		assertEquals("Field12", idCard.getDnlabel12());
		GenericIdentityItem nsdc = item();
		assertEquals(R.layout.nsdc_qr_result_layout_temp, mapper.getLayoutId("nsdc", "any", nsdc));
		assertEquals("", nsdc.getDnlabel10());
	}

	/**
	 * Parses quoted-attribute text into a LabelProperty, with the target type named by its class
	 * name.
	 */
	private static LabelProperty property(String json) throws Exception {
		return (LabelProperty) new XMLExtractExtended().getExtractedResult(json, LabelProperty.class.getName());
	}

	/**
	 * Both overrides match the original value "R", but only the first applies its colour, text,
	 * bold and visible flags, so the second one's isVisible false never takes effect. A value
	 * matching none, here "A", keeps the base colour and leaves the override null.
	 */
	@Test
	public void firstMatchingOverrideReplacesStyleAndOthersLeaveIt() throws Exception {
		String json = "{'@name':'Status','@color':'#000000','@isVisible':true,'LabelPropertyOverride':["
				+ "{'@originalValue':'R','@color':'#FF0000','@isVisible':true,'@isBold':true,'@override':'Revoked'},"
				+ "{'@originalValue':'R','@color':'#00FF00','@isVisible':false,'@override':'Second'}]}";
		LabelProperty revoked = property(json);
		revoked.overrideProperties("R");
		assertEquals("#FF0000", revoked.getColor());
		assertEquals("Revoked", revoked.getOverride());
		assertTrue(revoked.isBold());
		assertTrue(revoked.isVisible());
		LabelProperty active = property(json);
		active.overrideProperties("A");
		assertEquals("#000000", active.getColor());
		assertEquals(null, active.getOverride());
	}

	/**
	 * Criteria run only for a label with evaluate true, and only a criterion whose dn equals the
	 * label name applies. "Age" at 18 Years against benchmark 18 turns blue and bold, while the
	 * unmarked label stays black. A criterion naming a method that does not exist changes neither
	 * colour nor bold, and throws nothing.
	 */
	@Test
	public void criteriaRunOnlyForEvaluatedLabelOfTheirName() throws Exception {
		Evaluate evaluate = (Evaluate) new XMLExtractExtended().getExtractedResult(
				"{'Criteria':[{'@dn':'Age','@benchmark':'18','@method':'computeAge'},{'@dn':'Other','@benchmark':'99','@method':'computeAge'}]}",
				Evaluate.class.getName());
		LabelProperty age = property("{'@name':'Age','@color':'#000000','@evaluate':true}");
		age.applyExternalComputations(evaluate, "18 Years");
		assertEquals("#0000FF", age.getColor());
		assertTrue(age.isBold());
		LabelProperty notEvaluated = property("{'@name':'Age','@color':'#000000'}");
		notEvaluated.applyExternalComputations(evaluate, "17 Years");
		assertEquals("#000000", notEvaluated.getColor());
		LabelProperty unknownMethod = property("{'@name':'X','@color':'#000000','@evaluate':true}");
		unknownMethod.applyExternalComputations((Evaluate) new XMLExtractExtended().getExtractedResult(
				"{'Criteria':[{'@dn':'X','@benchmark':'1','@method':'noSuchMethod'}]}", Evaluate.class.getName()), "5 Years");
		assertEquals("#000000", unknownMethod.getColor());
		assertFalse(unknownMethod.isBold());
	}

	/**
	 * The same label is reused, so the second call must overwrite the first result. "18 Years" at
	 * benchmark 18 is blue, while " 17 Years", leading space included, must turn it red.
	 */
	@Test
	public void computeAgePassesAtTheBenchmarkAndFailsBelow() throws Exception {
		Criteria adult = new Criteria();
		adult.setBenchmark("18");
		LabelProperty label = new LabelProperty();
		AdditionalComputations.computeAge(adult, label, "18 Years");
		assertEquals("#0000FF", label.getColor());
		AdditionalComputations.computeAge(adult, label, " 17 Years");
		assertEquals("#FF0000", label.getColor());
	}
}
