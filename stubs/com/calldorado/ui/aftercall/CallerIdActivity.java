// Stand-in host for the caller-ID SDK's aftercall screen com.calldorado.ui.aftercall.CallerIdActivity: shows the
// number and name of the last search.
package com.calldorado.ui.aftercall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.search.Search;

public class CallerIdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Search search = CalldoradoApplication.getInstance(this).getConfigs().getClientConfig().getLastSearch();
        String number = getIntent().getStringExtra("searchNumber");
        if (number == null) number = Search.getPhoneNumber(search);
        if (number == null) number = CalldoradoApplication.getInstance(this).getPhoneStateData().getPhoneNumber();
        TextView title = new TextView(this);
        String name = Search.getName(search);
        title.setText(name != null ? name : "?");
        TextView sub = new TextView(this);
        sub.setText(number != null ? number : "");
        root.addView(title);
        root.addView(sub);
        setContentView(root);
    }
}
