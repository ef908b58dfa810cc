package com.bralefen.sdk.liveinteract.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.R;

/**
 * The chat area: the fading chat list and, while the reader has scrolled up, a tip that new rows came
 * in; a tap on the tip goes back to the newest row.
 */
public class GradualLayout extends RelativeLayout implements View.OnClickListener {
    GradualListView listView;
    View unreadTip;
    int unreadCount = 0;

    public GradualLayout(Context context) {
        super(context);
        init(context);
    }

    public GradualLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.hj_ui_live_interact_gradual_layout, this);
        listView = (GradualListView) findViewById(R.id.gradual_list);
        unreadTip = findViewById(R.id.unread_tip);
        if (unreadTip != null) {
            unreadTip.setVisibility(View.GONE);
            unreadTip.setOnClickListener(this);
        }
        if (listView != null) {
            listView.setScrollToEndListener(new GradualLayoutListener(this));
        }
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    // a row was added: counted as unread while the reader is not at the end
    public void onNewMessage() {
        if (listView != null && !listView.isAtEnd()) {
            unreadCount++;
            if (unreadTip != null) {
                unreadTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        unreadCount = 0;
        v.setVisibility(View.GONE);
        if (listView != null && listView.getAdapter() != null) {
            listView.setTranscriptMode(GradualListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            listView.setSelection(listView.getAdapter().getCount() - 1);
        }
    }
}
