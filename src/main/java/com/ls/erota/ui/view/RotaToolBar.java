/*
 * Toolbar that restyles each non-null title passed to setTitle with a font, an absolute text size
 * and an optional leading indent, taken from styled attributes with defaults set in code.
 */
package com.ls.erota.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.ls.erota.R;
import com.ls.erota.ui.view.font.TypefaceUtils;

public class RotaToolBar extends Toolbar {

    private float titleShift;
    private int titleTextSize;
    private String titleTextFont;

    public RotaToolBar(Context context) {
        super(context);

        init(context, null);
    }

    public RotaToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public RotaToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        titleShift = 0;
        // This default is 20 pixels, not dips, because it goes to an AbsoluteSizeSpan built with
        // dip set to false; an attribute value is converted to pixels by getDimensionPixelSize.
        titleTextSize = 20;
        titleTextFont = getResources().getString(R.string.roboto_medium);

        // In the layout editor the attributes are not read, so the defaults stay.
        if (isInEditMode()) return;

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RotaToolBar);

        titleShift = typedArray.getDimension(R.styleable.RotaToolBar_titleShift, titleShift);
        titleTextSize = typedArray.getDimensionPixelSize(R.styleable.RotaToolBar_titleTextSize, titleTextSize);

        final String fontTitle = typedArray.getString(R.styleable.RotaToolBar_titleTextFont);
        titleTextFont = fontTitle != null ? fontTitle : titleTextFont;

        typedArray.recycle();
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title goes to the superclass unchanged.
        if (title != null) {

            SpannableString editedTitle = TypefaceUtils.createTypefaceSpannableString(getContext(), titleTextFont, title);
            editedTitle.setSpan(new AbsoluteSizeSpan(titleTextSize, false), 0, editedTitle.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (titleShift != 0) {
                // The shift is truncated to whole pixels, so 12.7 gives a 12 px indent; a zero
                // shift adds no span.
                editedTitle.setSpan(new LeadingMarginSpan.Standard((int) titleShift), 0, editedTitle.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            title = editedTitle;
        }

        super.setTitle(title);
    }


    public float getTitleShift() {
        return titleShift;
    }

    /**
     * Only titles set afterwards use the new shift; the current title keeps its spans.
     */
    public void setTitleShift(float titleShift) {
        this.titleShift = titleShift;
    }
}
