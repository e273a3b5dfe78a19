/*
 * Drives the offline path under Robolectric: PIN setup, PIN login, scanning, offline checking of
 * an issued document, and the per-document menu. Each test builds an activity with
 * Robolectric.buildActivity(...).setup() and acts on it through tap, touch or Drive.scan. It then
 * inspects the toast text or the Intent recorded by shadowOf(activity).getNextStartedActivity(),
 * and never lets the next screen launch on its own. Any next screen is built by hand from that
 * Intent or from one assembled in a helper. The PIN tests rest on the "password" entry in the
 * "PinCodePref" preferences. Documents come from DocumentIssuer, signed over the LABELS pairs.
 */
package com.pb.mobile.verifier;

import static com.pb.mobile.verifier.Drive.tap;
import static com.pb.mobile.verifier.Drive.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvolor.sep.qrscanner.view.QrscannerActivity;
import com.lorvolor.sep.qrscanner.view.addon.AppLockActivity;
import com.lorvolor.sep.qrscanner.view.addon.AppLockLoginActivity;
import com.lorvolor.sep.qrscanner.view.addon.MenuScreenActivity;
import com.lorvolor.sep.qrscanner.view.addon.NonPBQRCodeContentScreen;
import com.lorvolor.sep.qrscanner.view.addon.PayPalCoreTestActivity;
import com.lorvolor.sep.qrscanner.view.addon.UserPhotoIDScreen;
import com.pb.mobile.verifier.generic.view.GenericVerificationActivity;
import com.pb.mobile.verifier.generic.view.HargraveUserDetailsScreen;
import com.pb.mobile.verifier.generic.view.UserDLDetailsScreen;
import com.pb.mobile.verifier.pb.R;
import com.pb.mobile.verifier.stub.DocumentIssuer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** PIN, login, scan, offline verification, document menu. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePathTest {

	/**
	 * Seven label/value pairs go into every issued document.
	 * offlineVerificationShowsLabelsAndVerdict reads the first pair back as label1 and the seventh
	 * as label7, so reordering or trimming this table changes what those assertions expect.
	 */
	static final String[][] LABELS = { { "Name", "Ann Lee" }, { "Degree", "Law" }, { "Year", "2019" },
			{ "Grade", "A" }, { "University", "Demo" }, { "City", "Shelton" }, { "Honours", "First" } };

	/**
	 * Builds a document with owner "pb", sequence number "4670103" and LABELS, and signs it before
	 * applying the optional text replacement. Because the edit comes after signing, a pair such as
	 * ">Law<", ">Art<" yields XML whose content no longer matches its signature, and that is how
	 * the failing case is made. With no extra arguments the signed XML is returned as is, and only
	 * the first two varargs are ever read.
	 */
	static String issued(String documentType, String... labelChange) throws Exception {
		String xml = DocumentIssuer.sign(DocumentIssuer.document(documentType, "pb", "4670103", "05/06/2024", LABELS));
		return labelChange.length == 0 ? xml : xml.replace(labelChange[0], labelChange[1]);
	}

	/**
	 * Pressed in this order, these keypad ids enter the PIN that the setup test expects stored as
	 * the string "1234".
	 */
	private static final int[] PIN_1234 = { R.id.button_text1, R.id.button_text2, R.id.button_text3, R.id.button_text4 };

	/**
	 * Sends a lone ACTION_DOWN at (1,1) with no matching ACTION_UP. The tests call it on editText2
	 * between two PIN entries, so the keypad digits that follow are expected to land in the
	 * confirm field.
	 */
	private static void touch(Activity activity, int viewId) {
		long now = SystemClock.uptimeMillis();
		activity.findViewById(viewId).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/**
	 * Enters 1234, moves to the confirm field, enters 1234 again and presses OK. A matching pair
	 * must save the PIN, finish the setup screen and start AppLockLoginActivity.
	 */
	@Test
	public void pinSetupSavesTwoEqualEntriesAndOpensLogin() {
		AppLockActivity setup = Robolectric.buildActivity(AppLockActivity.class).setup().get();
		tap(setup, PIN_1234);
		touch(setup, R.id.editText2);
		tap(setup, PIN_1234);
		tap(setup, R.id.button_OK);
		// getNextStartedActivity removes the Intent it returns from Robolectric's queue, so each
		// recorded start can be read only once.
		assertEquals(AppLockLoginActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setup.isFinishing());
		// The "" default turns a missing entry into a failed equality rather than a null.
		assertEquals("1234", setup.getSharedPreferences("PinCodePref", 0).getString("password", ""));

		// With a PIN stored, the launcher goes straight to the login screen.
		AppLockActivity again = Robolectric.buildActivity(AppLockActivity.class).setup().get();
		assertEquals(AppLockLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Three digits and OK must raise the length toast. Then, whatever the first field holds after
	 * the next four keys, OK with 1235 in the confirm field must give the mismatch toast.
	 */
	@Test
	public void pinSetupRefusesShortAndUnequalEntries() {
		AppLockActivity setup = Robolectric.buildActivity(AppLockActivity.class).setup().get();
		tap(setup, R.id.button_text1, R.id.button_text2, R.id.button_text3);
		tap(setup, R.id.button_OK);
		assertEquals("You must have 4 characters in your password field.", ShadowToast.getTextOfLatestToast());
		tap(setup, R.id.button_text4, R.id.button_text5, R.id.button_textD, R.id.button_text4);
		touch(setup, R.id.editText2);
		tap(setup, R.id.button_text1, R.id.button_text2, R.id.button_text3, R.id.button_text5, R.id.button_OK);
		assertEquals("Password & Confirm Password must be same.", ShadowToast.getTextOfLatestToast());
		// Null here means neither refusal queued any start during the whole test.
		assertNull(shadowOf(setup).getNextStartedActivity());
	}

	/**
	 * Seeds the stored PIN directly instead of going through setup. Entering 1235 must be refused
	 * with a toast and no start. The keys D and 4 pressed next must then be accepted as the stored
	 * PIN, because OK opens the scanner.
	 */
	@Test
	public void loginWithRightPinOpensScannerForOfflineVerification() {
		RuntimeEnvironment.getApplication().getSharedPreferences("PinCodePref", 0).edit().putString("password", "1234").commit();
		AppLockLoginActivity login = Robolectric.buildActivity(AppLockLoginActivity.class).setup().get();
		tap(login, R.id.button_text1, R.id.button_text2, R.id.button_text3, R.id.button_text5, R.id.button_OK);
		assertEquals("Please enter correct password.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		tap(login, R.id.button_textD, R.id.button_text4, R.id.button_OK);
		Intent scanner = shadowOf(login).getNextStartedActivity();
		assertEquals(QrscannerActivity.class.getName(), scanner.getComponent().getClassName());
		// The login screen names GenericVerificationActivity in "callClass", and that is the
		// screen scanRoutesUrlTextAndInflatesIssuedPayload expects the scanner to forward decoded
		// documents to.
		assertEquals(GenericVerificationActivity.class.getName(), scanner.getStringExtra("callClass"));
	}

	/**
	 * Builds the scanner with the same "callClass" extra that login puts on its Intent.
	 */
	private static QrscannerActivity scanner() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), QrscannerActivity.class)
				.putExtra("callClass", GenericVerificationActivity.class.getName());
		return Robolectric.buildActivity(QrscannerActivity.class, start).setup().get();
	}

	/**
	 * Checks that the flash toggle swaps bulb_off for bulb_on, then feeds three scans. Plain text
	 * must open NonPBQRCodeContentScreen showing the text verbatim. An issued payload with a photo
	 * must open GenericVerificationActivity with the XML under "data" and the photo under "img".
	 * The same payload without a photo must carry no "img" bytes.
	 */
	@Test
	public void scanRoutesUrlTextAndInflatesIssuedPayload() throws Exception {
		QrscannerActivity scanner = scanner();
		ImageButton bulb = (ImageButton) scanner.findViewById(R.id.flashLightButton);
		assertEquals(R.drawable.bulb_off, shadowOf(bulb.getDrawable()).getCreatedFromResId());
		tap(scanner, R.id.flashLightButton);
		assertEquals(R.drawable.bulb_on, shadowOf(bulb.getDrawable()).getCreatedFromResId());

		Drive.scan(scanner, R.id.home_scan_button, "see https://example.org/doc".getBytes());
		Intent plain = shadowOf(scanner).getNextStartedActivity();
		assertEquals(NonPBQRCodeContentScreen.class.getName(), plain.getComponent().getClassName());
		NonPBQRCodeContentScreen content = Robolectric.buildActivity(NonPBQRCodeContentScreen.class, plain).setup().get();
		assertEquals("see https://example.org/doc", ((TextView) content.findViewById(R.id.qrDetails)).getText().toString());

		String xml = issued("degree");
		// Only byte-for-byte equality with the "img" extra is checked for these bytes.
		byte[] photo = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1, 0, 0,
				(byte) 0xFF, (byte) 0xDB, 0, 0x43, 0, 7, 7, (byte) 0xFF, (byte) 0xD9 };
		Drive.scan(scanner, R.id.home_scan_button, DocumentIssuer.payload(xml, photo));
		Intent verify = shadowOf(scanner).getNextStartedActivity();
		assertEquals(GenericVerificationActivity.class.getName(), verify.getComponent().getClassName());
		assertEquals(xml, verify.getStringExtra("data"));
		assertArrayEquals(photo, verify.getByteArrayExtra("img"));
		Drive.scan(scanner, R.id.home_scan_button, DocumentIssuer.payload(xml, null));
		assertNull(shadowOf(scanner).getNextStartedActivity().getByteArrayExtra("img"));
	}

	/**
	 * Starts the offline verification screen with the XML under "data". It returns only after the
	 * condition given to until, that status_value exists, holds, so callers read results only once
	 * that view is present.
	 */
	private static GenericVerificationActivity verified(String xml) throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GenericVerificationActivity.class).putExtra("data", xml);
		final GenericVerificationActivity activity = Robolectric.buildActivity(GenericVerificationActivity.class, start).setup().get();
		until(() -> activity.findViewById(R.id.status_value) != null);
		return activity;
	}

	/**
	 * Fails with a NullPointerException if the id is absent, and with a ClassCastException if the
	 * view is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * A document signed as issued must show "Validation Passed", titles formed as label plus ": ",
	 * and label7 visible. The menu button then passes the sequence number and document type on to
	 * MenuScreenActivity. Changing the Degree value after signing must show "Validation Failed"
	 * and leave label1's value empty.
	 */
	@Test
	public void offlineVerificationShowsLabelsAndVerdict() throws Exception {
		GenericVerificationActivity passed = verified(issued("degree"));
		assertEquals("Validation Passed", text(passed, R.id.status_value));
		assertEquals("Name: ", text(passed, R.id.label1_title));
		assertEquals("Ann Lee", text(passed, R.id.label1_value));
		assertEquals("First", text(passed, R.id.label7_value));
		assertTrue(Drive.shown(passed.findViewById(R.id.label7)));
		tap(passed, R.id.more_functions);
		Intent menu = shadowOf(passed).getNextStartedActivity();
		assertEquals(MenuScreenActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("4670103", menu.getStringExtra("sequencenumber"));
		assertEquals("degree", menu.getStringExtra("documenttype"));

		GenericVerificationActivity failed = verified(issued("degree", ">Law<", ">Art<"));
		assertEquals("Validation Failed", text(failed, R.id.status_value));
		assertEquals("", text(failed, R.id.label1_value));
	}

	/**
	 * Builds the menu, checks its entry count, and clicks one row obtained from the adapter with a
	 * null convertView. That row is never attached to the ListView, so any Intent recorded can
	 * only come from a listener on the row view itself, not from the list's item click listener.
	 */
	private static Intent menuEntry(String documentType, int position, int entries) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MenuScreenActivity.class)
				.putExtra("sequencenumber", "4670103").putExtra("documenttype", documentType);
		MenuScreenActivity menu = Robolectric.buildActivity(MenuScreenActivity.class, start).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.listView1);
		assertEquals(entries, list.getAdapter().getCount());
		list.getAdapter().getView(position, null, list).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * A "degree" document lists three entries, opening the details, photo ID and third screens in
	 * that order. "Hargraves" lists one entry, whose Intent carries a "serverURL" ending in
	 * /getHargraveNarrative. "IIFT", started with no sequence number, gives an empty list.
	 */
	@Test
	public void menuEntriesFollowDocumentTypeAndOpenTheirScreens() {
		Intent details = menuEntry("degree", 0, 3);
		assertEquals(UserDLDetailsScreen.class.getName(), details.getComponent().getClassName());
		assertEquals("4670103", details.getStringExtra("sequencenumber"));
		assertEquals(UserPhotoIDScreen.class.getName(), menuEntry("degree", 1, 3).getComponent().getClassName());
		assertEquals(PayPalCoreTestActivity.class.getName(), menuEntry("degree", 2, 3).getComponent().getClassName());
		Intent narratives = menuEntry("Hargraves", 0, 1);
		assertEquals(HargraveUserDetailsScreen.class.getName(), narratives.getComponent().getClassName());
		assertTrue(narratives.getStringExtra("serverURL").endsWith("/getHargraveNarrative"));
		// Rebuilding the "degree" menu after the "Hargraves" one must give the same first entry
		// and number again, so one menu's type must not leak into the next.
		Intent later = menuEntry("degree", 0, 3);
		assertEquals(UserDLDetailsScreen.class.getName(), later.getComponent().getClassName());
		assertEquals("4670103", later.getStringExtra("sequencenumber"));
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MenuScreenActivity.class).putExtra("documenttype", "IIFT");
		MenuScreenActivity none = Robolectric.buildActivity(MenuScreenActivity.class, start).setup().get();
		assertEquals(0, ((ListView) none.findViewById(R.id.listView1)).getAdapter().getCount());
	}
}
