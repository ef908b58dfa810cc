/*
 * Backs a list view from a caller-owned List, inflating one layout resource per row and leaving
 * holder creation and row binding to subclasses through getHolder and initData. getView reuses
 * rows through the view tag. It then maps the row position to a data index, which can be offset by
 * the sign and changePos pair set through setChangePos; that pair also enlarges getCount. The
 * second constructor stores an extra object that subclasses read back with getObj.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class PekingBaseAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    private List<T> list;
    private int resId;
    /**
     * sign is the first row position the offset applies to. changePos is how many extra rows
     * getCount reports, and how far data indices are shifted back from sign onward.
     */
    private int sign = 0;
    private int changePos = 0;
    private T obj;

    public PekingBaseAdapter(Context context, int resId, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.resId = resId;
        this.list = list;
    }

    public PekingBaseAdapter(Context context, int resId, List<T> list, T t) {
        this.inflater = LayoutInflater.from(context);
        this.resId = resId;
        this.list = list;
        this.obj = t;
    }

    public List<T> getDataList(){
        return this.list;
    }

    public T getObj() {
        return obj;
    }

    public void setChangePos(int sign, int changePos){
        this.sign = sign;
        this.changePos = changePos;
    }

    public int[] getChangePos(){
        return new int[]{sign,changePos};
    }

    @Override
    public int getCount() {
        return list.size()+changePos;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PekingViewHolder viewHolder = null;
        if(convertView == null) {
            convertView = inflater.inflate(resId, null);
            viewHolder = getHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (PekingViewHolder) convertView.getTag();
        }

        // Positions from sign onward are shifted back by changePos in the data list
        int pos=position;
        // Example: 5 items, sign 2, changePos 1. getCount is 6, rows 0 and 1 read items 0 and 1,
        // row 2 reads item 1, and row 5 reads item 4.
        if(changePos!=0){
            if(position>=sign){
                pos=position-changePos;
            }
        }
        // Subclasses receive both the data item and the raw row position, not the shifted index.
        initData(list.get(pos),viewHolder,position);
        return convertView;
    }

    protected abstract PekingViewHolder getHolder(View convertView);

    protected abstract void initData(T data,PekingViewHolder viewHolder, int position);

    public class PekingViewHolder{

    }

}
