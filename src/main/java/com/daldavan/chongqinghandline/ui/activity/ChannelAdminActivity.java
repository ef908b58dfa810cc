/*
 * Lets the user arrange news channels between a personal grid and one grid per channel group, then
 * saves the result when the screen pauses. initChannelList reads the group names from a preference
 * cache and builds a four-column grid and adapter for each group. These are kept in two maps keyed
 * by group name, which is also each grid's tag and the channel type used to find a channel's home
 * group. Outside edit mode, a tap on the personal grid returns its position to the caller. In edit
 * mode, taps move channels between grids with a short flying-image animation, and isMove lets only
 * one move run at a time.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.ui.fragment.HomeFragment;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;
import com.daldavan.chongqinghandline.utils.widget.gridview.DragGrid;
import com.daldavan.chongqinghandline.utils.widget.gridview.OtherGridView;
import com.daldavan.chongqinghandline.utils.widget.gridview.adapter.DragAdapter;
import com.daldavan.chongqinghandline.utils.widget.gridview.adapter.OtherAdapter;
import com.daldavan.chongqinghandline.utils.widget.gridview.bean.ChannelManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelAdminActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private LinearLayout llChannel;
    private TextView tvEditOrDel;
    private DragGrid dgvRecommend;
    private TextView tvFirstChannelName;
    private DragAdapter recommendAdapter;
    private List<Channel> userChannels;
    /**
     * Both maps use the same keys as names; a channel's getType() must be one of those keys, or
     * the lookups during a move return null.
     */
    private Map<String, OtherGridView> otherGridViewMap;
    private Map<String, OtherAdapter> otherAdapterMap;
    private List<String> names;
    /**
     * Set at the start of a tap and cleared when a move's animation ends; while it is true,
     * further item clicks are ignored.
     */
    private boolean isMove = false;
    /**
     * Edit mode, toggled by tvEditOrDel; it decides whether a tap on the personal grid selects a
     * channel or moves it.
     */
    private boolean canEdit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 2 hides the bar icons; init then shows the second right icon again as the close
        // button.
        initAction(2, "频道管理", "");
        init();
    }

    private void init() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_channel_admin, null);
        ivActionRightTwo.setVisibility(View.VISIBLE);
        ivActionRightTwo.setImageResource(R.mipmap.ic_black_close);
        int padding = Utils.dip2px(5);
        ivActionRightTwo.setPadding(padding, padding, padding, padding);
        ivActionRightTwo.setOnClickListener(this);
        tvEditOrDel = (TextView) view.findViewById(R.id.tvEditOrDel);
        dgvRecommend = (DragGrid) view.findViewById(R.id.dgvRecommend);
        tvFirstChannelName = (TextView) view.findViewById(R.id.tvFirstChannelName);
        llChannel = (LinearLayout) view.findViewById(R.id.llChannel);
        tvEditOrDel.setOnClickListener(this);
        addToBase(view);
        // Must run before the DragAdapter is built, because it loads userChannels.
        initChannelList();
        recommendAdapter = new DragAdapter(this, userChannels);
        try {
            // selectedChannel defaults to -1, so without the extra get(-1) throws and the catch
            // leaves nothing marked as selected.
            if (getIntent() != null)
                recommendAdapter.setSelectedPosition(userChannels.get(getIntent().getIntExtra("selectedChannel", -1)).getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dgvRecommend.setAdapter(recommendAdapter);
        dgvRecommend.setOnItemClickListener(this);
    }

    private void initChannelList() {
        otherGridViewMap = new HashMap<>();
        otherAdapterMap = new HashMap<>();
        // The list fetched with "1" fills the personal grid; each group grid below is filled with
        // the list fetched with "0" and that group's name.
        userChannels = ChannelManage.getManage().getUserChannel("1");
        // The cached names set both the order of the groups on screen and the order used when
        // saving in onPause.
        names = (List<String>) PrefController.loadObject2("Peking_cache", "channel_names");
        boolean isFirst = true;
        for (String name : names) {
            // The first group reuses the header already in the layout; each later group gets an
            // inflated title view above its grid.
            if (!isFirst) {
                View titleView = LayoutInflater.from(this).inflate(R.layout.channel_title, null);
                TextView tvTitle = (TextView) titleView.findViewById(R.id.tvTitle);
                tvTitle.setText(name);
                llChannel.addView(titleView);

            } else {
                tvFirstChannelName.setText(name);
                isFirst = false;
            }
            OtherGridView otherGridView = new OtherGridView(this);
            otherGridView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // onItemClick reads this tag back to find which group a tapped channel came from.
            otherGridView.setTag(name);
            otherGridView.setHorizontalSpacing(Utils.dip2px(7));
            otherGridView.setVerticalSpacing(Utils.dip2px(7));
            otherGridView.setNumColumns(4);
            otherGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // Copied into a new ArrayList, so adding or removing items in this adapter changes
            // only this copy.
            List<Channel> temp = new ArrayList<>();
            temp.addAll(ChannelManage.getManage().getUserChannel("0", name));
            OtherAdapter otherAdapter = new OtherAdapter(this, temp);
            otherAdapterMap.put(name, otherAdapter);
            otherGridView.setAdapter(otherAdapter);
            otherGridView.setOnItemClickListener(this);
            otherGridViewMap.put(name, otherGridView);
            llChannel.addView(otherGridView);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionRightTwo:
                this.finish();
                break;
            case R.id.tvEditOrDel:
                // Sets the adapter's edit flag and the button label together, then redraws;
                // canEdit flips afterwards, so it always matches the adapter.
                if (canEdit) {
                    recommendAdapter.setEdit(false);
                    tvEditOrDel.setText("编辑");
                    recommendAdapter.notifyDataSetChanged();
                } else {
                    recommendAdapter.setEdit(true);
                    tvEditOrDel.setText("完成");
                    recommendAdapter.notifyDataSetChanged();
                }
                canEdit = !canEdit;
                break;
        }
    }

    @Override
    protected void onPause() {
        // Saving runs on every pause, including the one before finish. It replaces all stored
        // channels with the personal grid's list followed by each group's list, in names order.
        super.onPause();
        try {
            HomeFragment.changeTab = true;
            ChannelManage.getManage().deleteAllChannel();
            List<Channel> channels = new ArrayList<>();
            channels.addAll(recommendAdapter.getChannnelLst());
            for (String name : names) {
                channels.addAll(otherAdapterMap.get(name).getChannnelLst());
            }
            ChannelManage.getManage().saveChannel(channels);
            // setInterest runs 200 ms later on the main-thread handler, after the new list has
            // been saved.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    OKHttpClient.setInterest();
                }
            }, 200);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // The flag is set before the branches below, so only one tap is handled until an
        // animation's end clears it.
        if (isMove) return;
        isMove = true;
        if (parent.getId() == R.id.dgvRecommend) {
            if (!canEdit) {
                // Outside edit mode, the tapped index is returned as selTab and the screen closes.
                setResult(Activity.RESULT_OK, new Intent().putExtra("selTab", position));
                ChannelAdminActivity.this.finish();
                return;
            }
            // The first three personal channels are fixed and cannot be moved out.
            // isMove is cleared before returning so later taps are still handled.
            if (position < DragAdapter.FIXED_COUNT) { isMove = false; return; }
            // A bitmap snapshot of the tapped cell is what flies; the real cell stays until the
            // adapter removes it.
            final ImageView moveUserImageView = getView(view);
            if (moveUserImageView != null) {
                TextView newTextView = (TextView) view.findViewById(R.id.tvName);
                final int[] startLocation = new int[2];
                newTextView.getLocationInWindow(startLocation);
                // The channel's type names its home group, so it goes back to the grid it came
                // from.
                final Channel channel = ((DragAdapter) parent.getAdapter()).getItem(position);
                final OtherAdapter otherAdapter = otherAdapterMap.get(channel.getType());
                final OtherGridView otherGridView = otherGridViewMap.get(channel.getType());
                // The appended item stays hidden in the target grid until the animation lands on
                // its slot.
                otherAdapter.setVisible(false);
                channel.setSelected(0);
                otherAdapter.addItem(channel);
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                            MoveAnim(moveUserImageView, startLocation, endLocation, channel,
                                    ChannelAdminActivity.this.dgvRecommend);
                            // setRemove only marks the position; the item is removed in the
                            // animation's end callback.
                            recommendAdapter.setRemove(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 50L);
            }
        } else {
            final ImageView moveOtherImageView = getView(view);
            if (moveOtherImageView != null) {
                TextView newTextView = (TextView) view.findViewById(R.id.tvName);
                final int[] startLocation = new int[2];
                newTextView.getLocationInWindow(startLocation);
                final Channel channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
                recommendAdapter.setVisible(false);
                channel.setSelected(1);
                recommendAdapter.addItem(channel);
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            dgvRecommend.getChildAt(dgvRecommend.getLastVisiblePosition()).getLocationInWindow(endLocation);
                            // The tag set in initChannelList identifies the source group.
                            String type = (String) parent.getTag();
                            OtherGridView otherGridView = otherGridViewMap.get(type);
                            OtherAdapter otherAdapter = otherAdapterMap.get(type);
                            MoveAnim(moveOtherImageView, startLocation, endLocation, channel, otherGridView);
                            otherAdapter.setRemove(position);
                        } catch (Exception e) {
                        }
                    }
                }, 50L);
            }
        }
    }

    /**
     * Floats a copy of the tapped cell over the whole window and slides it from startLocation to
     * endLocation over 300 ms. The type of clickGridView gives the direction: a DragGrid means a
     * move from the personal grid to a group.
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final Channel moveChannel, final GridView clickGridView) {
        isMove = true;
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        // A new full-window LinearLayout is added to the decor view for each move, so the flying
        // view can be placed by margins above all other content.
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // No fill-after: the flying view is removed at the end, and the real item is revealed in
        // its place.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // On landing, the flying view is dropped, the new item is shown in the destination
            // adapter, the marked item is removed from the source, and then the next move is
            // allowed.
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
                OtherAdapter otherAdapter = otherAdapterMap.get(moveChannel.getType());
                if ((clickGridView instanceof DragGrid)) {
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    recommendAdapter.remove();
                } else {
                    recommendAdapter.setVisible(true);
                    recommendAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }

                isMove = false;
            }
        });
    }

    /**
     * Places the view with left and top margins equal to initLocation; the overlay fills the
     * window, so the margins act as window coordinates.
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    private ViewGroup getMoveViewGroup() {
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * 重写onKeyDown()方法，拦截手机Back键，实现相同的效果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same close button, so onPause still saves the arrangement.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ivActionRightTwo.performClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private ImageView getView(View view) {
        // Drops any stale cache first so the snapshot shows the cell as it is now; the bitmap is
        // created before the cache is disabled, because disabling releases it.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }
}
