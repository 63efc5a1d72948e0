// Stand-in for the carrier billing service, which is not part of this build. It answers every
// pay code unpaid, on the main thread as the service would; only a test's own call to setPaid
// makes it answer paid.
package com.bralanix.game.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralanix.game.dialog.Dialogs;

public class PaymentManager {

	public enum PayChannel {
		PAY_BY_CMCCMM
	}

	private static boolean paid = false;

	public static void init(Context context) {
	}

	public static void pay(Context context, final Dialogs.DialogCallback callback, final String payCode, PayChannel channel) {
		final boolean result = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onAction(payCode, result);
			}
		});
	}

	/** For tests only; the app never calls it. */
	public static void setPaid(boolean value) {
		paid = value;
	}
}
