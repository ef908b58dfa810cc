/*
 * Shows an array of option labels and colours the selected ones red. Selected positions are kept
 * in choiseList; setCheckPosition updates it and redraws. When adapterType is the interests type,
 * positions accumulate and 0 acts as an entry that excludes all others; any other type keeps
 * exactly one position. The constructor selects position 0 before any type can be set, so a new
 * adapter starts with only 0 chosen.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.utils.ViewUtils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter {
	private Context context;
	private int layoutId;
	private String [] channelList;
	private List<Integer> choiseList;
	private String adapterType;

	public FilterAdapter(Context context, @LayoutRes int layoutId,String [] channelList) {
		this.context = context;
		this.layoutId = layoutId;
		this.channelList = channelList;
		choiseList = new ArrayList<Integer>();
		setCheckPosition(0);
	}

	public List<Integer> getChoiseList() {
		return choiseList;
	}

	public String [] getChannelList(){
		return channelList;
	}

	public String getAdapterType() {
		return adapterType;
	}

	public void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}

	/**
	 * Worked example in the interests mode: [0], then choosing 3 gives [3], choosing 5 gives [3,
	 * 5], and choosing 0 again resets to [0]. Negative positions change nothing in that mode.
	 */
	public void setCheckPosition(int position){
		if("兴趣爱好".equals(adapterType)){
			if(position == 0){
				choiseList.clear();
				choiseList.add(0);
			}else if(position >0){
				// The cast to Integer makes remove delete the value 0 rather than the element at
				// index 0.
				choiseList.remove((Integer)0);
				choiseList.add(position);
			}
		}else{
			choiseList.clear();
			choiseList.add(position);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array gives an empty list instead of a NullPointerException.
		return channelList == null ? 0 : channelList.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no colour or text
		// from another row can carry over.
		convertView = LayoutInflater.from(context).inflate(layoutId, null);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name_filter);
		// Positions in choiseList are drawn red; all others use the text_black resource colour.
		tvName.setTextColor(choiseList.contains(position)?Color.RED: ResLoader.getColor(R.color.text_black));
		ViewUtils.adjustTvTextSize(tvName,tvName.getMeasuredWidth(),channelList[position]);
		tvName.setText(channelList[position]);
		return convertView;
	}
}
