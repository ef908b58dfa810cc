/*
 * Keeps a list of checked strings beside the adapter's data and draws rows from it.
 * setCheckPosition toggles a string in that list and refreshes, initData marks each row from it,
 * and getCheckPosition reads it back. Strings are compared by equals, so equal items in the data
 * share one checked state.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选列表: 每行显示一个字符串, setCheckPosition 切换该项的勾选状态.
 */
public class CheckAdapter extends PekingBaseAdapter<String> {
    private ViewHolder holder;
    private List<String> checked = new ArrayList<>();

    public CheckAdapter(Context context, int itemViewRes, List<String> dataList) {
        super(context, itemViewRes, dataList);
    }

    /**
     * @return 已勾选的项, 按列表顺序
     */
    public List<String> getCheckPosition() {
        // Walks the data rather than the checked list. The result therefore follows row order,
        // leaves out checked strings no longer in the data, and repeats a string that occurs twice
        // in the data.
        List<String> result = new ArrayList<>();
        for (String item : getDataList()) {
            if (checked.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public void setCheckPosition(String item) {
        // remove returns true when the item was checked, which unchecks it; otherwise the item is
        // added.
        if (!checked.remove(item)) {
            checked.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    protected PekingViewHolder getHolder(View view) {
        holder = new ViewHolder();
        // find returns the first match in a depth-first walk. A CheckBox is itself a TextView, so
        // the layout's order decides which view is taken.
        holder.tvName = find(view, TextView.class);
        holder.checkable = find(view, Checkable.class);
        if (holder.checkable instanceof View) {
            // 勾选由列表的点击事件处理
            ((View) holder.checkable).setClickable(false);
            ((View) holder.checkable).setFocusable(false);
        }
        return holder;
    }

    @Override
    protected void initData(String data, PekingViewHolder holder, int position) {
        this.holder = (ViewHolder) holder;
        boolean isChecked = checked.contains(data);
        if (this.holder.tvName != null) {
            this.holder.tvName.setText(data);
        }
        if (this.holder.checkable != null) {
            this.holder.checkable.setChecked(isChecked);
        } else if (this.holder.tvName != null) {
            this.holder.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    isChecked ? android.R.drawable.checkbox_on_background : 0, 0);
        }
    }

    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private class ViewHolder extends PekingViewHolder {
        private TextView tvName;
        private Checkable checkable;
    }
}
