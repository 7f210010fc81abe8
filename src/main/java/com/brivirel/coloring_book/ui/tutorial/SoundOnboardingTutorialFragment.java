/*
 * Shows the sound tutorial as a frameless dialog in one of two layouts, chosen by an integer type
 * passed through newInstance. onCreateView reads the type and picks the layout, and onViewCreated
 * reuses the stored type while binding views and wiring listeners, so onCreateView must run first.
 * A tap on the root dismisses the dialog, and in type 0 a tap on the icon layout also opens the
 * sounds screen.
 */
package com.brivirel.coloring_book.ui.tutorial;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ui.sound.SoundsActivity;
import com.brivirel.mandala.coloring.book.R;

public class SoundOnboardingTutorialFragment extends TutorialDialogFragment {

    RelativeLayout root;
    LinearLayout layout;

    private int tutorialType;

    /**
     * Type lives in the arguments bundle so it survives fragment recreation; 0 means the left-hand
     * layout, any other value the right-hand one.
     */
    public static SoundOnboardingTutorialFragment newInstance(int type) {
        SoundOnboardingTutorialFragment fragment = new SoundOnboardingTutorialFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getTitle() {
        return "Sound";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Tutorial);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the type falls back to 0, the left-hand layout.
        tutorialType = getArguments() != null ? getArguments().getInt("type") : 0;
        if (tutorialType == 0) {
            return inflater.inflate(R.layout.tutorial_sounds_left_hand, container, false);
        } else {
            return inflater.inflate(R.layout.tutorial_sound_right_hand, container, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // root and layout stay null until this bind, so it must come before the listener setup
        // below.
        ButterKnife.bind(this, view);

        root.setOnClickListener(this::onDismissClick);

        if (tutorialType == 0) {
            layout.setOnClickListener(view1 -> {
                if (isResumed()) {
                    dismissAllowingStateLoss();
                }

                // getContext can be null once the fragment is detached, and then the sounds screen
                // is not started.
                Context context = getContext();
                if (context != null) {
                    context.startActivity(SoundsActivity.Companion.createIntent(getContext(), true));
                }
                timber.log.Timber.d("User dismissed tutorial via click on icon");
            });
        }

        getDialog().setOnKeyListener(this::onDialogKey);
    }


    public void onDismissClick(View view) {
        if (isResumed()) {
            dismissAllowingStateLoss();
        }
        timber.log.Timber.d("User dismissed tutorial via click");
    }

    public boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing the listener means only the first back event is logged, so its matching up
            // event is not logged again.
            getDialog().setOnKeyListener(null);
            timber.log.Timber.d("User dismissed tutorial via back button press");
        }
        // Returning false leaves the key unhandled, so the dialog's own back handling still runs.
        return false;
    }
}
