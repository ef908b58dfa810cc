package com.bralefen.sdk.liveinteract.gift.view;

// the name NoticeAnimView uses for NoticeIntXUpdateListener
class IntXUpdateListener extends NoticeIntXUpdateListener {
    IntXUpdateListener(NoticeAnimView noticeView) {
        super(noticeView);
    }
}
