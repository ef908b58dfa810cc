package com.bralefen.sdk.liveinteract.gift.view;

// the name NoticeAnimView uses for NoticeAnimStartListener
class AnimStartListener extends NoticeAnimStartListener {
    AnimStartListener(NoticeAnimView noticeView) {
        super(noticeView);
    }
}
