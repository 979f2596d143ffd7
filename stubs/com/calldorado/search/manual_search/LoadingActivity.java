// Stand-in for the caller-ID SDK's search screen com.calldorado.search.manual_search.LoadingActivity: shows that a
// search runs; a local contact result (extra LOCAL_CONTACT) goes straight to the aftercall screen, otherwise it waits
// for the search to report through SearchManager, then opens the aftercall screen.
package com.calldorado.search.manual_search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calldorado.ui.aftercall.CallerIdActivity;

public class LoadingActivity extends Activity implements CDOSearchProcessListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("…");
        setContentView(text);
        if (getIntent().getBooleanExtra("LOCAL_CONTACT", false)) {
            openAftercall();
        } else {
            SearchManager manager = SearchManager.getInstance(this);
            manager.setShowActivity(false);
            manager.setListener(this);
        }
    }

    private void openAftercall() {
        Intent intent = new Intent(this, CallerIdActivity.class);
        intent.putExtra("from", "LoadingActivity");
        intent.putExtra("manualSearch", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSearchFailed(String error) {
        SearchManager.getInstance(this).setShowActivity(true);
        openAftercall();
    }

    @Override
    public void onSearchSuccess(boolean verticalOpen) {
        SearchManager.getInstance(this).setShowActivity(true);
        openAftercall();
    }

    @Override
    public void onSearchTextChanged(String text) {
    }

    @Override
    public void onSearchSent() {
    }
}
