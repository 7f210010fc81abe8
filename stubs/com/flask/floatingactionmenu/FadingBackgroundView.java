// Stand-in for com.flask's FadingBackgroundView (not served): the dimmed background shown behind
// an open FloatingActionMenu.
package com.flask.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FadingBackgroundView extends View {

    public FadingBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
