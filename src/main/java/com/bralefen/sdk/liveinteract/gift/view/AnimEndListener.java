package com.bralefen.sdk.liveinteract.gift.view;

// the name NoticeAnimView uses for NoticeAnimEndListener
class AnimEndListener extends NoticeAnimEndListener {
    AnimEndListener(NoticeAnimView noticeView) {
        super(noticeView);
    }
}
