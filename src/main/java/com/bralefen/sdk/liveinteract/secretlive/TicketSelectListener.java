package com.bralefen.sdk.liveinteract.secretlive;

// hands the choice made in the sub-dialog on to the chooser's callback
class TicketSelectListener implements TicketInputDialog.TicketListener {
    final SecretLiveChooseDialog dialog;

    TicketSelectListener(SecretLiveChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTicketPriceConfirmed(int price) {
        if (dialog.callBack != null) {
            dialog.callBack.selectTicket(price);
        }
    }
}
