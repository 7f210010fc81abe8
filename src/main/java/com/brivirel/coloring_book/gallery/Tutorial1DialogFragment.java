/*
 * Shows a full-screen tutorial dialog, suppresses ads while it is started, and marks the tutorial
 * as seen when it is dismissed. A tap anywhere on the layout sets the tutorial preference and
 * dismisses the dialog. The back key sets the same preference and leaves the key to the dialog.
 * onStart locks ads and onStop unlocks them, pairing every start with a stop.
 */
package com.brivirel.coloring_book.gallery;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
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

import timber.log.Timber;

public class Tutorial1DialogFragment extends DialogFragment {

    @BindView(R.id.tutorial1_layout)
    LinearLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses no frame and the tutorial theme. This must be set in onCreate, before the dialog is
        // built.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Tutorial);
    }

    @Override
    public void onStart() {
        super.onStart();
        AdManager.getInstance().lockAds();
    }

    @Override
    public void onStop() {
        super.onStop();
        AdManager.getInstance().unlockAds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial1, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppComponent.getInstance().getTutorialPref().set(true);
                // Allows dismissal even after state is saved, so a tap late in the lifecycle does
                // not throw.
                dismissAllowingStateLoss();
                Timber.d("user dismissed tutorial via click");
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AppComponent.getInstance().getTutorialPref().set(true);
                    getDialog().setOnKeyListener(null);
                    Timber.d("user dismissed tutorial via back button press");
                }
                // Returning false leaves the key to the dialog's own handling. After a back press
                // the listener removes itself, so the preference is written at most once that way.
                return false;
            }
        });
    }
}
