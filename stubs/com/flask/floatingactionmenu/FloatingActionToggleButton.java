// Stand-in for com.flask's FloatingActionToggleButton (not served): the button that opens and
// closes a FloatingActionMenu and shows the icon of the selected item.
package com.flask.floatingactionmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class FloatingActionToggleButton extends FloatingActionButton {

    private boolean toggleOn;

    public FloatingActionToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    public void toggle() {
        toggleOn = !toggleOn;
    }

    public void toggleOff() {
        toggleOn = false;
    }

    public void changeIcon(Drawable icon) {
        setImageDrawable(icon);
    }
}
