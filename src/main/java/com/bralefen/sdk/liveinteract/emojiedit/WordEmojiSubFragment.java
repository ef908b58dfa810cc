/*
 * Lays out up to nine emoji images as a 3×3 grid of absolutely positioned cells inside this
 * RelativeLayout and reports a tap on any cell to a listener. setData copies the given array and
 * builds the grid, and onConfigurationChanged rebuilds it from the current screen metrics. Each
 * cell is the pager height divided by the row count and the screen width less 12 dp divided by the
 * column count. The group and member index fields are only stored and returned through the
 * EmojiFragmentStub methods and take no part in layout.
 */
package com.bralefen.sdk.liveinteract.emojiedit;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.R;

import java.io.Serializable;
import java.util.Arrays;

public class WordEmojiSubFragment extends RelativeLayout implements EmojiParentFragment.EmojiFragmentStub {

    /**
     * The grid size caps how many entries appear: a cell's index is col + row * 3, so only the
     * first nine array entries can be shown and any extra entries are ignored.
     */
    private static final int m_n_emoticon_row = 3;
    private static final int m_n_emoticon_col = 3;
    private FaceIDString[] mData;
    /**
     * Read at click time, so a listener set after setData still receives taps; while it is null,
     * taps do nothing.
     */
    WordEmojiSubFragmentListenner m_listenner = null;
    /**
     * These three values are written together only by
     * SetGroupMemberCountAndGroupIndexAndMemberIndexInGroup and are read back through the stub
     * getters.
     */
    private  int m_n_group_index = 0;         // group index
    private  int m_n_group_num = 0;           // group num
    private  int m_n_member_index = 0;        // member index in group
    public WordEmojiSubFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void SetListener(WordEmojiSubFragmentListenner listenner)
    {
        m_listenner = listenner;
    }

    public WordEmojiSubFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WordEmojiSubFragment(Context context) {
        super(context);

    }
    public void setData(FaceIDString[] data) {

        // Produces a separate array of the same length, so later reassignment of slots in the
        // caller's array does not change what this view shows; the element objects themselves are
        // shared, and a null array throws here before any layout work.
        mData = Arrays.asList(data).toArray(new FaceIDString[data.length]);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        int n_Height = getResources().getDimensionPixelSize(R.dimen.hj_ui_emojicon_pager_height);

        // Worked example: 1080 px wide at density 3 gives 1080 - 36 = 1044 px, so each of the
        // three columns is 348 px wide.
        int n_Width = displayMetrics.widthPixels - (int)(displayMetrics.density * 12);
        IniEmoticonView(this,n_Width,n_Height);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the metrics again so that a rotation, which changes widthPixels, rebuilds the grid
        // at the new width.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        int n_Height = getResources().getDimensionPixelSize(R.dimen.hj_ui_emojicon_pager_height);

        int n_Width = displayMetrics.widthPixels - (int)(displayMetrics.density * 12);
        IniEmoticonView(this,n_Width,n_Height);
    }

    private void IniEmoticonView(ViewGroup viewGroup ,int n_Width,int n_height)
    {
        {
            // Before setData has run there is nothing to draw, so the layout is left as it is.
            if(mData == null) return;
            // Clearing first keeps a rebuild from stacking a second set of image views on the
            // first.
            viewGroup.removeAllViews();

            // Integer division drops the remainder: a 301 px height gives 100 px rows, which
            // leaves 1 px unused at the bottom.
            int n_sub_height = n_height / m_n_emoticon_row;
            int n_sub_width = n_Width / m_n_emoticon_col;
            float density = getResources().getDisplayMetrics().density;

            for(int row_index = 0; row_index < m_n_emoticon_row; row_index++)
                for(int col_index = 0; col_index < m_n_emoticon_col; col_index++)
                {
                    ImageView image_view = new ImageView(getContext());
                    LayoutParams image_view_layout_params = new LayoutParams(n_sub_width,n_sub_height);
                    // Margins measured from the parent's top-left corner, with no relative rules,
                    // place each cell at its grid position.
                    image_view_layout_params.leftMargin = col_index * n_sub_width;
                    image_view_layout_params.topMargin = row_index * n_sub_height;
                    // Row-major order, for example row 1 and column 2 give index 2 + 1 * 3 = 5.
                    int n_id_index = col_index + row_index * m_n_emoticon_col;
                    if( n_id_index < mData.length){
                        // Captured by the click listener below, so each cell reports its own entry
                        // rather than the last one built.
                        FaceIDString emoj = mData[n_id_index];
                        image_view.setImageResource( emoj.n_face_id);
                        image_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(m_listenner != null)
                                    m_listenner.onClickItem(v, emoj);
                            }
                        });

                        viewGroup.addView(image_view,image_view_layout_params);
                    }
                    else
                        break;}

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
    public Object SetGroupMemberCountAndGroupIndexAndMemberIndexInGroup(int n_group_count,int n_group_index,int n_member_index)
    {
        m_n_group_index = n_group_index;
        m_n_group_num = n_group_count;
        m_n_member_index = n_member_index;
        // Returns this view itself as the stub object after the three values are stored.
        return this;
    }


    /**
     * Serializable pair of a drawable resource id, which the grid sets on the cell image, and a
     * text that this class never reads.
     */
    public static class FaceIDString implements Serializable
    {
        public int n_face_id;
        public String str_text;
    }
    /**
     * Receives the tapped cell view and the FaceIDString that the cell was built from.
     */
    public interface WordEmojiSubFragmentListenner
    {
        void onClickItem(View view, FaceIDString str);
    }
}
