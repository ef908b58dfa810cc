/*
 * Live validation for the packet-count field: it shows the over-limit tip and selects the count
 * row when the count exceeds 100. It then repeats the amount-versus-count check that
 * AmountTextWatcher makes, so the account row stays current whichever field is edited.
 */
package com.bralefen.sdk.liveinteract.gift.redpacket;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.math.BigInteger;

class PacketNumTextWatcher implements TextWatcher {
    final GroupRedPacketFrament fragment;

    PacketNumTextWatcher(GroupRedPacketFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s.toString())) {
            fragment.limitTipText.setVisibility(View.INVISIBLE);
            fragment.packetNumLayout.setSelected(false);
        } else if (new BigInteger(s.toString()).compareTo(BigInteger.valueOf(100)) > 0) {
            fragment.packetNumLayout.setSelected(true);
            fragment.limitTipText.setVisibility(View.VISIBLE);
        } else {
            fragment.packetNumLayout.setSelected(false);
            fragment.limitTipText.setVisibility(View.INVISIBLE);
        }
        // Unlike the amount watcher, an empty field here leaves the account row unchanged; leading
        // zeros need no stripping because BigInteger parses "05" as 5.
        if (!TextUtils.isEmpty(fragment.amountEdit.getText().toString()) && !TextUtils.isEmpty(fragment.packetNumEdit.getText().toString())) {
            BigInteger mAmount = new BigInteger(fragment.amountEdit.getText().toString());
            BigInteger minAmountNeeded = new BigInteger(fragment.packetNumEdit.getText().toString());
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
