/*
 * Shows the current week's date range and the organization's weekly recipe, three meals for each
 * day from Monday to Sunday. onCreate binds the views, fills in the year and the Monday-to-Sunday
 * label, then runs FetchRecipe with the orgId from the launching Intent. The fetched recipe fills
 * the 21 meal views; when no recipe comes back, a toast is shown instead. User type "4" sees
 * food_iv. The release method opens SchoolFoodReleaseActivity for a result, and a RESULT_OK return
 * reruns FetchRecipe so the newly published recipe appears.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.entity.Recipe;
import com.mivilia.infant.entity.ResultRecipe;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SchoolFoodActivity extends BaseActivity {

	private TextView year;
	private TextView month;

	private TextView food_mon_breakfeast;
	private TextView food_mon_lunch;
	private TextView food_mon_dinner;

	private TextView food_tue_breakfeast;
	private TextView food_tue_lunch;
	private TextView food_tue_dinner;

	private TextView food_wed_breakfeast;
	private TextView food_wed_lunch;
	private TextView food_wed_dinner;

	private TextView food_thu_breakfeast;
	private TextView food_thu_lunch;
	private TextView food_thu_dinner;

	private TextView food_fri_breakfeast;
	private TextView food_fri_lunch;
	private TextView food_fri_dinner;

	private TextView food_sat_breakfeast;
	private TextView food_sat_lunch;
	private TextView food_sat_dinner;

	private TextView food_sun_breakfeast;
	private TextView food_sun_lunch;
	private TextView food_sun_dinner;

	private ImageView food_iv;
	
	private String orgId;
	
	/**
	 * All setup happens in onCreate, so this BaseActivity hook does nothing here.
	 */
	@Override
	protected void initViewAndParams() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_school_food);
		initView();
		// setDate must come after initView, because it writes into the year and month views that
		// initView looks up.
		setDate();
		
		orgId = getIntent().getStringExtra("orgId");
		// The progress dialog is initialised before FetchRecipe runs, because the task's
		// onPreExecute shows it.
		initProgressDialog();
		new FetchRecipe().execute(orgId);
	}

	private void setDate() {
		// The week is anchored on the Monday that FunUtil derives from today, and Sunday is Monday
		// plus 6 days. Calendar rolls the date over month ends: a Monday on the 29th of a 31-day
		// month gives a Sunday on the 4th of the next month.
		Date monday=FunUtil.getMondayOfWeekToDate(new Date());
		String start=FunUtil.convertToStringFromStandDate2(monday);
		
		Calendar ca = Calendar.getInstance();
		ca.setTime(monday); 
		// The year label comes from Monday alone, so a week that crosses a year boundary shows
		// Monday's year.
		int yearRef = ca.get(Calendar.YEAR);
		year.setText(String.valueOf(yearRef));
		ca.add(Calendar.DATE, 6);
		Date sunday=ca.getTime();
		String end = FunUtil.convertToStringFromStandDate2(sunday);
		
		// Both ends are formatted with convertToStringFromStandDate2 and joined with a double
		// dash.
		month.setText(start+"——"+end);
		
	}

	private void initView() {
		year=(TextView)findViewById(R.id.tv_nian);
		month=(TextView)findViewById(R.id.tv_yue_ri);
		
		
		food_iv=(ImageView)findViewById(R.id.food_iv);

		food_mon_breakfeast = (TextView) findViewById(R.id.food_mon_breakfeast);
		food_mon_lunch = (TextView) findViewById(R.id.food_mon_lunch);
		food_mon_dinner = (TextView) findViewById(R.id.food_mon_dinner);

		food_tue_breakfeast = (TextView) findViewById(R.id.food_tue_breakfeast);
		food_tue_lunch = (TextView) findViewById(R.id.food_tue_lunch);
		food_tue_dinner = (TextView) findViewById(R.id.food_tue_dinner);

		food_wed_breakfeast = (TextView) findViewById(R.id.food_wed_breakfeast);
		food_wed_lunch = (TextView) findViewById(R.id.food_wed_lunch);
		food_wed_dinner = (TextView) findViewById(R.id.food_wed_dinner);

		food_thu_breakfeast = (TextView) findViewById(R.id.food_thu_breakfeast);
		food_thu_lunch = (TextView) findViewById(R.id.food_thu_lunch);
		food_thu_dinner = (TextView) findViewById(R.id.food_thu_dinner);

		food_fri_breakfeast = (TextView) findViewById(R.id.food_fri_breakfeast);
		food_fri_lunch = (TextView) findViewById(R.id.food_fri_lunch);
		food_fri_dinner = (TextView) findViewById(R.id.food_fri_dinner);

		food_sat_breakfeast = (TextView) findViewById(R.id.food_sat_breakfeast);
		food_sat_lunch = (TextView) findViewById(R.id.food_sat_lunch);
		food_sat_dinner = (TextView) findViewById(R.id.food_sat_dinner);

		food_sun_breakfeast = (TextView) findViewById(R.id.food_sun_breakfeast);
		food_sun_lunch = (TextView) findViewById(R.id.food_sun_lunch);
		food_sun_dinner = (TextView) findViewById(R.id.food_sun_dinner);
		
		// Only user type "4" sees food_iv. Every other type gets INVISIBLE, which hides the image
		// but keeps its space in the layout.
		if(FunUtil.getUserType(this).equals("4"))
			food_iv.setVisibility(View.VISIBLE);
		else
			food_iv.setVisibility(View.INVISIBLE);
	}

	/**
	 * Closes the screen through AppManager rather than calling finish directly.
	 */
	public void toBack(View view) {
		AppManager.getAppManager().finishActivity();
	}

	public void release(View view) {
		Intent intent = new Intent(SchoolFoodActivity.this,
				SchoolFoodReleaseActivity.class);
		intent.putExtra("orgId", orgId);
		// The orgId is passed on so the release screen posts for the same organization. Request
		// code 1 is not checked later, because onActivityResult switches on resultCode only.
		startActivityForResult(intent,1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code decides the outcome. RESULT_OK, set by the release screen after a
		// successful publish, reloads the recipe. RESULT_CANCELED, returned by its back handling,
		// falls to the default branch and does nothing.
		switch (resultCode) {
		case RESULT_OK:
			// A fresh task instance is created for each reload, since each AsyncTask instance can
			// execute only once. Its onPreExecute shows the progress dialog again.
			new FetchRecipe().execute(orgId);//刷新食谱
			break;

		default:
			break;
		}
	}

	private class FetchRecipe extends AsyncTask<String, Void, Recipe> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("");
		}

		@Override
		protected Recipe doInBackground(String... params) {
			String url = "http://203.0.113.10:8081/infant-server/ClientOrgRecipe.action";
			String orgId = params[0];
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("orgId", orgId);
			// The request sends today's date, not the computed Monday, formatted with
			// convertToStringFromStandDate rather than the formatter used for the header.
			map.put("recipeDate", FunUtil.convertToStringFromStandDate(new Date()));
			try {
				String result = HttpRequest
						.postRequestOfParam(url, GsonKit.toJson(map));
				// parseAll reads the whole response into ResultRecipe. A non-null resultContent is
				// returned; null content or any exception from the request or parsing yields null.
				ResultRecipe content = GsonKit.parseAll(result,
						ResultRecipe.class);
				if (content.getResultContent() != null) {
					return content.getResultContent();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		
		}

		@Override
		protected void onPostExecute(Recipe result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// A non-null recipe fills all 21 views in day and meal order. A null result shows a
			// long toast and leaves the views unchanged.
			if (result!=null) {
				food_mon_breakfeast.setText(result.getMonBreakfeast());
				food_mon_lunch.setText(result.getMonLunch());
				food_mon_dinner.setText(result.getMonDinner());

				food_tue_breakfeast.setText(result.getTueBreakfeast());
				food_tue_lunch.setText(result.getTueLunch());
				food_tue_dinner.setText(result.getTueDinner());

				food_wed_breakfeast.setText(result.getWedBreakfeast());
				food_wed_lunch.setText(result.getWedLunch());
				food_wed_dinner.setText(result.getWedDinner());

				food_thu_breakfeast.setText(result.getThuBreakfeast());
				food_thu_lunch.setText(result.getThuLunch());
				food_thu_dinner.setText(result.getThuDinner());

				food_fri_breakfeast.setText(result.getFriBreakfeast());
				food_fri_lunch.setText(result.getFriLunch());
				food_fri_dinner.setText(result.getFriDinner());

				food_sat_breakfeast.setText(result.getSatBreakfeast());
				food_sat_lunch.setText(result.getSatLunch());
				food_sat_dinner.setText(result.getSatDinner());

				food_sun_breakfeast.setText(result.getSunBreakfeast());
				food_sun_lunch.setText(result.getSunLunch());
				food_sun_dinner.setText(result.getSunDinner());
			}else{
				Toast.makeText(getApplicationContext(), "幼儿园本周还没有发布食谱", Toast.LENGTH_LONG).show();
			}
		}
	}

}
