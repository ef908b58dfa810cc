/*
 * Lets the user pick one address from a list the caller passes in, and returns that address as the
 * activity result. The list arrives as a parcelable extra and is bound row by row through a
 * PekingBaseAdapter subclass with a view holder. A tap on a row puts that entry into the result
 * Intent and closes the screen, so the caller must start this activity for a result to receive the
 * choice.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.PekingBaseAdapter;
import com.daldavan.chongqinghandline.model.AddressClass;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.res.ResLoader;

import java.util.ArrayList;

public class SelectAddressActivity extends BaseActivity {

    private ListView listView;
    private ArrayList<AddressClass.BodyBean.MoreAddressBean> moreAddress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put the list under this same key. It is both the adapter's backing list
        // and the lookup source for clicks, so click positions line up with rows.
        moreAddress = getIntent().getParcelableArrayListExtra("moreAddress");
        // The title is left empty, and the third argument is whatever the caller put under
        // ACTIVITY_FROM.
        initAction(1, "", getIntent().getStringExtra(ACTIVITY_FROM));
        listView = new ListView(this);
        listView.setDividerHeight(1);
        listView.setDivider(ResLoader.getDrawable(R.drawable.gray_line));
        addToBase(listView);

        PekingBaseAdapter<AddressClass.BodyBean.MoreAddressBean> addressBeanPekingBaseAdapter = new PekingBaseAdapter<AddressClass.BodyBean.MoreAddressBean>(SelectAddressActivity.this, R.layout.list_item_address, moreAddress) {

            @Override
            protected PekingViewHolder getHolder(View item) {
                // Looks up the row's three text views once and keeps them in a holder, which
                // initData later casts back to read them.
                MyViewHolder myViewHolder = new MyViewHolder();
                myViewHolder.tvName = (TextView) item.findViewById(R.id.tv_address_name);
                myViewHolder.tvPhone = (TextView) item.findViewById(R.id.tv_address_phone);
                myViewHolder.tvAddress = (TextView) item.findViewById(R.id.tv_address);
                return myViewHolder;
            }

            @Override
            protected void initData(AddressClass.BodyBean.MoreAddressBean item, PekingViewHolder holder, int position) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.tvName.setText(item.getName());
                myViewHolder.tvPhone.setText(item.getPhone());
                myViewHolder.tvAddress.setText(item.getAddress());
            }

            class MyViewHolder extends PekingViewHolder {
                TextView tvName, tvPhone, tvAddress;
            }
        };
        listView.setAdapter(addressBeanPekingBaseAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry goes back as a Parcelable under oneAddress. The position indexes
                // moreAddress directly.
                SelectAddressActivity.this.setResult(RESULT_OK, new Intent()
                        .putExtra("oneAddress", moreAddress.get(position)));
                finish();
            }
        });
    }
}
