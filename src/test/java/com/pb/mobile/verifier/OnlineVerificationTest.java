/*
 * Checks the scanners that hand codes on for online checking, and four online verification
 * screens, against VerificationServer, which is started before and stopped after every test. MAC
 * codes are built here as an HmacSHA256 tag under the server's "CAM01" key, wrapped by MacUtils
 * and serialised. Scanners must forward them Base64-encoded with MAC_URL, while signed XML goes on
 * with VERIFY_URL. Screens start from an Intent with "data" and an optional "verificationurl", and
 * they are read only after until sees a chosen view exist. Results come from view text, colour and
 * visibility, from the Intents buttons record, and from the static KeyNameBaseActivity.ii result.
 */
package com.pb.mobile.verifier;

import static com.pb.mobile.verifier.Drive.shown;
import static com.pb.mobile.verifier.Drive.tap;
import static com.pb.mobile.verifier.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvolor.sep.qrscanner.view.GlobalQRScrannerActivity;
import com.lorvolor.sep.qrscanner.view.MACQrscannerActivity;
import com.lorvolor.sep.qrscanner.view.addon.NonPBQRCodeContentScreen;
import com.lorvolor.sep.qrscanner.view.addon.UserPhotoIDScreen;
import com.lorvolor.sep.util.Base64;
import com.lorvolor.sep.util.MacUtils;
import com.pb.mobile.verifier.generic.view.AusVisaVerificationActivity;
import com.pb.mobile.verifier.generic.view.GlobalVerificationActivity;
import com.pb.mobile.verifier.generic.view.GlobalVerificationActivity2;
import com.pb.mobile.verifier.generic.view.HargraveVerificationActivity;
import com.pb.mobile.verifier.generic.view.KeyNameBaseActivity;
import com.pb.mobile.verifier.pb.R;
import com.pb.mobile.verifier.stub.DocumentIssuer;
import com.pb.mobile.verifier.stub.VerificationServer;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MAC and global scans, and the four online verification screens. */
@RunWith(RobolectricTestRunner.class)
public class OnlineVerificationTest {

	/**
	 * Scanners are expected to set exactly these strings as "verificationurl", and the screen
	 * tests pass them straight back in.
	 */
	static final String VERIFY_URL = "https://verifier.example:8086/PBMOBILE/resources/pbmobileverifier/verify";
	static final String MAC_URL = "https://verifier.example:8086/PBMOBILE/resources/mac/verify";
	/**
	 * Replaces DocumentIssuer.NAMESPACE in the age document that
	 * serverDescribedLayoutAppliesPropertiesOverridesAndCriteria verifies.
	 */
	private static final String AGE_NAMESPACE = "http://schemas.example/schema/proofofage";

	@Before
	public void startServer() throws Exception {
		VerificationServer.start();
	}

	@After
	public void stopServer() {
		VerificationServer.stop();
	}

	/**
	 * Works like issued in OfflinePathTest, but the caller picks the owner and namespace. The
	 * namespace swap happens before signing, so the signature covers it.
	 */
	static String signed(String documentType, String owner, String namespace, String[]... labels) throws Exception {
		return DocumentIssuer.sign(DocumentIssuer.document(documentType, owner, "4670103", "05/06/2024", labels)
				.replace(DocumentIssuer.NAMESPACE, namespace));
	}

