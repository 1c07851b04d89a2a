package com.ls.erota.ui.view.search;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ls.erota.R;

/**
 * Search widget with 2 states: Collapsed and Expanded.
 * By default search widget is in "collapsed" state.
 * In collapsed state - search widget work as simple button.
 * After click on search widget it should be in "expanded" state and :
 * - automatically open keyboard
 * - display search text field.
 * - while text field is empty - hide "clear" button
 * - after user enter text in the field - show "clear" button
 * - after user clicked on "search" button on keyboard - close keyboard
 * - after user clicked on "back" button - collapse search widget
 * - while search in expanded state, each time when text in field changed
 * (except when it is a single character) should be invoked method
 * {@link OnSearchStateChangesListener#onSearchTextChanged(String)}
 */
public class ExpandableSearchBar extends FrameLayout implements View.OnClickListener, TextWatcher {

    /**
     * Starts collapsed. It is set before the views change so listener calls see the new state.
     */
    private boolean expanded = false;

    private View collapsedView;
    private View expandedView;
    private View btnClear;
    private EditText searchField;

    private OnSearchStateChangesListener onSearchStateChangesListener;

    /**
     * Every constructor goes through init, so the inner views and listeners always exist.
     */
    public ExpandableSearchBar(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public ExpandableSearchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExpandableSearchBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ExpandableSearchBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs){
        setBackgroundColor(ContextCompat.getColor(context, R.color.app_search_color));
        // Inflates into this FrameLayout; the ids looked up below must exist in that layout, or
        // the following calls throw.
        inflate(getContext(), R.layout.view_search_layout, this);

        collapsedView = findViewById(R.id.search_collapsed);
        collapsedView.setOnClickListener(this);

        expandedView = findViewById(R.id.search_expanded);
        findViewById(R.id.btn_back).setOnClickListener(this);

        btnClear = findViewById(R.id.btn_close);
        btnClear.setOnClickListener(this);

        searchField = findViewById(R.id.txt_search_input);
        searchField.addTextChangedListener(this);
        searchField.setOnEditorActionListener((v, actionId, event) -> {

            // The search action is consumed only while expanded. Returning false otherwise lets
            // the field handle other actions as usual.
            if (expanded && actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard();
                return true;
            }
            return false;
        });

        searchField.setOnKeyListener((v, keyCode, event) ->
        {
            // Only the key-up collapses, so one back press collapses once. Consuming it keeps the
            // press from also reaching other back handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                onNavBack();

                return true;
            }

            return false;
        });
    }

    /**
     * Called when view clicked
     *
     */
    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                onClear();
                break;
            case R.id.search_collapsed:
                setStateExpanded(true);
                break;
            case R.id.btn_back:
                onNavBack();
                break;
        }
    }

    /**
     * Expand or collapse search view
     */
    protected void setStateExpanded(boolean expanded) {
        // Stored before expandView or collapseView runs, because both pass this field to the
        // listener.
        this.expanded = expanded;
        if (expanded) {
            expandView();
        } else {
            collapseView();
        }
    }

    private void expandView() {
        expandedView.setVisibility(VISIBLE);
        collapsedView.setVisibility(GONE);

        if (onSearchStateChangesListener != null) {
            onSearchStateChangesListener.onSearchBarStateChanged(expanded);
        }

        // Runs after the views are swapped, so the now-visible field can take focus.
        showKeyboard();
    }

    private void collapseView() {
        // The keyboard is hidden at once. The view swap, the listener call and the clearing run 50
        // ms later on the calling thread's looper.
        hideKeyboard();

        new Handler().postDelayed(() -> {
            expandedView.setVisibility(GONE);
            collapsedView.setVisibility(VISIBLE);

            if (onSearchStateChangesListener != null) {
                onSearchStateChangesListener.onSearchBarStateChanged(expanded);
            }

            // Clearing fires afterTextChanged, which hides the clear button and reports an empty
            // query to the listener.
            searchField.setText(null);
        }, 50);
    }

    protected void onNavBack() {
        setStateExpanded(false);
    }

    protected void onClear() {
        // Fires afterTextChanged with empty text. Length 0 is not 1, so the listener receives "".
        searchField.setText(null);
    }

    public OnSearchStateChangesListener getOnSearchStateChangesListener() {
        return onSearchStateChangesListener;
    }

    public void setOnSearchStateChangesListener(OnSearchStateChangesListener onSearchStateChangesListener) {
        this.onSearchStateChangesListener = onSearchStateChangesListener;
    }

    /**
     * Called when text to edit field changed
     */
    @Override
    public void afterTextChanged(@NonNull Editable s) {
        String searchText = getSearchText();

        // INVISIBLE keeps the button's layout space, so the field does not shift when it appears.
        if (searchText != null && searchText.length() > 0) {
            btnClear.setVisibility(VISIBLE);
        } else {
            btnClear.setVisibility(INVISIBLE);
        }

        // Queries of exactly one character are not reported. Typing "a" then "ab" reports only
        // "ab"; deleting back to "a" reports nothing.
        if (onSearchStateChangesListener != null && searchText.length() != 1) {
            onSearchStateChangesListener.onSearchTextChanged(getSearchText());

        }
    }

    /**
     * Return text in edit field
     */
    public String getSearchText() {
        // Lowercased with the default locale, so listeners always get lowercase text; for example,
        // "Abc" becomes "abc".
        return searchField.getText().toString().toLowerCase();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * Invoke keyboard
     */
    private void showKeyboard() {
        // Focus comes first because showSoftInput targets the focused view.
        searchField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hide keyboard
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With HIDE_NOT_ALWAYS, a keyboard that was forced open stays shown. Focus is cleared
        // after the hide request.
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        searchField.clearFocus();
    }

    /**
     * Listener that used to control state changing of search widget
     */
    public interface OnSearchStateChangesListener {
        /**
         * Called when search widget collapsed or expanded
         */
        void onSearchBarStateChanged(boolean expanded);

        /**
         * Called when user changed input text
         */
        void onSearchTextChanged(String query);
    }
}
