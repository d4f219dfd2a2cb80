// Stand-in for the online pay channel (a billing service) behind the pay screen. No payment is
// made: every payment is answered "not paid". The answer comes on the main looper, as a channel's
// callback would.
package com.onlinepay;

import android.os.Handler;
import android.os.Looper;

public class OnlinePay {
	public interface Callback {
		/** paid is true only when the channel took the money; msg says why not otherwise. */
		void onPayResult(String orderId, boolean paid, String msg);
	}

	/** Asks the channel to take amount (yuan, as text) for the order. */
	public static void pay(final String orderId, String amount, final Callback callback) {
		final String msg = isAmount(amount) ? "未支付" : "支付金额无效";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(orderId, false, msg);
			}
		});
	}

	private static boolean isAmount(String amount) {
		try {
			return amount != null && Double.parseDouble(amount) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
