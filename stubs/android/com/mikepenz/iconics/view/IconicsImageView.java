/*
 * Stand-in for iconics-views' IconicsImageView: the served 2.x builds are missing, later ones lack
 * setIcon(IIcon) or need AndroidX. An ImageView that shows an IconicsDrawable of iconics-core, built
 * from the layout's ico_* attributes.
 */
package com.mikepenz.iconics.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsAttrsApplier;
import com.mikepenz.iconics.typeface.IIcon;

public class IconicsImageView extends ImageView {

    public IconicsImageView(Context context) {
        super(context);
    }

    public IconicsImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconicsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        IconicsDrawable drawable = IconicsAttrsApplier.getIconicsDrawable(context, attrs);
        if (drawable != null) {
            setImageDrawable(drawable);
        }
    }

    // Keeps the colour and size of the icon shown, if any
    public void setIcon(IIcon icon) {
        Drawable current = getDrawable();
        if (current instanceof IconicsDrawable) {
            ((IconicsDrawable) current).icon(icon);
            invalidate();
        } else {
            setImageDrawable(new IconicsDrawable(getContext(), icon));
        }
    }
}
