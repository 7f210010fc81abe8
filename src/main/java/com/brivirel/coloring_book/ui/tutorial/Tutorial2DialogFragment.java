/*
 * Shows the second tutorial page as a dialog. When the user taps its layout or presses back, it
 * records in preferences that the page has been displayed. Both paths set hasTutorial2Displayed
 * before anything else, dismiss only while resumed, and log through Timber. The base class reports
 * the shown and skipped analytics events under the title returned here.
 */
package com.brivirel.coloring_book.ui.tutorial;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import timber.log.Timber;

public class Tutorial2DialogFragment extends TutorialDialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

    /**
     * Bound by ButterKnife in onViewCreated and cleared on unbind.
     */
    LinearLayout layout;

    private final AppPreferences preferences;

    private Unbinder unbinder;

    public Tutorial2DialogFragment() {
        // Taken from the app component at construction, so preferences are available in every
        // callback.
        preferences = ColoringBookComponent.getInstance().getAppSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.AppTheme_Tutorial);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial2, container, false);
    }

    /**
     * Tutorial layout click listener
     * User dismisses tutorial
     */
    @Override
    public void onClick(View v) {
        // Marked first, so the page counts as displayed even when the fragment is not resumed and
        // no dismiss happens.
        preferences.hasTutorial2Displayed().set(true);
        // dismiss after the state is saved throws IllegalStateException, so it runs only while
        // resumed.
        if (isResumed()) {
            dismiss();
        }
        Timber.d("User dismissed tutorial via click");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbinder stays null if onViewCreated never ran.
        if (unbinder!=null)
            unbinder.unbind();
    }

    /**
     * User dismisses tutorial via back button
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back produces both key-down and key-up events, and each reaches this method.
            // Removing the listener below stops the second event from running this again.
            preferences.hasTutorial2Displayed().set(true);
            if (getDialog() != null) {
                getDialog().setOnKeyListener(null);
            }
            if (isResumed()) {
                dismiss();
            }
            Timber.d("User dismissed tutorial via back button press");
        }

        // Returning false leaves the back key to the dialog's default handling.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because it fills layout, which the next line uses.
        unbinder = ButterKnife.bind(this, view);
        layout.setOnClickListener(this);
        getDialog().setOnKeyListener(this);
    }

    @Override
    public String getTitle() {
        // Used by the base class as the tutorial name in both analytics events.
        return "Zoom";
    }
}
