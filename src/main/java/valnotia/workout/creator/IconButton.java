/*
 * Builds a card-shaped button around an inflated icon-and-text layout, styled once at construction
 * from XML attributes read through ThemeAttrs.themeAttrs. The label, bold text size and colour,
 * icon drawable, icon tint (same colour as the text) and square icon size all come from those
 * attributes, with defaults when absent.
 */
package valnotia.workout.creator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.drive.ThemeAttrs;

@SuppressLint("UseCompatLoadingForDrawables")
public final class IconButton extends CardView {
    public IconButton(Context context, AttributeSet attr) {
        super(context, attr);

        // Inflated with no parent, so the layout root's own params are dropped and addView below
        // gives it the card's default params.
        View mainView = LayoutInflater.from(context).inflate(R.layout.iconbutton_view, null);
        View found = mainView.findViewById(R.id.text);
        TextView text = (TextView)found;
        found = mainView.findViewById(R.id.icon);
        ImageView icon = (ImageView)found;
        this.setBackground(context.getDrawable(R.drawable.circular_button_background));
        this.addView(mainView);
        // The reads below index by position within ThemeAttrs.themeAttrs, not by attribute id, so
        // reordering that array changes what each read returns.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attr, ThemeAttrs.themeAttrs, 0, 0);
        int iconSize = ta.getInt(2, 45);
        float textScale = ta.getFloat(4, 15F);
        // Default 0 is fully transparent, so without a colour attribute the label is invisible.
        int textColor = ta.getColor(0, 0);
        String textText = ta.getString(3);
        if (textText == null) {
            textText = "Icon Button";
        }

        text.setText(textText);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextSize(textScale);
        text.setTextColor(textColor);
        icon.setImageDrawable(ta.getDrawable(1));
        icon.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        // LayoutParams take pixels, so the default 45 is 45 px at any screen density.
        icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        // Recycled only after the last read; the array must not be used afterwards.
        ta.recycle();
    }
}
