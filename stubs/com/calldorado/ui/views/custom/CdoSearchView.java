// Stand-in for the caller-ID SDK's manual-search field com.calldorado.ui.views.custom.CdoSearchView: a number field and a
// search button; typing goes to the listener, the button (or the keyboard's search key) starts the SDK's manual search.
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calldorado.DeveloperFeatureHandler;
import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.search.manual_search.CDOSearchProcessListener;
import com.calldorado.ui.wic.WicLayoutBase;

public class CdoSearchView extends LinearLayout {
    private final EditText editText;
    private final Button searchButton;
    private CDOSearchProcessListener searchListener;
    private WicLayoutBase.FocusListener focusListener;

    public CdoSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setHint("Search number");
        searchButton = new Button(context);
        searchButton.setText("Search");
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(searchButton);
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if (searchListener != null) searchListener.onSearchTextChanged(s.toString());
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (focusListener != null) focusListener.onFocusChanged(hasFocus);
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            search();
            return true;
        });
        searchButton.setOnClickListener(v -> search());
    }

    public void setSearchListener(CDOSearchProcessListener listener) { searchListener = listener; }

    public void setFocusListener(WicLayoutBase.FocusListener listener) { focusListener = listener; }

    public EditText getEditText() { return editText; }

    public Button getSearchButton() { return searchButton; }

    /** Sends the typed number to the SDK's manual search, which reports back to the listener. */
    private void search() {
        String number = editText.getText().toString();
        if (searchListener != null) searchListener.onSearchSent();
        DeveloperFeatureHandler.startSearch(getContext(), new CDOPhoneNumber(number), searchListener, false);
    }
}
