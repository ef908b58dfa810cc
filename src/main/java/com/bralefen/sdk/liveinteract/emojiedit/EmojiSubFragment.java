/*
 * Lays out one page of emoji as a grid of at most 3 rows by 7 columns inside a RelativeLayout,
 * placing each item by absolute margins. setData copies the items and builds the grid from the
 * screen width and the pager height resource, and a configuration change rebuilds it. Items whose
 * text equals delete, ignoring case, become a button; all others become EmojiconTextView cells,
 * and both forward clicks to the listener set by SetListener.
 */
package com.bralefen.sdk.liveinteract.emojiedit;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.emoji.EmojiconTextView;
import com.bralefen.sdk.liveinteract.emoji.EmojiItem;

import java.util.Arrays;

public class EmojiSubFragment extends RelativeLayout implements EmojiParentFragment.EmojiFragmentStub {
    public static interface EmojiSubFragmentListenner{
        void onClickItem(View v, EmojiItem ei);
    }

    private static final int m_n_emoticon_row = 3;
    private static final int m_n_emoticon_col = 7;
    private static final int m_n_emoticon_size = 25;
    /**
     * Public and mutable, so changing it changes which item text the grid turns into the delete
     * button.
     */
    public static String g_str_delete = "delete";
    private int m_n_group_index = 0;
    private int m_n_group_num = 0;
    private int m_n_member_index = 0;
    private EmojiItem[] mData;


    EmojiSubFragmentListenner m_listenner = null;
    public void SetListener(EmojiSubFragmentListenner _listenner){
        m_listenner = _listenner;
    }


    public EmojiSubFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmojiSubFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiSubFragment(Context context) {
        super(context);
    }

    public void setData(EmojiItem[] data) {
        // toArray into an array of the exact length copies the references, so later changes to the
        // caller's array do not alter this page.
        mData = Arrays.asList(data).toArray(new EmojiItem[data.length]);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int height = getResources().getDimensionPixelSize(R.dimen.hj_ui_emojicon_pager_height);
        // Usable width is the screen width less 12 dp.
        final int width = metrics.widthPixels - (int)(12 * metrics.density);
        IniEmoticonView(this, width, height);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int height = getResources().getDimensionPixelSize(R.dimen.hj_ui_emojicon_pager_height);
        final int width = metrics.widthPixels - (int)(12 * metrics.density);
        IniEmoticonView(this, width, height);
    }


    private void IniEmoticonView(ViewGroup Panel, int _n_width, int _n_height) {
        // Nothing is drawn before setData has supplied items.
        if(null == mData) return;

        // Clearing first keeps a rebuild from stacking a second grid on top of the old one.
        Panel.removeAllViews();
        EmojiconTextView contain = null;
        Button delete_contain = null;

        int n_max_row_size = _n_height / m_n_emoticon_row;
        int n_max_col_size = _n_width / m_n_emoticon_col;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int motion_size = (int) (m_n_emoticon_size * dm.density);    // 实际显示尺寸

        // The offsets centre each fixed-size cell within its slot. Example at density 2 on a 1080
        // px screen: width 1056, slot 1056 / 7 = 150, cell 25 * 2 = 50, offset 50; column 2 gets
        // leftMargin 2*50 + 50*2*2 + 50 = 350, i.e. slot start 300 plus 50.
        int _n_x_off = (n_max_col_size - motion_size) / 2;
        int _n_y_off = (n_max_row_size - motion_size) / 2;
        RelativeLayout.LayoutParams lp = null;

        for (int n_row = 0; n_row < m_n_emoticon_row; ++n_row) {
            for (int n_col = 0; n_col < m_n_emoticon_col; ++n_col) {
                lp = new RelativeLayout.LayoutParams(motion_size, motion_size);
                lp.leftMargin = n_col * motion_size + _n_x_off * n_col * 2 + _n_x_off;
                lp.topMargin = n_row * motion_size + _n_y_off * n_row * 2 + _n_y_off;
                // Items fill row by row, so index = row * 7 + col; item 9 sits at row 1, column 2.
                int n_data_index = n_row * m_n_emoticon_col + n_col;

                // The break leaves only the column loop, but every later row yields even larger
                // indices, so no cell is added past the last item; items beyond the 21st are never
                // shown.
                if (n_data_index >= mData.length)
                    break;

                final EmojiItem item = mData[n_data_index];

                if (item.getText().equalsIgnoreCase(g_str_delete)) {
                    delete_contain = new Button(getContext());
                    delete_contain.setBackgroundResource(R.drawable.hj_ui_btn_emoji_delete);
                    delete_contain.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (m_listenner != null)
                                m_listenner.onClickItem(v, item);
                        }
                    });
                    Panel.addView(delete_contain, lp);
                } else {
                    contain = new EmojiconTextView(getContext());
                    contain.setEmojiconSize(motion_size);
                    // The text goes through EmojiconTextView's setText override, which converts it
                    // to spans.
                    contain.setText(item.getText());
                    contain.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (m_listenner != null)
                                m_listenner.onClickItem(v, item);
                        }
                    });
                    Panel.addView(contain, lp);
                }

            }
        }
    }

    @Override
    public int GetGroupIndex() {
        return m_n_group_index;
    }

    @Override
    public int GetGroupMemberCount() {
        return m_n_group_num;
    }

    @Override
    public int GetMemberIndexInGroup() {
        return m_n_member_index;
    }

    @Override
    public Object SetGroupMemberCountAndGroupIndexAndMemberIndexInGroup(int n_group_num, int n_group_index, int n_member_index) {
        m_n_group_index = n_group_index;
        m_n_group_num = n_group_num;
        m_n_member_index = n_member_index;
        return this;
    }
}
