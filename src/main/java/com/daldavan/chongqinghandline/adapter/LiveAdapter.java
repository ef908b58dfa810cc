/*
 * An expandable list adapter with two fixed groups, each backed by the list stored in the
 * SparseArray under key group position + 1, so group 0 reads key 1 and group 1 reads key 2. Group
 * headers are hidden when their list is absent. Headers otherwise show a label that depends on
 * whether the list is empty. Child rows show an avatar, nickname, formatted push time, title,
 * watch count and a status label. View holders are cached in each row's tag so recycled rows skip
 * the view lookups.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.model.LiveModel;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.roundimg.RoundedImageView;
import com.bralefen.sdk.hjbase.utils.StringUtils;

import java.util.List;

/**
 * 直播回播适配器
 */
public class LiveAdapter extends BaseExpandableListAdapter {


    private final LayoutInflater inflater;
    /**
     * Only keys 1 and 2 are ever read; any other keys in the map are ignored.
     */
    private SparseArray<List<LiveModel.LiveBean>> listSparseArray;

    /**
     *
     * @param context 上下文
     * @param list LiveModel.LiveBean
     */
    public LiveAdapter(Context context, SparseArray<List<LiveModel.LiveBean>> list){
        this.inflater = LayoutInflater.from(context);
        this.listSparseArray = list;
    }

    private void initChildData(ChildViewHolder holder, LiveModel.LiveBean liveBean, boolean isLastChild){
        // The avatar URL is first converted by StringUtils, and the mipmap placeholder is passed
        // along for display.
        PekingImageLoader.displayImage(StringUtils.convertScaleImageUrl(liveBean.getHeadpic()),holder.ivAvater, R.mipmap.ic_avater_place);
        holder.tvNickName.setText(liveBean.getNickname());
        String time = liveBean.getPushTime();
        // Push time is parsed as seconds and scaled to milliseconds, so "1500000000" becomes
        // 1500000000000 ms, formatted as "MM-dd HH:mm". If the text is not a number, the raw
        // string is shown instead.
        try {
            time = Utils.getDateToString(Long.parseLong(time)* 1000, "MM-dd HH:mm");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.tvZhiboTime.setText(time);
        holder.tvZhiboTitle.setText(liveBean.getTitle());
        holder.tvVisiter.setText(liveBean.getWatches());
        // Calling equals on the literal makes a null status fall through to "精彩回放" instead of
        // throwing. Any value other than "1" gets that label.
        holder.tvZhiboStatus.setText("1".equals(liveBean.getStatus()) ? "正在直播": "精彩回放");
    }
    @Override
    public int getGroupCount() {
        // The group count stays 2 whatever the map holds; missing groups are handled by hiding
        // their headers.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing key yields zero children, so the view never asks for rows of that group.
        List<LiveModel.LiveBean> liveBeanList = listSparseArray.get(groupPosition + 1);
        return liveBeanList == null ? 0 : liveBeanList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listSparseArray.get(groupPosition + 1);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<LiveModel.LiveBean> liveBeanList = listSparseArray.get(groupPosition + 1);
        // The child index is not range-checked here; callers must stay below getChildrenCount.
        return liveBeanList ==null ? null: liveBeanList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // the tag is reused.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_expand_group,parent,false);
            holder = getGroupHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Only a missing list hides the header. An empty but present list stays visible with the
        // "暂无" text.
        if(listSparseArray.get(groupPosition + 1) == null || holder== null){
            convertView.setVisibility(View.GONE);
        }else{
            convertView.setVisibility(View.VISIBLE);
            // 第一组不显示间隔区域
            holder.view_space.setVisibility(groupPosition ==0 ? View.GONE: View.VISIBLE);
            // Group 0 and group 1 use separate label pairs, each switching on whether the group
            // has children.
            if(groupPosition == 0) {
                //第一条数据显示正在直播
                holder.tv_content.setText(getChildrenCount(groupPosition)== 0? "暂无直播": "正在直播");
            }else{
                //第二条显示精彩回顾
                holder.tv_content.setText(getChildrenCount(groupPosition) == 0 ? "暂无回顾": "精彩回顾");
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder ;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.list_item_live_play,parent,false);
            holder = getChildHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder) convertView.getTag();
        }
        // This relies on the list existing, which holds because rows are only requested when
        // getChildrenCount is above zero.
        initChildData(holder,listSparseArray.get(groupPosition + 1).get(childPosition),isLastChild);
        return convertView ;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * View lookups happen once per inflated row and are reused through the tag.
     */
    private ChildViewHolder getChildHolder(View view){
        ChildViewHolder holder = new ChildViewHolder();
        holder.ivAvater = (RoundedImageView) view.findViewById(R.id.iv_avatar);
        holder.tvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
        holder.tvZhiboStatus = (TextView) view.findViewById(R.id.tv_zhibo_status);
        holder.tvZhiboTime = (TextView) view.findViewById(R.id.tv_zhibo_time);
        holder.tvZhiboTitle = (TextView) view.findViewById(R.id.tv_zhibo_title);
        holder.tvVisiter = (TextView) view.findViewById(R.id.tv_live_play_visit);
        return holder;
    }
    private GroupViewHolder getGroupHolder(View view){
        GroupViewHolder holder = new GroupViewHolder();
        holder.tv_content = (TextView) view.findViewById(R.id.tv_group_content);
        holder.view_space = view.findViewById(R.id.view_space);
        return holder ;
    }

    /**
     * The header holder caches the label and the spacer that is hidden above the first group.
     */
    private class GroupViewHolder{
        private TextView tv_content;
        private View view_space;
    }
    /**
     * The row holder caches the six views filled by initChildData.
     */
    private class ChildViewHolder {
        private RoundedImageView ivAvater;
        private TextView tvNickName;
        private TextView tvZhiboStatus ;
        private TextView tvZhiboTime ;
        private TextView tvZhiboTitle ;
        private TextView tvVisiter ;
    }
}
