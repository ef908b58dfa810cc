/*
 * Shows PM2.5 air-quality readings. onCreate sets up the action bar, inflates the layout into the
 * base container and then posts a request with an empty body. onSuccess receives the reply text,
 * parses it with Gson into PM25Model and copies three body fields into the text views. A reply
 * that cannot be parsed, or that has no body, leaves the views as they were.
 */
package com.daldavan.chongqinghandline.ui.activity.server;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.server.PM25Model;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class AirQualityActivity extends BaseActivity {
	private TextView tv_air_quality_pm25, tv_air_quality_info, tv_air_quality_city, tv_air_quality_step;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAction(1, "PM2.5", ResLoader.getString(R.string.server));
		init();
		getResponse();
	}

	private void init() {
		// Inflated with a null parent and handed to addToBase, so every view lookup must happen on
		// this view before it is added.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_airquality, null);
		tv_air_quality_city = (TextView) view.findViewById(R.id.tv_air_quality_city);
		tv_air_quality_pm25 = (TextView) view.findViewById(R.id.tv_air_quality_pm25);
		tv_air_quality_info = (TextView) view.findViewById(R.id.tv_air_quality_info);
		tv_air_quality_step = (TextView) view.findViewById(R.id.tv_air_quality_step);
		TextView tv_air_quality_parameter = (TextView) view.findViewById(R.id.tv_air_quality_parameter);
		// The city label is fixed here and is never replaced by the reply.
		tv_air_quality_city.setText("北京");
		tv_air_quality_parameter.setText(getString(R.string.this_quality));
		addToBase(view);
	}

	private void getResponse() {
		OKHttpClient.doPost("http://api.example/getPm25.php", new BaseModel(new Body()), this, 0);
	}


	@Override
	public void onSuccess(String source, int action) {
		super.onSuccess(source, action);
		Gson gson = new Gson();
		PM25Model airPM25;
		try {
			// Gson returns null rather than throwing for empty input, which is why the null check
			// below is still needed after this catch.
			airPM25 = gson.fromJson(source, PM25Model.class);
		} catch (JsonParseException e) {
			return;
		}
		if (airPM25 == null || airPM25.getBody() == null) {
			return;
		}
		// Reached only when parsing succeeded and a body exists; each view takes the matching body
		// field directly.
		tv_air_quality_pm25.setText(airPM25.getBody().pm25);
		tv_air_quality_info.setText(airPM25.getBody().info);
		tv_air_quality_step.setText(airPM25.getBody().step);
	}

}
