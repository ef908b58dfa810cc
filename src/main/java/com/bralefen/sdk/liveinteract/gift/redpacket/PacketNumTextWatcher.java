package com.bralefen.sdk.liveinteract.gift.redpacket;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class PacketNumTextWatcher implements TextWatcher {
    final GroupRedPacketFrament fragment;

    PacketNumTextWatcher(GroupRedPacketFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (TextUtils.isEmpty(charSequence.toString())) {
            fragment.limitTipText.setVisibility(View.INVISIBLE);
            fragment.packetNumLayout.setSelected(false);
        } else if (Integer.valueOf(Integer.parseInt(charSequence.toString())) > 100) {
            fragment.packetNumLayout.setSelected(true);
            fragment.limitTipText.setVisibility(View.VISIBLE);
        } else {
            fragment.packetNumLayout.setSelected(false);
            fragment.limitTipText.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(fragment.amountEdit.getText().toString()) && !TextUtils.isEmpty(fragment.packetNumEdit.getText().toString())) {
            Long mAmount = Long.parseLong(fragment.amountEdit.getText().toString());
            Long minAmountNeeded = Long.parseLong(fragment.packetNumEdit.getText().toString());
            if (mAmount < minAmountNeeded) {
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
