/*
 * Draws an image as a circle. onSizeChanged keeps the smaller side as the circle's diameter.
 * onDraw then paints an outer disc in the border colour (or the background colour when there is no
 * border), an inner disc in the background colour, and finally the bitmap, scaled by the scale
 * type and clipped to the inner circle. The attributes are read once in the constructor into final
 * fields, so they can't change after the view is built. Drawing needs a size first, since
 * heightCircle stays 0 until onSizeChanged runs.
 */
package com.mikhaellopez.circularimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.circleimage.CircleImageAttrs;
import app.circleimage.CircleOutlineProvider;
import app.circleimage.ScaleTypeSwitchMap;

/**
 * An image view that draws its bitmap in a circle of the background colour, ringed by a border
 * and with a shadow when those are on.
 */
public class CircularImageView extends AppCompatImageView {

    /** Where the shadow falls. */
    public enum ShadowGravity { CENTER, TOP, BOTTOM, START, END }

    /** The circle's diameter in pixels, kept from the view's size. */
    public int heightCircle;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final boolean border;
    private final float borderWidth;
    private final boolean shadow;
    private final int shadowColor;
    private final ShadowGravity shadowGravity;
    private final float shadowRadius;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indexes follow CircleImageAttrs.attrs: background colour, border, border colour, border
        // width, shadow, shadow colour, shadow gravity, shadow radius.
        TypedArray a = context.obtainStyledAttributes(attrs, CircleImageAttrs.attrs, defStyleAttr, 0);
        // Defaults are a white background and border, border on and 4 dp wide (4 pixels at density
        // 1), shadow off and black, falling by BOTTOM, with radius 8.
        backgroundPaint.setColor(a.getColor(0, Color.WHITE));
        border = a.getBoolean(1, true);
        borderPaint.setColor(a.getColor(2, Color.WHITE));
        borderWidth = a.getDimension(3, 4 * getResources().getDisplayMetrics().density);
        shadow = a.getBoolean(4, false);
        shadowColor = a.getColor(5, Color.BLACK);
        shadowGravity = ShadowGravity.values()[a.getInt(6, ShadowGravity.BOTTOM.ordinal())];
        shadowRadius = a.getFloat(7, 8f);
        // TypedArray is a pooled resource, so it is recycled once every value has been read.
        a.recycle();
        setOutlineProvider(new CircleOutlineProvider(this));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 100×120 view gives 100, so the circle sits in the top-left 100×100 square and the
        // lower 20 pixels stay undrawn.
        heightCircle = Math.min(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = heightCircle / 2f;
        // The shadow needs room beside the circle.
        float radius = shadow ? center - 2 * shadowRadius : center;
        // Example: a 100-pixel circle with a 4-pixel border and no shadow gives center 50, radius
        // 50 and imageRadius 46; with the default shadow radius of 8, radius drops to 34 and
        // imageRadius to 30.
        float imageRadius = border ? radius - borderWidth : radius;
        Paint outer = border ? borderPaint : backgroundPaint;
        if (shadow) {
            float dx = 0;
            float dy = 0;
            // Each case shifts the shadow by half its radius along one axis, 4 pixels at the
            // default radius of 8; any other mapped value leaves the shadow centred.
            switch (ScaleTypeSwitchMap.circularImageViewSwitchMap[shadowGravity.ordinal()]) {
                case 2:
                    dy = -shadowRadius / 2;
                    break;
                case 3:
                    dy = shadowRadius / 2;
                    break;
                case 4:
                    dx = -shadowRadius / 2;
                    break;
                case 5:
                    dx = shadowRadius / 2;
                    break;
                default:
                    break;
            }
            outer.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }
        // The inner disc drawn next covers all of this one except a ring borderWidth wide.
        canvas.drawCircle(center, center, radius, outer);
        if (border) {
            canvas.drawCircle(center, center, imageRadius, backgroundPaint);
        }
        Drawable drawable = getDrawable();
        // When there is no drawable, or it isn't a bitmap drawable, only the discs are drawn.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float diameter = 2 * imageRadius;
        float scale;
        switch (ScaleTypeSwitchMap.scaleTypeSwitchMap[getScaleType().ordinal()]) {
            case 2:
                // CENTER_INSIDE: the whole bitmap fits inside the circle.
                scale = Math.min(diameter / width, diameter / height);
                break;
            default:
                // CENTER_CROP (case 1) and every other scale type: the bitmap fills the circle.
                scale = Math.max(diameter / width, diameter / height);
                break;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Scaling first and then moving by half the scaled size centres the bitmap on the circle;
        // a 20×20 bitmap in a circle of radius 46 scales by 4.6 to 92 pixels and moves by 4.
        matrix.postTranslate(center - width * scale / 2, center - height * scale / 2);
        Path circle = new Path();
        circle.addCircle(center, center, imageRadius, Path.Direction.CW);
        // save and restore limit the clip to the bitmap draw, so later drawing on this canvas
        // isn't cut to the circle.
        canvas.save();
        canvas.clipPath(circle);
        canvas.drawBitmap(bitmap, matrix, imagePaint);
        canvas.restore();
    }
}
