package app.circleimage;

import android.widget.ImageView;

import com.mikhaellopez.circularimageview.CircularImageView;

/**
 * Ordinal lookup tables used by switch statements over enum values.
 */
public final class ScaleTypeSwitchMap {
    public static final int[] circularImageViewSwitchMap;
    public static final int[] scaleTypeSwitchMap;

    static {
        // Calling values() initializes the ShadowGravity enum before its switch table is built.
        CircularImageView.ShadowGravity.values();
        // Five fixed entries: ordinal n maps to case label n + 1, so ordinal 0 maps to 1 and
        // ordinal 4 maps to 5.
        circularImageViewSwitchMap = new int[5];
        circularImageViewSwitchMap[0] = 1;
        circularImageViewSwitchMap[1] = 2;
        circularImageViewSwitchMap[2] = 3;
        circularImageViewSwitchMap[3] = 4;
        circularImageViewSwitchMap[4] = 5;
        // The array is sized from values(), so every ordinal is a valid index. Scale types not set
        // below read 0.
        scaleTypeSwitchMap = new int[ImageView.ScaleType.values().length];
        scaleTypeSwitchMap[ImageView.ScaleType.CENTER_CROP.ordinal()] = 1;
        scaleTypeSwitchMap[ImageView.ScaleType.CENTER_INSIDE.ordinal()] = 2;
    }
}
