/*
 * Lays out a row of report items, each as an icon followed by its description, and stops adding
 * items once the row would run out of width. setReportList must be called before the next measure
 * pass, because onMeasure reads the list on its first pass after construction or after
 * removeAllViews. That pass adds the children and measures each pair. It ends the last shown entry
 * with "..." when the next pair would not fit. The fistTime flag then blocks rebuilding on later
 * passes until removeAllViews sets it again.
 */
package com.mivilia.infant.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultReportOfDay;

import java.util.List;

public class ReportLinearLayout extends LinearLayout {

	private List<ResultReportOfDay.Report> reportList;

	/**
	 * True means the children must be built on the next measure; construction and removeAllViews
	 * set it, and the end of every onMeasure clears it.
	 */
	private Boolean fistTime = true;

	private Context context;
	
	public ReportLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setReportList(List<ResultReportOfDay.Report> reportList) {
		this.reportList = reportList;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This first pass gives the layout its own measured width, which the fitting check below
		// compares against.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (fistTime) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < reportList.size(); i++) {
				// Each item adds an icon and a text with a trailing separator, so every entry but
				// the last reads as part of a running list.
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.zybx_hua);
				imageView.setPadding(5, 0, 0, 0);
				TextView textView = new TextView(context);
				textView.setTextColor(context.getResources().getColor(
						R.color.report_red));
				textView.setTextSize(12);
				textView.setPadding(5, 0, 0, 0);
				textView.setText(reportList.get(i).getDescription() + "、");
				addView(imageView, lp);
				addView(textView, lp);
				// The children are measured here so their widths are known to the fitting check
				// before the layout measures itself again.
				imageView.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				textView.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				Log.e("AB", i + "");
				Log.e("AB", "reportLayout.getWidth()"
						+ ReportLinearLayout.this.getMeasuredWidth());
				Log.e("AB",
						"textView.getWidth() + imageView.getWidth()"
								+ (textView.getMeasuredWidth() + imageView
										.getMeasuredWidth()));
				if (i == reportList.size() - 1) {
					// 最后一个 没有分割符
					textView.setText(reportList.get(i).getDescription());

				}
				// Assumes every pair is as wide as the current one and keeps room for the next pair
				// (the last item needs only its own). With width 300 and a pair of 80, at i = 2 of
				// four or more items the check is 4 * 80 = 320 > 300, so the third item ends with
				// "..." and the loop stops.
				if (ReportLinearLayout.this.getMeasuredWidth() < (Math.min(i + 2, reportList.size()) * (textView
						.getMeasuredWidth() + imageView.getMeasuredWidth()))) {
					textView.setText(reportList.get(i).getDescription() + "...");
					Log.e("ABAB", i+"");
					break;
				}
			}
			// Measuring again after children were added lets the layout's size include them.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		// Cleared after every pass, so later measures keep the children already added instead of
		// appending duplicates.
		fistTime = false;
	}

	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void removeAllViews() {
		// Clearing the children re-arms the rebuild, so removeAllViews followed by setReportList
		// makes the next measure build the row from the new list.
		fistTime = true;
		super.removeAllViews();
	}

}
