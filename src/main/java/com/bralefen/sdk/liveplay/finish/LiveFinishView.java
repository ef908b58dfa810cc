/*
 * Shows the end-of-broadcast card. It inflates a layout into itself and keeps the avatar,
 * nickname, watch-count and description views. Taps on the go-to-square button go to one
 * FinishListener. Callers fill the card through bindAuthor and setFinishDesc after construction,
 * and a later setFinishViewListener call replaces the earlier listener.
 */
package com.bralefen.sdk.liveplay.finish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.liveplay.R;

public class LiveFinishView extends LinearLayout implements View.OnClickListener {

    private ImageView headerImage;
    private TextView nicknameView;
    private TextView watchNumView;
    private TextView descView;
    private FinishListener listener;

    public void setFinishViewListener(FinishListener listener) {
        this.listener = listener;
    }

    public LiveFinishView(Context context) {
        super(context);
        initView(context);
    }

    public LiveFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveFinishView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor runs this once, so the view fields are set before any bind call; a field
     * stays null if the layout has no view with that id, and the null checks below allow for that.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hj_ui_liveplay_play_finish, this);
        headerImage = (ImageView) findViewById(R.id.img_header);
        nicknameView = (TextView) findViewById(R.id.tv_name);
        watchNumView = (TextView) findViewById(R.id.tv_watch_num);
        descView = (TextView) findViewById(R.id.tv_finish_desc);
        findViewById(R.id.tv_go_square).setOnClickListener(this);
    }

    /**
     * author must not be null, since its fields are read without a check. Passing -1 as watch_num
     * leaves the count text as it was: bindAuthor(a, -1) updates only the avatar and the name.
     */
    public void bindAuthor(AuthorBean author, int watch_num) {
        if (headerImage != null) {
            ImageHelper.displayImage(author.avatar, headerImage);
        }
        if (nicknameView != null) {
            nicknameView.setText(author.nickname);
        }
        if (watchNumView != null && watch_num != -1) {
            watchNumView.setText(getContext().getString(R.string.hj_ui_liveplay_liveplay_watch_num,
                    watch_num));
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap is ignored.
        if (v.getId() == R.id.tv_go_square && listener != null) {
            listener.onGoSquare();
        }
    }

    public void setFinishDesc(String desc) {
        if (descView != null) {
            descView.setText(desc);
        }
    }

    public interface FinishListener {
        void onGoSquare();
    }
}
