/*
 * Live validation for the red-packet amount field: on each edit it compares the typed amount with
 * the packet count in the same fragment, selects the fragment's account row when the amount is
 * smaller, and clears it when either field is empty.
 */
package com.bralefen.sdk.liveinteract.gift.redpacket;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.math.BigInteger;

class AmountTextWatcher implements TextWatcher {
    final GroupRedPacketFrament fragment;

    AmountTextWatcher(GroupRedPacketFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = s.toString();
        // Strips leading zeros but keeps one character, so "007" becomes "7" and "000" becomes
        // "0".
        while (true) {
            if (content.startsWith("0") && content.length() > 1) {
                content = content.substring(1, content.length());
            } else {
                break;
            }
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(fragment.packetNumEdit.getText().toString())) {
            fragment.accountLayout.setSelected(false);
        } else {
            BigInteger mAmount = new BigInteger(content);
            BigInteger minAmountNeeded = new BigInteger(fragment.packetNumEdit.getText().toString());
            // Example: an amount of 5 with 10 packets gives 5 < 10, so the row is selected; an
            // amount of 10 or more clears it.
            if (mAmount.compareTo(minAmountNeeded) < 0) {
                fragment.accountLayout.setSelected(true);
            } else {
                fragment.accountLayout.setSelected(false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
