/*
 * Drives each document-menu destination through the real menu: fromMenu starts the menu for a
 * document type and sequence number, clicks the row with the given text, checks which screen that
 * started, and starts that screen. The local verification server is started before each test and
 * stopped after it, and the PayPal paid switch is reset then too. Drive.until pumps the main
 * looper while the background fetches answer. The tests cover the photo screen, the violation and
 * narrative panels with their fallback message, the error reports of the detail handlers, and the
 * two payment outcomes.
 */
package com.pb.mobile.verifier;

import static com.pb.mobile.verifier.Drive.shown;
import static com.pb.mobile.verifier.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvolor.sep.qrscanner.view.addon.MenuScreenActivity;
import com.lorvolor.sep.qrscanner.view.addon.PayPalCoreTestActivity;
import com.lorvolor.sep.qrscanner.view.addon.UserPhotoIDScreen;
import com.paypal.android.MEP.PayPal;
import com.lorvolor.sep.data.dl.UserDLDetails;
import com.pb.mobile.verifier.generic.data.hargrave.HargraveUserDetails;
import com.pb.mobile.verifier.generic.view.HargraveUserDetailsHandler;
import com.pb.mobile.verifier.generic.view.HargraveUserDetailsScreen;
import com.pb.mobile.verifier.generic.view.UserDetailsHandler;
import com.pb.mobile.verifier.generic.view.UserDLDetailsScreen;
import com.pb.mobile.verifier.pb.R;
import com.pb.mobile.verifier.stub.VerificationServer;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The screens the document menu opens, each as the menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class MenuDestinationsTest {

	@Before
	public void startServer() throws Exception {
		VerificationServer.start();
	}

	@After
	public void stopServer() {
		VerificationServer.stop();
		// Resetting the paid switch keeps a test that sets it from deciding the outcome of a later
		// payment test.
		PayPal.setPaidForTesting(false);
	}

	/** Opens the menu of a document and taps the entry; returns the screen it opens, started. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T fromMenu(Class<T> screen, String documentType, String sequenceNumber, String entry) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MenuScreenActivity.class)
				.putExtra("sequencenumber", sequenceNumber).putExtra("documenttype", documentType);
		MenuScreenActivity menu = Robolectric.buildActivity(MenuScreenActivity.class, start).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.listView1);
		// Rows are built with getView instead of being laid out, and each row whose text matches
		// is clicked; an entry missing from the menu leaves no started intent, so the lines after
		// this loop fail.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.data_textView)).getText().toString().equals(entry)) {
				row.performClick();
			}
		}
		Intent opened = shadowOf(menu).getNextStartedActivity();
		// Checks that the menu chose the expected screen, then starts that screen from the same
		// intent so its extras arrive unchanged.
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(screen, opened).setup().get();
	}

	@Test
	public void photoIdShowsTheHoldersPhoto() throws Exception {
		final UserPhotoIDScreen screen = fromMenu(UserPhotoIDScreen.class, "degree", "4670103", "Get Photo Id");
		final ImageView photo = (ImageView) screen.findViewById(R.id.user_imageView);
		// The photo loads in the background, so the test waits for a drawable before checking that
		// the latest dialog has closed.
		until(() -> photo.getDrawable() != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// An unknown sequence number must still end with the dialog closed.
		fromMenu(UserPhotoIDScreen.class, "degree", "999", "Get Photo Id");
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static int panels(ViewGroup wrapper) {
		// The wrapper's first child is not a panel, so the panel count is the child count minus
		// one.
		return wrapper.getChildCount() - 1;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void violationsShowAsPanelsOrTheDefaultMessage() throws Exception {
		// A screen closed while its fetch waits behind another task; the fetches run in turn.
		CountDownLatch hold = new CountDownLatch(1);
		// Occupies AsyncTask's default serial executor until countDown, keeping the first screen's
		// fetch queued behind it.
		AsyncTask.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UserDLDetailsScreen.class).putExtra("sequencenumber", "4670103");
		ActivityController<UserDLDetailsScreen> closed = Robolectric.buildActivity(UserDLDetailsScreen.class, start).setup();
		// The screen is destroyed while its fetch is still queued; the test later expects it to
		// hold no panels.
		closed.pause().stop().destroy();
		// Releasing the latch lets the closed screen's fetch run ahead of the next screen's.
		hold.countDown();
		UserDLDetailsScreen known = fromMenu(UserDLDetailsScreen.class, "driving", "4670103", "Get More Information");
		final LinearLayout wrapper = (LinearLayout) known.findViewById(R.id.wrapper);
		until(() -> panels(wrapper) == 2);
		// The first panel's title carries a zero-based index, Information[0], and its description;
		// the second panel carries the code and the city.
		assertEquals("Information[0]", text(wrapper.getChildAt(1), R.id.title_dl_violations));
		assertEquals("Speeding 20 over", text(wrapper.getChildAt(1), R.id.description_value));
		assertEquals("S21", text(wrapper.getChildAt(2), R.id.acd_value));
		assertEquals("Stamford", text(wrapper.getChildAt(2), R.id.cityLocation_value));
		assertFalse(shown(known.findViewById(R.id.defaultMessage)));
		// The destroyed screen's wrapper is still empty, so its late fetch added nothing.
		assertEquals(0, panels((LinearLayout) closed.get().findViewById(R.id.wrapper)));

		final UserDLDetailsScreen unknown = fromMenu(UserDLDetailsScreen.class, "driving", "999", "Get More Information");
		// An unknown number produces no panels and shows the default message instead.
		until(() -> shown(unknown.findViewById(R.id.defaultMessage)));
		assertEquals(0, panels((LinearLayout) unknown.findViewById(R.id.wrapper)));
	}

	@Test
	public void detailsHandlersAnswerErrorsForNoServerAndForNonJson() throws Exception {
		final String[] errors = new String[3];
		// Stopping the server first makes both handlers fail to connect and report their fixed
		// error text.
		VerificationServer.stop();
		new UserDetailsHandler(RuntimeEnvironment.getApplication(), new UserDetailsHandler.UserDetailsUpdateListener() {
			public void onUpdateSuccess(UserDLDetails details) {
			}

			public void onUpdateError(String error) {
				errors[0] = error;
			}
		}).fetchUserDLDetails("4670103");
		until(() -> errors[0] != null);
		assertEquals("Error fetching user DL details. Please try again.", errors[0]);

		HargraveUserDetailsHandler narratives = new HargraveUserDetailsHandler(RuntimeEnvironment.getApplication(),
				new HargraveUserDetailsHandler.UserDetailsUpdateListener() {
					public void onUpdateSuccess(HargraveUserDetails details) {
					}

					public void onUpdateError(String error) {
						// One listener serves two fetches: the first error fills slot 1 and the
						// next fills slot 2.
						errors[errors[1] == null ? 1 : 2] = error;
					}
				});
		narratives.fetchUserDLDetails("4670103");
		until(() -> errors[1] != null);
		assertEquals("Error fetching user DL details. Please try again.", errors[1]);

		VerificationServer.start();
		// Pointing the handler at another resource on the running server must produce the same
		// error text as having no server at all.
		narratives.setServerURL("https://photoid.example:8086/verifier/resources/verifier/getImage");
		narratives.fetchUserDLDetails("4670103");
		until(() -> errors[2] != null);
		assertEquals("Error fetching user DL details. Please try again.", errors[2]);
	}

	@Test
	public void narrativesShowOrTheDefaultMessage() throws Exception {
		HargraveUserDetailsScreen known = fromMenu(HargraveUserDetailsScreen.class, "Hargraves", "4670103", "Get More Information");
		final LinearLayout wrapper = (LinearLayout) known.findViewById(R.id.wrapper);
		// Each narrative becomes one panel, in order, and shows its description.
		until(() -> panels(wrapper) == 2);
		assertEquals("Granted full licence in 2019.", text(wrapper.getChildAt(1), R.id.description_value));
		assertEquals("Renewed without conditions.", text(wrapper.getChildAt(2), R.id.description_value));

		final HargraveUserDetailsScreen unknown = fromMenu(HargraveUserDetailsScreen.class, "Hargraves", "1", "Get More Information");
		// Sequence number 1 has no narratives, so the default message appears.
		until(() -> shown(unknown.findViewById(R.id.defaultMessage)));
	}

	@Test
	public void paymentReleaseEndsUnpaidUnlessTheServiceSaysPaid() {
		PayPalCoreTestActivity screen = fromMenu(PayPalCoreTestActivity.class, "degree", "4670103", "Release Payment");
		((EditText) screen.findViewById(R.id.Amount_EditText)).setText("25.00");
		// The pay button is added in code as the layout's first child, so the test finds it by
		// position, not by id.
		Button pay = (Button) ((LinearLayout) screen.findViewById(R.id.PayPalLayout)).getChildAt(0);
		assertNotNull(pay);
		// With the paid switch off, the tap reports a failure whose message carries the entered
		// amount.
		pay.performClick();
		assertEquals("Payment failed: Payment of 25.00 was not authorised", text(screen.getWindow().getDecorView(), R.id.paypalTextView));

		PayPal.setPaidForTesting(true);
		// The same button is tapped again after the switch is set, and the outcome text starts
		// with the COMPLETED status.
		pay.performClick();
		assertTrue(text(screen.getWindow().getDecorView(), R.id.paypalTextView).startsWith("Payment released: COMPLETED"));
	}
}
