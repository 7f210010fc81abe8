/*
 * Shows the frameless first tutorial that EditActivity opens until tutorial2Shown is set. Ads are
 * paused while the dialog is started and resumed when it stops. A tap anywhere on the layout or a
 * back press sets the flag, so the tutorial does not return on later launches.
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

public class Tutorial2DialogFragment extends DialogFragment {

    @BindView(R.id.tutorial2_layout)
    LinearLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog's own frame, so only the tutorial layout in the tutorial
        // theme is shown.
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
        return inflater.inflate(R.layout.tutorial2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppComponent.get().tutorial2Shown().set(true);
                // dismissAllowingStateLoss lets the dismissal go through even after the activity's
                // state has been saved.
                dismissAllowingStateLoss();
                timber.log.Timber.d("user dismissed tutorial via click");
            }
        });

        // Returning false leaves the dialog's usual back handling, which dismisses it; the
        // listener removes itself on the first back event so the matching key-up is not handled
        // again.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    AppComponent.get().tutorial2Shown().set(true);

                    if (getDialog() != null) {
                        getDialog().setOnKeyListener(null);
                    }

                    timber.log.Timber.d("user dismissed tutorial via back button press");
                }
                return false;
            }
        });
    }

}
