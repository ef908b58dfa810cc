package com.bralefen.sdk.liveinteract.gift.view;

// the name NoticeAnimView uses for NoticeOffsetUpdateListener
class OffsetUpdateListener extends NoticeOffsetUpdateListener {
    OffsetUpdateListener(NoticeAnimView noticeView) {
        super(noticeView);
    }
}
