/*
 * Collects a week of recipe text, three meals for each day, and publishes it for the organization
 * named in the launching Intent. Pressing release starts a releaseTask on a new thread. The task
 * builds a map from orgId, today's date and the 21 trimmed EditText values, posts it as JSON, and
 * reports back to the main thread through handler with SUCESS or FAIL. On SUCESS the activity sets
 * RESULT_OK and finishes, which makes SchoolFoodActivity reload. On FAIL it shows a toast and
 * stays open; back navigation returns RESULT_CANCELED.
 */
package com.mivilia.infant.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SchoolFoodReleaseActivity extends Activity {

	private EditText food_mon_breakfeast;
	private EditText food_mon_lunch;
	private EditText food_mon_dinner;

	private EditText food_tue_breakfeast;
	private EditText food_tue_lunch;
	private EditText food_tue_dinner;

	private EditText food_wed_breakfeast;
	private EditText food_wed_lunch;
	private EditText food_wed_dinner;

	private EditText food_thu_breakfeast;
	private EditText food_thu_lunch;
	private EditText food_thu_dinner;

	private EditText food_fri_breakfeast;
	private EditText food_fri_lunch;
	private EditText food_fri_dinner;

	private EditText food_sat_breakfeast;
	private EditText food_sat_lunch;
	private EditText food_sat_dinner;

	private EditText food_sun_breakfeast;
	private EditText food_sun_lunch;
	private EditText food_sun_dinner;
	
	private String orgId;
	/**
	 * The launching Intent is kept so it can be returned unchanged through setResult on success.
	 */
	private Intent intent;
	/**
	 * SUCESS and FAIL are the message codes the worker thread sends to handler with
	 * sendEmptyMessage.
	 */
	public final static int SUCESS = 0;
	public final static int FAIL = 1;
	/**
	 * The Handler is created with no arguments on the main thread in onCreate, so it is bound to
	 * the main looper. handleMessage therefore runs where toasts and finish are allowed.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_school_food_release);
		initView();
		// initValue runs during onCreate, before any click can occur, so orgId and handler are set
		// before releaseTask reads them.
		initValue();
	}

	private void initValue() {
		intent=getIntent();
		orgId=intent.getStringExtra("orgId");
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == SUCESS) {
					Toast.makeText(SchoolFoodReleaseActivity.this, "食谱发布成功", Toast.LENGTH_LONG).show();
					// The caller checks only the result code, so the intent passed here carries
					// nothing it reads.
					SchoolFoodReleaseActivity.this.setResult(RESULT_OK, intent);
					SchoolFoodReleaseActivity.this.finish();
				}else if(msg.what==FAIL){
					// On failure the activity stays open with the entered text intact, so the user
					// can press release again.
					Toast.makeText(SchoolFoodReleaseActivity.this, "食谱发布失败", Toast.LENGTH_LONG).show();
				}
			}
		};
		
	}

	private void initView() {
		food_mon_breakfeast = (EditText) findViewById(R.id.food_mon_breakfeast);
		food_mon_lunch = (EditText) findViewById(R.id.food_mon_lunch);
		food_mon_dinner = (EditText) findViewById(R.id.food_mon_dinner);

		food_tue_breakfeast = (EditText) findViewById(R.id.food_tue_breakfeast);
		food_tue_lunch = (EditText) findViewById(R.id.food_tue_lunch);
		food_tue_dinner = (EditText) findViewById(R.id.food_tue_dinner);

		food_wed_breakfeast = (EditText) findViewById(R.id.food_wed_breakfeast);
		food_wed_lunch = (EditText) findViewById(R.id.food_wed_lunch);
		food_wed_dinner = (EditText) findViewById(R.id.food_wed_dinner);

		food_thu_breakfeast = (EditText) findViewById(R.id.food_thu_breakfeast);
		food_thu_lunch = (EditText) findViewById(R.id.food_thu_lunch);
		food_thu_dinner = (EditText) findViewById(R.id.food_thu_dinner);

		food_fri_breakfeast = (EditText) findViewById(R.id.food_fri_breakfeast);
		food_fri_lunch = (EditText) findViewById(R.id.food_fri_lunch);
		food_fri_dinner = (EditText) findViewById(R.id.food_fri_dinner);

		food_sat_breakfeast = (EditText) findViewById(R.id.food_sat_breakfeast);
		food_sat_lunch = (EditText) findViewById(R.id.food_sat_lunch);
		food_sat_dinner = (EditText) findViewById(R.id.food_sat_dinner);

		food_sun_breakfeast = (EditText) findViewById(R.id.food_sun_breakfeast);
		food_sun_lunch = (EditText) findViewById(R.id.food_sun_lunch);
		food_sun_dinner = (EditText) findViewById(R.id.food_sun_dinner);
	}

	//提交发布
	public void release(View view) {
		// The post blocks, so it runs on its own thread. Each tap starts a new thread, so repeated
		// taps send repeated posts.
		new Thread(new releaseTask()).start();
	}

	public void toBack(View view){
		this.onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives RESULT_CANCELED.
		this.setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	public class releaseTask implements Runnable {
		@Override
		public void run() {
			try{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("orgId", orgId);
			// recipeDate is today's date in the same format SchoolFoodActivity sends when
			// fetching.
			map.put("recipeDate", FunUtil.convertToStringFromStandDate(new Date()));
			// The title is always sent as an empty string.
			map.put("title", "");
			// Each key is "content" followed by the day and the meal. Every value is trimmed, so
			// an entry of only spaces is sent as an empty string.
			map.put("contentMonBreakfeast", food_mon_breakfeast.getText().toString().trim());
			map.put("contentMonLunch", food_mon_lunch.getText().toString().trim());
			map.put("contentMonDinner", food_mon_dinner.getText().toString().trim());
			map.put("contentTueBreakfeast", food_tue_breakfeast.getText().toString().trim());
			map.put("contentTueLunch", food_tue_lunch.getText().toString().trim());
			map.put("contentTueDinner", food_tue_dinner.getText().toString().trim());
			map.put("contentWedBreakfeast", food_wed_breakfeast.getText().toString().trim());
			map.put("contentWedLunch", food_wed_lunch.getText().toString().trim());
			map.put("contentWedDinner", food_wed_dinner.getText().toString().trim());
			map.put("contentThuBreakfeast", food_thu_breakfeast.getText().toString().trim());
			map.put("contentThuLunch", food_thu_lunch.getText().toString().trim());
			map.put("contentThuDinner", food_thu_dinner.getText().toString().trim());
			map.put("contentFriBreakfeast", food_fri_breakfeast.getText().toString().trim());
			map.put("contentFriLunch", food_fri_lunch.getText().toString().trim());
			map.put("contentFriDinner", food_fri_dinner.getText().toString().trim());
			map.put("contentSatBreakfeast", food_sat_breakfeast.getText().toString().trim());
			map.put("contentSatLunch", food_sat_lunch.getText().toString().trim());
			map.put("contentSatDinner", food_sat_dinner.getText().toString().trim());
			map.put("contentSunBreakfeast", food_sun_breakfeast.getText().toString().trim());
			map.put("contentSunLunch", food_sun_lunch.getText().toString().trim());
			map.put("contentSunDinner", food_sun_dinner.getText().toString().trim());
			// Prints the exact JSON body to standard output before posting it.
			System.out.println(GsonKit.toJson(map));
			String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientPushRecipe.action", GsonKit.toJson(map));
			ResultHeader header=GsonKit.parseHeader(result,ResultHeader.class);
			// A result code of 0 counts as success. Any other code, or any exception from building
			// the map, the request or parsing, sends FAIL.
			if(header.getResultCode()==0){
				handler.sendEmptyMessage(SUCESS);
			}else{
				handler.sendEmptyMessage(FAIL);
			}
			}catch(Exception e){
				e.printStackTrace();
				handler.sendEmptyMessage(FAIL);
			}
		}
	}
}
