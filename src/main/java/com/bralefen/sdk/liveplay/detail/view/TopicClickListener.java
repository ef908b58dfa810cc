/*
 * When tapped, passes the stored topic to the owner's onTopicSelected with every # removed; for
 * example, #news# becomes news.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.view.View;

class TopicClickListener implements View.OnClickListener {

    final PictureHeaderView owner;

    final String topic;

    TopicClickListener(PictureHeaderView owner, String topic){
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        owner.onTopicSelected(topic.replaceAll("#", ""));
    }
}
