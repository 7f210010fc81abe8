/*
 * Shows a full-screen tutorial dialog about sounds, picking one of two layouts from an int
 * argument given to newInstance. Ads are paused while the dialog is started and resumed when it
 * stops. A tap anywhere on the root view dismisses it. With type 0, a tap on the inner layout also
 * asks the hosting GalleryActivity to refresh its nav drawer before dismissing. The back key is
 * only logged, and the dialog's own back handling closes it.
 */
package com.brivirel.coloring_book.sounds;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.gallery.GalleryActivity;
import com.brivirel.mandala.coloring.book.R;
import util.logging.Logger;

public class SoundOnboardingTutorialFragment extends DialogFragment{

    @BindView(R.id.tutorial_sounds_root_layout)
    RelativeLayout root;
    @BindView(R.id.tutorial_sounds_layout)
    LinearLayout layout;

    private int type;

    /**
     * Type goes into the arguments bundle rather than a field, so it survives the fragment being
     * recreated; onCreateView reads it back under the same "type" key.
     */
    public static SoundOnboardingTutorialFragment newInstance(int type) {
        SoundOnboardingTutorialFragment fragment = new SoundOnboardingTutorialFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the tutorial theme; it is set in onCreate because setStyle has to
        // run before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Tutorial);
    }

    @Override
    public void onStart() {
        super.onStart();
        AdManager.getInstance().pauseAds();
    }

    @Override
    public void onStop() {
        super.onStop();
        AdManager.getInstance().resumeAds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read here because onViewCreated runs afterwards and relies on type to decide whether the
        // inner layout's click is wired.
        type = getArguments().getInt("type");

        // 0 selects the left-hand layout; every other value, negatives included, falls through to
        // the right-hand one. Both layouts must contain both bound ids, since binding treats them
        // as required.
        if (type == 0) {
            return inflater.inflate(R.layout.tutorial_sounds_left_hand, container, false);
        }
            return inflater.inflate(R.layout.tutorial_sound_right_hand, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                Logger.debug("user dismissed tutorial via click");
            }
        });

        if (type == 0) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((GalleryActivity)getActivity()).refreshNavDrawer();
                    dismissAllowingStateLoss();
                    Logger.debug("user dismissed tutorial via click on icon");
                }
            });
        }

        // Removing the listener on the first back press stops later key events from logging again.
        // Returning false leaves the event unconsumed, so the dialog's default back handling still
        // dismisses it.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getDialog().setOnKeyListener(null);
                    Logger.debug("user dismissed tutorial via back button press");
                }
                return false;
            }
        });

    }

}
