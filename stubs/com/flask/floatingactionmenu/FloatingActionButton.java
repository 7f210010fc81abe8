// Stand-in for com.flask's FloatingActionButton (not served): a round image button of a
// FloatingActionMenu.
package com.flask.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
