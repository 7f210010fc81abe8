/*
 * Shows the color picker tutorial as a dialog. On a tap on its layout or a back press, it asks
 * TutorialManager to mark the tutorial shown, which sets the displayed flag and resets the session
 * counter to 0. The base class reports the analytics events under the title returned here.
 */
package com.brivirel.coloring_book.ui.tutorial;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.brivirel.mandala.coloring.book.R;

import timber.log.Timber;

public class TutorialColorPickerDialogFragment extends TutorialDialogFragment {
    LinearLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.AppTheme_Tutorial);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_color_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills layout before the click listener below is attached.
        ButterKnife.bind(this,view);

        layout.setOnClickListener(v -> {
            // Only while resumed does a tap dismiss and mark the tutorial shown; a tap after the
            // state is saved does nothing.
            if (isResumed()) {
                dismiss();
                Timber.d("User dismissed tutorial via click");
                TutorialManager.getInstance().markShown();
            }
        });

        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // Back does not call dismiss here; returning false lets the dialog's default back
            // handling close it. The listener is removed first, so the key-up event does not mark
            // the tutorial shown a second time.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                getDialog().setOnKeyListener(null);
                Timber.d("User dismissed tutorial via back button press");
                TutorialManager.getInstance().markShown();
            }

            return false;
        });
    }

    @Override
    public String getTitle() {
        // Used by the base class as the tutorial name in analytics events.
        return "Color Picker";
    }
}
