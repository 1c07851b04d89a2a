/*
 * Compound header row with a left label, a right label and a divider, inflated from
 * item_subheader_view with the theme selector as its background. Label text is saved as plain
 * strings in this view's own bundle and set back on restore. The divider can be shown or removed
 * from layout.
 */
package com.ls.erota.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ls.erota.R;

public class SubheaderView extends FrameLayout {

    private static final String SUPER_VALUE = "super.value";
    private static final String LEFT_LABEL_VALUE = "label.left.value";
    private static final String RIGHT_LABEL_VALUE = "label.right.value";

    private TextView leftLabel;
    private TextView rightLabel;

    public SubheaderView(Context context) {
        super(context);
        init();
    }

    public SubheaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubheaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_subheader_view, this);
        findViews();
        findViewById(R.id.subheaderViewMainContainer).setBackgroundResource(R.drawable.selector_theme_color);
    }

    public void setLeftLabel(CharSequence leftLabelString) {
        leftLabel.setText(leftLabelString);
    }

    public void setRightLabel(CharSequence rightLabelString) {
        rightLabel.setText(rightLabelString);
    }

    private void findViews() {
        // In the layout editor new detached TextViews are used, so the label setters still work
        // there.
        if (isInEditMode()) {
            leftLabel = new TextView(getContext());
            rightLabel = new TextView(getContext());
        } else {
            leftLabel = findViewById(R.id.left_title);
            // Clearing the ids keeps the framework from saving these children by id, so the labels
            // are restored only through this view's bundle.
            leftLabel.setId(View.NO_ID);

            rightLabel = findViewById(R.id.right_title);
            rightLabel.setId(View.NO_ID);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_VALUE, super.onSaveInstanceState());

        bundle.putString(LEFT_LABEL_VALUE, leftLabel.getText().toString());
        bundle.putString(RIGHT_LABEL_VALUE, rightLabel.getText().toString());

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;

            leftLabel.setText(bundle.getString(LEFT_LABEL_VALUE));
            rightLabel.setText(bundle.getString(RIGHT_LABEL_VALUE));

            // The superclass gets back exactly the state object it saved, unwrapped from the
            // bundle.
            super.onRestoreInstanceState(bundle.getParcelable(SUPER_VALUE));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public void setDividerVisible(boolean isVisible) {
        // The divider is looked up on each call; GONE also frees its space in the layout.
        findViewById(R.id.divider).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
