/*
 * Lays out a CircularImageView at a given size with a solid blue bitmap, draws it into a bitmap
 * and checks pixels at chosen points. Native graphics are used so the colours are really drawn.
 * laidOut measures and lays out with exact sizes, which triggers onSizeChanged, and draw then
 * renders the whole view.
 */
package com.mikhaellopez.circularimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircularImageViewTest {

    @Test
    public void drawsTheImageInsideAWhiteRingAndReportsTheCircleAsOutline() {
        CircularImageView view = laidOut(100, 120, ImageView.ScaleType.CENTER_CROP, 20, 20);
        Bitmap drawn = draw(view);
        // In a 100×120 view the circle has radius 50, and the 4-pixel border leaves an image
        // radius of 46; (50,50) is image, while (2,50) lies 48 from the centre, inside the ring.
        assertEquals(Color.BLUE, drawn.getPixel(50, 50));
        assertEquals(Color.WHITE, drawn.getPixel(2, 50));
        // (0,0) is outside the circle, and (50,110) is below the 100-pixel square the circle
        // fills.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(50, 110));

        Outline outline = new Outline();
        view.getOutlineProvider().getOutline(view, outline);
        Rect bounds = new Rect();
        assertTrue(outline.getRect(bounds));
        assertEquals(new Rect(0, 0, 100, 100), bounds);
        assertEquals(50f, outline.getRadius(), 0f);
    }

    @Test
    public void centerInsideFitsAWideImageWhereCenterCropFillsTheCircle() {
        // A 40×10 bitmap in a 92-pixel circle: CENTER_INSIDE scales it by 2.3 to 23 pixels tall,
        // spanning y 38.5 to 61.5, so y 25 shows the background; CENTER_CROP and FIT_XY scale by
        // 9.2, which covers that point.
        assertEquals(Color.WHITE, draw(laidOut(100, 100, ImageView.ScaleType.CENTER_INSIDE, 40, 10)).getPixel(50, 25));
        assertEquals(Color.BLUE, draw(laidOut(100, 100, ImageView.ScaleType.CENTER_CROP, 40, 10)).getPixel(50, 25));
        assertEquals(Color.BLUE, draw(laidOut(100, 100, ImageView.ScaleType.FIT_XY, 40, 10)).getPixel(50, 25));
    }

    private static CircularImageView laidOut(int width, int height, ImageView.ScaleType scaleType,
            int imageWidth, int imageHeight) {
        CircularImageView view = new CircularImageView(RuntimeEnvironment.getApplication());
        Bitmap image = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        view.setImageBitmap(image);
        view.setScaleType(scaleType);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    private static Bitmap draw(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }
}
