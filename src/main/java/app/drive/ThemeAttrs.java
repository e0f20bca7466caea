/*
 * The array holds five ids: the platform textColor followed by four app attribute ids. The
 * position of each id is the index it is read at.
 */
package app.drive;

// Attribute ids of a styleable group
public final class ThemeAttrs {
    public static final int[] themeAttrs;

    static {
        int[] arrayOfInt = new int[5];
        arrayOfInt[0] = android.R.attr.textColor;
        arrayOfInt[1] = 2130903440;
        arrayOfInt[2] = 2130903443;
        arrayOfInt[3] = 2130903830;
        arrayOfInt[4] = 2130903860;
        themeAttrs = arrayOfInt;
    }
}
