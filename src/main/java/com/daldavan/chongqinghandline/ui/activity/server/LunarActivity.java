/*
 * Shows today's date, its lunar calendar text and two lists of suitable and unsuitable events.
 * onCreate inflates the layout, adds it to the base container and posts a request with an empty
 * body. onSuccess parses the reply into LunarModel, sets the two date texts, then builds one
 * centred TextView for each entry of the should and avoid arrays and appends it to the matching
 * container. Any exception during this is only logged, so views filled before the failure stay on
 * screen.
 */
package com.daldavan.chongqinghandline.ui.activity.server;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.server.LunarModel;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.google.gson.Gson;

public class LunarActivity extends BaseActivity {
	private TextView tv_today, tv_china_today;
	private LinearLayout ll_should_event, ll_taboo_event;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAction(1, "农历及宜忌", ResLoader.getString(R.string.server));
		init();
		getResponse();
	}

	private void init() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_lunar, null);
		tv_today = (TextView) view.findViewById(R.id.tv_today);
		tv_china_today = (TextView) view.findViewById(R.id.tv_china_today);
		// These two LinearLayouts start empty and receive their children only from onSuccess.
		ll_should_event = (LinearLayout) view.findViewById(R.id.ll_should_event);
		ll_taboo_event = (LinearLayout) view.findViewById(R.id.ll_taboo_event);
		addToBase(view);
	}

	/**
	 * get response by request
	 */
	private void getResponse() {
		OKHttpClient.doPost("http://api.example/getCalendar.php", new BaseModel(new Body()), this, 0);
	}


	@Override
	public void onSuccess(String source, int action) {
		super.onSuccess(source, action);
		try {
			LunarModel lunarModel = new Gson().fromJson(source, LunarModel.class);
			tv_today.setText(lunarModel.getBody().taday);
			tv_china_today.setText(lunarModel.getBody().calendar);
			// Each call appends new views without clearing the container, so a second successful
			// reply would add its entries after the first set. A null array throws here and is
			// caught below.
			for (String date : lunarModel.getBody().should) {
				TextView tv = new TextView(this);
				tv.setText(date);
				// dip2px(8) is passed with COMPLEX_UNIT_PX, so the size is given in pixels already
				// scaled from 8 dp.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dip2px(8));
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setPadding(0, Utils.dip2px(5), 0, 0);
				tv.setTextColor(ResLoader.getColor(R.color.text_black));
				ll_should_event.addView(tv);
			}
			// Same styling as the should list; only the order of the gravity and size calls
			// differs.
			for (String date : lunarModel.getBody().avoid) {
				TextView tv = new TextView(this);
				tv.setText(date);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dip2px(8));
				tv.setPadding(0, Utils.dip2px(5), 0, 0);
				tv.setTextColor(ResLoader.getColor(R.color.text_black));
				ll_taboo_event.addView(tv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
}
