/*
 * Shows the frameless color picker tutorial that EditActivity.onResume opens, pausing ads while it
 * is started and resuming them when it stops. Dismissal by tap or back press goes through
 * markTutorialSeen, which records the tutorial as shown and restarts the picker use count, so the
 * next showing needs at least colorPickerTutorialThreshold further uses.
 */
package com.brivirel.coloring_book.edit;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.mandala.coloring.book.R;

public class TutorialColorPickerDialogFragment extends DialogFragment {

    @BindView(R.id.tutorial_picker_layout)
    LinearLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Tutorial);
    }

    @Override
    public void onStart() {
        super.onStart();
        AdManager.get().pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        AdManager.get().resume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_color_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                timber.log.Timber.d("user dismissed tutorial via click");
                markTutorialSeen();
            }
        });

        // Returning false keeps the dialog's default back handling, which dismisses it;
        // unregistering on the first back event stops the key-up from marking the tutorial a
        // second time.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getDialog().setOnKeyListener(null);
                    timber.log.Timber.d("user dismissed tutorial via back button press");
                    markTutorialSeen();
                }
                return false;
            }
        });
    }

    /**
     * Resetting colorPickerUses to 0 matches the reset EditActivity.onResume does when it shows
     * this dialog; onEditSession counts up again from there.
     */
    private void markTutorialSeen() {
        AppComponent.get().colorPickerTutorialShown().set(true);
        AppComponent.get().colorPickerUses().set(0);
    }
}
