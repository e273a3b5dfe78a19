package com.pb.mobile.verifier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pb.mobile.verifier.stub.ScannerDevice;

import java.util.concurrent.Callable;

/** What a user does with the app: taps, scans, and waits for the screen to settle. */
final class Drive {

	static void tap(Activity activity, int... viewIds) {
		for (int id : viewIds) {
			activity.findViewById(id).performClick();
		}
	}

	/** Taps the scan button and answers the scanner request with the symbol's bytes. */
	static void scan(Activity activity, int scanButtonId, byte[] symbol) {
		tap(activity, scanButtonId);
		// The scan button must start the scanner for a result. That request is then answered with
		// the symbol's bytes, as if they had been scanned.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, ScannerDevice.scanned(symbol));
	}

	/** Runs the main looper until the condition holds, as background tasks finish. */
	static void until(Callable<Boolean> condition) throws Exception {
		// Background tasks get up to 30 seconds. fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idling the main looper delivers posted results, such as onPostExecute, before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("screen did not settle");
			}
			Thread.sleep(20);
		}
	}

	static boolean shown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	private Drive() {
	}
}
