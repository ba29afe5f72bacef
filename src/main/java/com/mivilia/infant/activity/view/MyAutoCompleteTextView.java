/*
 * Wraps AutoCompleteTextView so that a caller hands in a list of strings and a callback together;
 * the list becomes the dropdown's suggestions, and a tap on a suggestion passes that row's text
 * back to the callback.
 */
package com.mivilia.infant.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckedTextView;

import java.util.List;

public class MyAutoCompleteTextView extends AutoCompleteTextView {
    private List<String> hisArrays;
    private ArrayAdapter<String> adapter;
    private ItemClickReback reback;
    public interface ItemClickReback{
    	void currentSelectName(String name);
    }
    public MyAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.autoCompleteTextViewStyle);
        // The dropdown rows come from android.R.layout.simple_spinner_dropdown_item, whose root is
        // a CheckedTextView, so the cast reads the tapped suggestion's text directly.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckedTextView tempView=(CheckedTextView) view;
				reback.currentSelectName(tempView.getText().toString());
			}
		});
    }

    /**
     * Each call replaces both the callback and the adapter, so only the latest list and listener
     * are active.
     */
    public void setData(List<String> hisArrays,ItemClickReback reback) {
    	this.reback=reback;
        this.hisArrays = hisArrays;
        adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_dropdown_item,this.hisArrays);
        setAdapter(adapter);
    }

    
}
