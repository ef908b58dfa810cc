package com.bralefen.sdk.liveinteract.gift.view;

// the name NoticeAnimView uses for NoticeFloatXUpdateListener
class FloatXUpdateListener extends NoticeFloatXUpdateListener {
    FloatXUpdateListener(NoticeAnimView noticeView) {
        super(noticeView);
    }
}
