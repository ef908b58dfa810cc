/*
 * Click listener for one topic tag; on click it removes every "#" from the topic, so "#abc#"
 * becomes "abc", before calling the header's onTopicClick.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.view.View;

class VideoTopicClickListener implements View.OnClickListener {

    final DetailVideoHeader header;

    final String topic;

    VideoTopicClickListener(DetailVideoHeader header, String topic) {
        this.header = header;
        this.topic = topic;
    }

    @Override
    public void onClick(View view) {
        header.onTopicClick(topic.replaceAll("#", ""));
    }
}
