// Stand-in for com.flask's OnFloatingActionMenuSelectedListener (not served).
package com.flask.floatingactionmenu;

public interface OnFloatingActionMenuSelectedListener {
    void onFloatingActionMenuSelected(FloatingActionButton fab);
}
