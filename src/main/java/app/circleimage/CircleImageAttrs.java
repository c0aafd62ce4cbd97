/*
 * Holds one public static array of eight integer attribute resource ids, written as fixed
 * literals.
 */
package app.circleimage;

public final class CircleImageAttrs {
    // Attribute resource ids.
    public static final int[] attrs = new int[]{
            2130968770,
            2130968771,
            2130968772,
            2130968773,
            2130968774,
            2130968775,
            2130968776,
            2130968777
    };
}
