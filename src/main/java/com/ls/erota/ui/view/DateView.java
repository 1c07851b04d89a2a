/*
 * Compound view showing a date pointer label and a date label from the item_date_view layout, with
 * the theme selector as its background. Both labels are kept in fields, and their text is saved
 * and restored through this view's own bundle. Click listeners are wrapped before they reach the
 * frame.
 */
package com.ls.erota.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ls.erota.R;

public class DateView extends FrameLayout {

    private static final String INSTANCE_STATE = "instance.state";
    private static final String DATE_POINTER = "date.pointer";
    private static final String DATE = "date";

    private TextView datePointer;
    private TextView date;

    public DateView(Context context) {
        super(context);
        init();
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_date_view, this);
        findViews();
        findViewById(R.id.dateViewMainContainer).setBackgroundResource(R.drawable.selector_theme_color);
    }

    public void setDatePointer(CharSequence datePointerLabel) {
        datePointer.setText(datePointerLabel);
    }

    public void setDate(CharSequence dateLabel) {
        date.setText(dateLabel);
    }

    private void findViews() {
        // In the layout editor new detached TextViews are used, so the setters still work there.
        if (isInEditMode()) {
            datePointer = new TextView(getContext());
            date = new TextView(getContext());
        } else {
            datePointer = findViewById(R.id.datePointerTextView);
            // Clearing the id keeps the framework from saving this child's state by id, so several
            // DateViews on one screen don't collide, and the text is carried only by this view's
            // bundle.
            datePointer.setId(View.NO_ID);

            date = findViewById(R.id.dateTextView);
            date.setId(View.NO_ID);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener clickListener) {
        // A null listener is still wrapped, so the view gets a non-null listener and becomes
        // clickable while its clicks do nothing.
        super.setOnClickListener(new ClickListener(clickListener));
    }


    private class ClickListener implements OnClickListener {
        @Nullable
        private final OnClickListener onClickListener;

        private ClickListener(@Nullable OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }


    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());

        // Only plain strings are saved, so any spans on the labels are lost across recreation.
        bundle.putString(DATE_POINTER, datePointer.getText().toString());
        bundle.putString(DATE, date.getText().toString());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            datePointer.setText(bundle.getString(DATE_POINTER));
            date.setText(bundle.getString(DATE));

            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
