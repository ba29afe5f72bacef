/*
 * Shows one teacher's name in a text view and that teacher's introduction as HTML in a web view,
 * both read from the "teacherName" and "teacherInfo" extras put there by the teacher grid.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.util.AppManager;

public class SchoolTeacherIntroduceActivity extends BaseActivity {
    private TextView tv_teacher_name;
    private WebView wv_teacher_introduce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_school_teacher_introduce);
        tv_teacher_name=(TextView)findViewById(R.id.tv_teacher_name);
        wv_teacher_introduce=(WebView)findViewById(R.id.wv_teacher_introduce);

        Intent intent=getIntent();
        tv_teacher_name.setText(intent.getStringExtra("teacherName"));

        // The introduction is rendered as HTML markup with an empty base URL and UTF-8 encoding; a
        // null extra leaves the web view with no content.
        wv_teacher_introduce.loadDataWithBaseURL("", intent.getStringExtra("teacherInfo"),
                "text/html", "utf-8", null);
    }

    /**
     * Back action closes the screen through AppManager.
     */
    public void toBack(View view){
        AppManager.getAppManager().finishActivity();
    }

    @Override
    protected void initViewAndParams() {

    }
}
