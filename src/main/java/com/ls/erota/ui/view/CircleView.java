/*
 * Draws a round badge: a filled disc, text centered on it, an outer ring, an inner ring two ring
 * widths further in, and optionally a diagonal line across the ring. Each public setter stores its
 * value in a field or paint and calls invalidate, and draw reads all of it on every pass, so the
 * setters may be called in any order. While the planned flag is set, the outer ring and the cross
 * line are drawn as round dots. Colors, text, text size and the cross flag are carried through a
 * Bundle across recreation.
 */
package com.ls.erota.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ls.erota.R;
import com.ls.erota.ui.view.font.TypefaceContainer;
import com.ls.erota.util.SystemUtils;

public class CircleView extends View {
    private static final String INSTANCE_STATE = "instance.state";
    private static final String IS_RING_CROSSED = "is.ring.crossed";

    private static final String RING_COLOR = "ring.color";
    private static final String INNER_RING_COLOR = "inner.ring.color";
    private static final String FILLED_CIRCLE_COLOR = "filled.circle_empty.color";

    private static final String TEXT = "text";
    private static final String TEXT_COLOR = "text.color";
    private static final String TEXT_SIZE = "text.size";
    private static final float DEFAULT_TEXT_SIZE = 14f;

    // small vertical correction so the text sits in the middle of the circle
    private static final float amendment = SystemUtils.getPixelsFromDip(2);
    private Paint ring;
    private Paint innerRing;
    private Paint filledCircle;
    private Paint textPaint;
    private boolean isRingCrossed;
    private boolean isPlanned;
    private static final float CROSS_LINE_ROTATION_ANGLE = 135f;
    private String text;
    /**
     * Outer-ring stroke width in pixels, shared by both ring paints; it also sets the gap between
     * the rings, the dot size and the ring's inset from the edge. It is zero until setRingWidth is
     * called.
     */
    private float ringWidth = 0;

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);

        ring = createBasicPaint(Paint.Style.STROKE);
        ring.setStrokeWidth(ringWidth);

        innerRing = createBasicPaint(Paint.Style.STROKE);
        innerRing.setStrokeWidth(ringWidth);

        filledCircle = createBasicPaint(Paint.Style.FILL);

        textPaint = createBasicPaint(Paint.Style.FILL);
        textPaint.setTextSize(SystemUtils.getPixelsFromDip(DEFAULT_TEXT_SIZE));
    }

    private TextPaint createBasicPaint(Paint.Style style) {
        final TextPaint paint = new TextPaint();
        // Every paint starts transparent, so a part stays invisible until its color setter is
        // called. The custom typeface is not applied in the layout editor.
        paint.setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        paint.setAntiAlias(true);
        paint.setStyle(style);
        if (!isInEditMode()) {
            paint.setTypeface(TypefaceContainer.getTypeface(getContext(), R.string.roboto_regular));
        }
        return paint;
    }

    public void setRingColor(int color) {
        ring.setColor(color);
        invalidate();
    }

    public void setInnerRingColor(int color) {
        innerRing.setColor(color);
        invalidate();
    }

    public void setFilledCircleColor(int color) {
        filledCircle.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(SystemUtils.getPixelsFromDip(textSize));
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setIsPlanned(boolean isPlanned) {
        this.isPlanned = isPlanned;
        invalidate();
    }

    public void crossRing(boolean crossRing) {
        isRingCrossed = crossRing;
        invalidate();
    }

    public void setRingWidth(float width) {
        ringWidth = SystemUtils.getPixelsFromDip(width);
        ring.setStrokeWidth(ringWidth);
        innerRing.setStrokeWidth(ringWidth);
        invalidate();
    }

    /**
     * When planned, a dot of diameter ringWidth is stamped along the ring every dashWidth pixels;
     * otherwise the effect is removed and the ring is solid. For the ring paint the stroke width
     * equals ringWidth, so the subtracted term is zero. Example: ringWidth 4 and radius 46 give a
     * perimeter of about 289, spaceCount floor(289 / 8) = 36, and dashWidth about 289 / 35 = 8.26.
     */
    private void setPathEffect(Paint paint, float radius) {
        if (isPlanned) {
            Path path = new Path();
            path.addCircle(0, 0, ringWidth / 2f, Path.Direction.CCW);

            double ringPerimeter = 2 * Math.PI * radius;
            int spaceCount = (int) Math.floor(ringPerimeter / (2 * ringWidth));

            double dashWidth = (ringPerimeter - spaceCount * (ringWidth - paint.getStrokeWidth()))
                    / (spaceCount - 1);

            PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(path, (float) dashWidth, 0,
                    PathDashPathEffect.Style.TRANSLATE);
            paint.setPathEffect(pathDashPathEffect);
        } else {
            paint.setPathEffect(null);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);

        // The radius comes from the width alone; the height only places the center. The int halves
        // truncate, so width 101 puts the center at 50. Width 100 with ringWidth 4 gives radius 46
        // and an inner ring at 46 - 8 = 38.
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2;
        float radius = width / 2 - ringWidth;
        setPathEffect(ring, radius);

        float centerY = height / 2;

        // The filled circle is drawn first, so the text and the rings lie on top of it.
        canvas.drawCircle(centerX, centerY, radius, filledCircle);

        if (!TextUtils.isEmpty(text)) {
            float textX = centerX - textPaint.measureText(text) / 2f;
            TextPaint.FontMetrics metrics = textPaint.getFontMetrics();
            // Font top is negative and bottom positive, so subtracting their mean centers the
            // glyph box on centerY; top -20 and bottom 6 put the baseline at centerY + 7, minus
            // amendment.
            float textY = centerY - (metrics.top + metrics.bottom) / 2f - amendment;
            canvas.drawText(text, textX, textY, textPaint);
        }

        canvas.drawCircle(centerX, centerY, radius, ring);
        canvas.drawCircle(centerX, centerY, radius - ringWidth * 2, innerRing);

        // The horizontal diameter is rotated 135 degrees about the center, giving a line from
        // upper right to lower left with both ends on the ring. It uses the ring paint, so it
        // takes the ring's color and width and is dotted when the ring is.
        if (isRingCrossed) {
            float[] points = new float[]{centerX - radius, centerY, centerX + radius, centerY};
            Matrix matrix = new Matrix();
            matrix.setRotate(CROSS_LINE_ROTATION_ANGLE, centerX, centerY);
            matrix.mapPoints(points);

            canvas.drawLine(points[0], points[1], points[2], points[3], ring);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // The text size goes in as pixels; the ring width and the planned flag are not stored.
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putBoolean(IS_RING_CROSSED, isRingCrossed);

        bundle.putInt(RING_COLOR, ring.getColor());
        bundle.putInt(INNER_RING_COLOR, innerRing.getColor());
        bundle.putInt(FILLED_CIRCLE_COLOR, filledCircle.getColor());

        bundle.putString(TEXT, text);
        bundle.putInt(TEXT_COLOR, textPaint.getColor());
        bundle.putFloat(TEXT_SIZE, textPaint.getTextSize());

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            isRingCrossed = bundle.getBoolean(IS_RING_CROSSED);

            ring.setColor(bundle.getInt(RING_COLOR));
            innerRing.setColor(bundle.getInt(INNER_RING_COLOR));
            filledCircle.setColor(bundle.getInt(FILLED_CIRCLE_COLOR));

            text = bundle.getString(TEXT);
            textPaint.setColor(bundle.getInt(TEXT_COLOR));
            // The saved size is already in pixels, so it goes straight to the paint rather than
            // through setTextSize, which would convert it again.
            textPaint.setTextSize(bundle.getFloat(TEXT_SIZE));

            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
