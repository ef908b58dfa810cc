/*
 * Shows the current car-restriction week: a date range, a mode label and a list of entries.
 * onCreate builds the view and posts a request. onSuccess parses the reply with Gson and fills all
 * three parts from its body. Any failure in that chain, whether a parse error, a missing body or a
 * non-numeric time, is caught, logged and reported with a short toast.
 */
package com.daldavan.chongqinghandline.ui.activity.server;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.LimitAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.server.LimitModel;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LimitActivity extends BaseActivity {
	private TextView tvWeekTime, tvLimitMood;
	private ListView lvLimitContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAction(1, "限行尾号", ResLoader.getString(R.string.server));
		init();
		getResponse();
	}

	private void init() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_limit, null);
		tvWeekTime = (TextView) view.findViewById(R.id.tv_week_time);
		tvLimitMood = (TextView) view.findViewById(R.id.tv_limit_mood);
		// The ListView is looked up by an id named like a text view; the cast means the layout
		// must hold a ListView under this id.
		lvLimitContent = (ListView) view.findViewById(R.id.tv_limit_content);
		addToBase(view);
	}

	private void getResponse() {
		OKHttpClient.doPost("http://api.example/getCarLimit.php", new BaseModel(new Body()), this, 0);
	}

	@Override
	public void onSuccess(String source, int action) {
		super.onSuccess(source, action);
		try {
			LimitModel limitModel = new Gson().fromJson(source, LimitModel.class);
			// A null model or body here throws inside the try and ends in the toast path, not a
			// crash.
			LimitModel.LimitBody body = limitModel.getBody();
			// bood selects the label: 0 picks the last-number string, and any other value picks
			// the spacing string.
			tvLimitMood.setText(body.bood == 0 ? R.string.limit_last_number : R.string.limit_space);
			String beginTime = body.beginTime;
			String endTime = body.endTime;
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			// The times are seconds and are multiplied by 1000 to give the milliseconds Date
			// expects; for example 60 becomes 60000. parseLong throws on null or non-numeric text,
			// which is caught below.
			String begin = format.format(new Date(Long.parseLong(beginTime) * 1000));
			String end = format.format(new Date(Long.parseLong(endTime) * 1000));
			tvWeekTime.setText(begin + "-" + end);
			// The adapter gets both the info and week lists from the same body, so the two are
			// read together per row.
			lvLimitContent.setAdapter(new LimitAdapter(this, R.layout.item_limit, body.info,body.week));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