	/**
	 * Computes a full HmacSHA256 tag over the plaintext with the key VerificationServer returns
	 * for "CAM01". When honest is false, it flips the lowest bit of the first tag byte so the tag
	 * no longer matches. The container is truncated to 16 before it is written, and those written
	 * bytes are exactly what a scanner receives.
	 */
	private static byte[] macCode(String plaintext, boolean honest) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(VerificationServer.macKey("CAM01"), "HmacSHA256"));
		byte[] tag = mac.doFinal(plaintext.getBytes());
		tag[0] ^= honest ? 0 : 1;
		MacUtils container = new MacUtils(plaintext.getBytes(), tag, "HmacSHA256", "CAM01");
		container.truncate(16);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		container.writeToStream(out);
		return out.toByteArray();
	}

	/**
	 * Leaves out "verificationurl" when url is null, so those tests run the screen with no URL
	 * extra at all.
	 */
	private static <T extends Activity> T start(Class<T> screen, String data, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", data);
		if (url != null) {
			intent.putExtra("verificationurl", url);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Returns only once the condition handed to until, that settledView exists, holds, so
	 * assertions never read a screen before that view is present.
	 */
	private static <T extends Activity> T settled(Class<T> screen, String data, String url, int settledView) throws Exception {
		final T activity = start(screen, data, url);
		until(() -> activity.findViewById(settledView) != null);
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * A MAC scan must reach the callClass screen with the raw code Base64-encoded under "data" and
	 * MAC_URL attached. Feeding that data to GlobalVerificationActivity must then show the label
	 * value and set the static ii result to "Validation Passed".
	 */
	@Test
	public void macScanHandsBase64AndMacUrlToVerification() throws Exception {
		byte[] code = macCode(DocumentIssuer.document("certificate", "pb", "9", "01/01/2024", new String[] { "Name", "Ann" }), true);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MACQrscannerActivity.class)
				.putExtra("callClass", GlobalVerificationActivity.class.getName());
		MACQrscannerActivity scanner = Robolectric.buildActivity(MACQrscannerActivity.class, start).setup().get();
		Drive.scan(scanner, R.id.home_scan_button, code);
		Intent next = shadowOf(scanner).getNextStartedActivity();
		assertEquals(GlobalVerificationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Base64.encodeBase64String(code), next.getStringExtra("data"));
		assertEquals(MAC_URL, next.getStringExtra("verificationurl"));

		GlobalVerificationActivity verified = settled(GlobalVerificationActivity.class, next.getStringExtra("data"), MAC_URL, R.id.label1);
		assertEquals("Ann", text(verified, R.id.label1_value));
		assertEquals("Validation Passed", KeyNameBaseActivity.ii.getResult());
	}

	/**
	 * The same scanner routes by content. A MAC code goes to callClass with MAC_URL and Base64
	 * data, plain text goes to the content screen, and a signed XML payload goes to callClass with
	 * VERIFY_URL and the XML unchanged.
	 */
	@Test
	public void globalScanRoutesMacUrlTextAndPbCode() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GlobalQRScrannerActivity.class)
				.putExtra("callClass", GlobalVerificationActivity2.class.getName());
		GlobalQRScrannerActivity scanner = Robolectric.buildActivity(GlobalQRScrannerActivity.class, start).setup().get();

		byte[] mac = macCode("<a/>", true);
		Drive.scan(scanner, R.id.home_scan_button, mac);
		Intent next = shadowOf(scanner).getNextStartedActivity();
		assertEquals(GlobalVerificationActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals(MAC_URL, next.getStringExtra("verificationurl"));
		assertEquals(Base64.encodeBase64String(mac), next.getStringExtra("data"));

		Drive.scan(scanner, R.id.home_scan_button, "http://example.org".getBytes());
		assertEquals(NonPBQRCodeContentScreen.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());

		String xml = signed("certificate", "pb", DocumentIssuer.NAMESPACE, new String[] { "Name", "Ann" });
		Drive.scan(scanner, R.id.home_scan_button, DocumentIssuer.payload(xml, null));
		next = shadowOf(scanner).getNextStartedActivity();
		assertEquals(GlobalVerificationActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals(VERIFY_URL, next.getStringExtra("verificationurl"));
		assertEquals(xml, next.getStringExtra("data"));
	}

	/**
	 * Goes back the given years and then three more days, so the birthday has just passed whatever
	 * day the test runs. For example, 30 gives a date of birth 30 years and 3 days ago, whose
	 * whole-year age is exactly 30.
	 */
	private static String yearsAgo(int years) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.YEAR, -years);
		date.add(Calendar.DATE, -3);
		return new SimpleDateFormat("dd/MM/yyyy").format(date.getTime());
	}

	/**
	 * The date of birth is the third label, so it lands in label3, and only it changes between
	 * cases.
	 */
	private static String proofOfAge(String dob) throws Exception {
		return signed("ProofOfAge", "PB Bank", DocumentIssuer.NAMESPACE, new String[] { "Name", "Ann" }, new String[] { "Sex", "F" },
				new String[] { "Date of Birth", dob }, new String[] { "Nationality", "US" }, new String[] { "Photo", "x" });
	}

	/**
	 * A 30-year-old must show its titles, label4 shown and label5 hidden, and a status beginning
	 * "30 Years, " in blue, while a 16-year-old turns the status red. Editing the name after
	 * signing must fail with the status row still shown. With the server stopped, ii must hold the
	 * network error text.
	 */
	@Test
	public void onlineVerificationShowsLayoutForOwnerAndType() throws Exception {
		GlobalVerificationActivity adult = settled(GlobalVerificationActivity.class, proofOfAge(yearsAgo(30)), VERIFY_URL, R.id.label1);
		assertEquals("Date of Birth: ", text(adult, R.id.label3_title));
		assertTrue(shown(adult.findViewById(R.id.label4)));
		assertFalse(shown(adult.findViewById(R.id.label5)));
		assertTrue(shown(adult.findViewById(R.id.status_Layout)));
		assertTrue(text(adult, R.id.status_value), text(adult, R.id.status_value).startsWith("30 Years, "));
		assertEquals(Color.BLUE, ((TextView) adult.findViewById(R.id.status_value)).getCurrentTextColor());
		tap(adult, R.id.backButton);
		// The expected sequence number is a fixed 20-digit string that merely begins with the
		// document's 4670103, and it is compared in full.
		assertEquals("46701031353407553996", shadowOf(adult).getNextStartedActivity().getStringExtra("sequencenumber"));

		GlobalVerificationActivity minor = settled(GlobalVerificationActivity.class, proofOfAge(yearsAgo(16)), VERIFY_URL, R.id.label1);
		assertTrue(text(minor, R.id.status_value).startsWith("16 Years, "));
		assertEquals(Color.RED, ((TextView) minor.findViewById(R.id.status_value)).getCurrentTextColor());

		GlobalVerificationActivity tampered = settled(GlobalVerificationActivity.class, proofOfAge(yearsAgo(30)).replace(">Ann<", ">Bob<"),
				VERIFY_URL, R.id.label1);
		assertEquals("Validation Failed", text(tampered, R.id.status_value));
		assertTrue(shown(tampered.findViewById(R.id.status_Layout)));

		// Stops the server in the middle of the test to force the network error; the @After method
		// then calls stop again.
		VerificationServer.stop();
		settled(GlobalVerificationActivity.class, proofOfAge(yearsAgo(30)), VERIFY_URL, R.id.label1);
		assertEquals("Network Error! Please try again later.", KeyNameBaseActivity.ii.getResult());
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given string exactly. A
	 * Button is a TextView, so buttons match too, which is why the Photo result can be cast to
	 * Button; null means no match.
	 */
	private static TextView withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Assumes the label sits in a row whose second child is the value's TextView.
	 */
	private static TextView valueOf(TextView displayLabel) {
		ViewGroup row = (ViewGroup) displayLabel.getParent();
		return (TextView) row.getChildAt(1);
	}

	/**
	 * The age namespace makes the screen build its rows from a server-described layout. Name must
	 * be bold, Age must turn blue through its criterion, and Status "R" must read "Revoked" in
	 * magenta. Card and a raw "nameSpace" row must not appear, and Photo must be a button that
	 * opens UserPhotoIDScreen with the document's number. A tampered copy must show "Validation
	 * Failed" with a BACK view.
	 */
	@Test
	public void serverDescribedLayoutAppliesPropertiesOverridesAndCriteria() throws Exception {
		String xml = signed("proofofage", "pb", AGE_NAMESPACE, new String[] { "Name", "Ann" }, new String[] { "Age", "25 Years" },
				new String[] { "Status", "R" }, new String[] { "Card", "C-17" });
		GlobalVerificationActivity2 screen = start(GlobalVerificationActivity2.class, xml, VERIFY_URL);
		final View root = screen.getWindow().getDecorView();
		// The screen has no fixed view ids to wait on, so the wait instead looks for the "Proof of
		// Age" title text.
		until(() -> withText(root, "Proof of Age") != null);
		assertEquals("Ann", valueOf(withText(root, "Name")).getText().toString());
		assertEquals(Typeface.BOLD, valueOf(withText(root, "Name")).getTypeface().getStyle());
		assertEquals(Color.BLUE, valueOf(withText(root, "Age")).getCurrentTextColor());
		assertEquals("Revoked", valueOf(withText(root, "Status")).getText().toString());
		assertEquals(Color.MAGENTA, valueOf(withText(root, "Status")).getCurrentTextColor());
		assertNull(withText(root, "Card"));
		assertNull(withText(root, "nameSpace"));
		Button photo = (Button) withText(root, "Photo");
		photo.performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserPhotoIDScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("4670103", next.getStringExtra("sequencenumber"));

		GlobalVerificationActivity2 failed = start(GlobalVerificationActivity2.class, xml.replace(">Ann<", ">Bob<"), VERIFY_URL);
		final View failedRoot = failed.getWindow().getDecorView();
		until(() -> withText(failedRoot, "Validation Failed") != null);
		assertTrue(withText(failedRoot, "BACK") != null);
	}

	/**
	 * Fills eleven generic pairs first so that "Visa Status" is the twelfth label and lands in
	 * label12.
	 */
	private static String visa(String status) throws Exception {
		String[][] labels = new String[12][];
		for (int i = 0; i < 11; i++) {
			labels[i] = new String[] { "Field" + (i + 1), "Value" + (i + 1) };
		}
		labels[11] = new String[] { "Visa Status", status };
		return signed("ausvisa", "pb", DocumentIssuer.NAMESPACE, labels);
	}

	/**
	 * Starts with no URL extra. "Approved" must appear in label12's value in blue, and back must
	 * record a fixed sequence number compared in full. Changing Value1 after signing must leave
	 * label1's title as just ": " and hide label12.
	 */
	@Test
	public void visaVerificationShowsVerifiedLabelsAndStatus() throws Exception {
		AusVisaVerificationActivity approved = settled(AusVisaVerificationActivity.class, visa("Approved"), null, R.id.label1);
		assertEquals("Field1: ", text(approved, R.id.label1_title));
		assertEquals("Approved", text(approved, R.id.label12_value));
		assertEquals(Color.BLUE, ((TextView) approved.findViewById(R.id.label12_value)).getCurrentTextColor());
		tap(approved, R.id.backButton);
		assertEquals("46701031355487803524", shadowOf(approved).getNextStartedActivity().getStringExtra("sequencenumber"));

		AusVisaVerificationActivity failed = settled(AusVisaVerificationActivity.class, visa("Approved").replace(">Value1<", ">X<"), null,
				R.id.label1);
		assertEquals(": ", text(failed, R.id.label1_title));
		assertFalse(shown(failed.findViewById(R.id.label12)));
	}

	/**
	 * Uses "Hargraves" as both type and owner, with no URL extra. Editing the name after signing
	 * must turn the status from "Validation Passed" to "Validation Failed".
	 */
	@Test
	public void narrativeOwnerVerificationShowsVerdict() throws Exception {
		String xml = signed("Hargraves", "Hargraves", DocumentIssuer.NAMESPACE, new String[] { "Name", "Ann" });
		HargraveVerificationActivity passed = settled(HargraveVerificationActivity.class, xml, null, R.id.status_value);
		assertEquals("Validation Passed", text(passed, R.id.status_value));
		assertEquals("Ann", text(passed, R.id.label1_value));
		HargraveVerificationActivity failed = settled(HargraveVerificationActivity.class, xml.replace(">Ann<", ">Bob<"), null,
				R.id.status_value);
		assertEquals("Validation Failed", text(failed, R.id.status_value));
	}
}
