/*
 * Keeps wallet figures in preferences as single strings that join a user id and an amount with an
 * underscore, and reads the balance back only for the matching user.
 */
package com.bralefen.sdk.hjpay.wallet;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.utils.PreferenceManager;

public class WalletBalanceCache {
	/**
	 * Returns 0 for an empty uid, a missing value, another user's value, a value that does not
	 * split into exactly two parts, or an unparsable amount. A stored "42_1500" gives 1500 for uid
	 * "42".
	 */
	public static long getBalance(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return 0;
		}
		String temp = PreferenceManager.getString("key_wallet_balance");
		if (!TextUtils.isEmpty(temp)) {
			String[] strings = temp.split("_");
			if (strings.length == 2) {
				if (uid.equals(strings[0])) {
					try {
						return Long.parseLong(strings[1]);
					} catch (Exception ignore) {
					}
				}
			}
		}
		return 0;
	}

	public static void setBalance(String uid, long balance) {
		PreferenceManager.setString("key_wallet_balance", uid + "_" + balance);
	}

	public static void setBalanceP(String uid, long balance) {
		PreferenceManager.setString("key_wallet_balance_p", uid + "_" + balance);

	}

	public static void setIncome(String uid, long income) {
		PreferenceManager.setString("key_wallet_income", uid + "_" + income);
	}
}
