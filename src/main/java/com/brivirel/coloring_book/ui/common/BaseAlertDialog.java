/*
 * Reusable alert dialog driven entirely by its argument Bundle, which Builder produces. It holds a
 * required tag plus optional resource ids for graphic, title, message and two buttons. onCreate
 * reads the ids, with 0 meaning absent. onViewCreated binds the views through ButterKnife, hides
 * each view whose id is 0, and reports "shown". Button clicks and view destruction report to one
 * Listener, chosen in this order: the explicit listener field, then the host activity, then the
 * parent fragment. Every callback carries the tag, so a single receiver can tell several dialogs
 * apart.
 */
package com.brivirel.coloring_book.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.utils.display.NotNullChecks;
import com.brivirel.mandala.coloring.book.R;
import androidx.fragment.app.DialogFragment;

public class BaseAlertDialog extends DialogFragment {

    /**
     * Private codes that notifyListener maps to the four Listener callbacks; any other value is
     * ignored by its switch.
     */
    private static final int ON_DIALOG_SHOWN = 0;
    private static final int ON_DIALOG_HIDDEN = 1;
    private static final int ON_DIALOG_POSITIVE_BTN_CLICKED = 2;
    private static final int ON_DIALOG_NEGATIVE_BTN_CLICKED = 3;

    /**
     * Takes precedence over the activity and the parent fragment. It is nulled in onDestroy, so it
     * does not outlive this fragment instance.
     */
    public Listener listener;
    private String tag;
    private int graphicRes;
    private int titleRes;
    private int messageRes;
    private int positiveBtnRes;
    private int negativeBtnRes;

    ImageView graphicImg;

    TextView titleTxt;

    TextView messageTxt;

    TextView positiveBtn;

    TextView negativeBtn;

    /**
     * When no receiver is found, the event is dropped silently.
     */
    private void notifyListener(int state) {
        Listener listenerAsPreferredReceiver = getListenerFromActivity();
        if (listenerAsPreferredReceiver == null) {
            listenerAsPreferredReceiver = getListenerFromParent();
        }
        if (listenerAsPreferredReceiver == null) return;

        switch (state) {
            case ON_DIALOG_SHOWN:
                listenerAsPreferredReceiver.onDialogShown(this, tag);
                break;
            case ON_DIALOG_HIDDEN:
                listenerAsPreferredReceiver.onDialogHidden(this, tag);
                break;
            case ON_DIALOG_POSITIVE_BTN_CLICKED:
                listenerAsPreferredReceiver.onDialogPositiveBtnClicked(this, tag);
                break;
            case ON_DIALOG_NEGATIVE_BTN_CLICKED:
                listenerAsPreferredReceiver.onDialogNegativeBtnClicked(this, tag);
                break;
        }
    }

    /**
     * Each finder checks the explicit field first, so when it is set, notifyListener never
     * consults the activity or the parent fragment.
     */
    private Listener getListenerFromActivity() {
        if (listener != null) return listener;
        Object activity = getActivity();
        if (activity instanceof Listener) {
            return (Listener) activity;
        }
        return null;
    }

    private Listener getListenerFromParent() {
        if (listener != null) return listener;
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof Listener) {
            return (Listener) fragment;
        }
        return null;
    }

    /**
     * The listener hears the click even when the dialog is not resumed; dismiss() runs only while it is
     * resumed.
     */
    protected void onNegativeBtnClicked() {
        notifyListener(ON_DIALOG_NEGATIVE_BTN_CLICKED);

        if (isResumed()) {
            dismiss();
        }
    }

    /**
     * Works like onNegativeBtnClicked: the listener always hears the click, and dismiss() runs
     * only while the dialog is resumed.
     */
    protected void onPositiveBtnClicked() {
        notifyListener(ON_DIALOG_POSITIVE_BTN_CLICKED);

        if (isResumed()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        // STYLE_NO_TITLE, default theme
        setStyle(STYLE_NO_TITLE, 0);

        // The arguments must exist and must contain "tag". Each missing resource key reads as 0,
        // which onViewCreated treats as "hide this view".
        final Bundle args = getArguments();

        tag = NotNullChecks.INSTANCE.requireNonNull(args.getString("tag"));

        graphicRes = args.getInt("graphic", 0);
        titleRes = args.getInt("title", 0);
        messageRes = args.getInt("message", 0);
        positiveBtnRes = args.getInt("positiveBtnLabel", 0);
        negativeBtnRes = args.getInt("negativeBtnLabel", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_my_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the view is already gone, so the "hidden" event in onDestroyView can still
        // reach an explicit listener.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sent whenever the view is torn down, including on configuration changes, so each "shown"
        // from onViewCreated pairs with one "hidden".
        notifyListener(ON_DIALOG_HIDDEN);
    }

    @Override
    public void onViewCreated(View view, Bundle inState) {
        super.onViewCreated(view, inState);

        // Fills the view fields and click handlers through BaseAlertDialog_ViewBinding.
        ButterKnife.bind(this, view);

        // Each view follows the same rule. Example: titleRes 0 sets the title view to GONE, and a
        // nonzero id makes it VISIBLE and loads the text. The null checks skip views that were not
        // bound.
        if (graphicImg != null) {
            if (graphicRes != 0) {
                graphicImg.setVisibility(View.VISIBLE);
                graphicImg.setImageResource(graphicRes);
            } else {
                graphicImg.setVisibility(View.GONE);
            }
        }
        if (titleTxt != null) {
            if (titleRes != 0) {
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(titleRes);
            } else {
                titleTxt.setVisibility(View.GONE);
            }
        }
        if (messageTxt != null) {
            if (messageRes != 0) {
                messageTxt.setVisibility(View.VISIBLE);
                messageTxt.setText(messageRes);
            } else {
                messageTxt.setVisibility(View.GONE);
            }
        }
        if (positiveBtn != null) {
            if (positiveBtnRes != 0) {
                positiveBtn.setVisibility(View.VISIBLE);
                positiveBtn.setText(positiveBtnRes);
            } else {
                positiveBtn.setVisibility(View.GONE);
            }
        }
        if (negativeBtn != null) {
            if (negativeBtnRes != 0) {
                negativeBtn.setVisibility(View.VISIBLE);
                negativeBtn.setText(negativeBtnRes);
            } else {
                negativeBtn.setVisibility(View.GONE);
            }
        }

        // Sent only after every view is populated, so a receiver sees the final content.
        notifyListener(ON_DIALOG_SHOWN);
    }


    /**
     * Expects a Bundle shaped like the one Builder.build() returns; onCreate reads its keys.
     */
    public static BaseAlertDialog newInstance(Bundle args) {
        final BaseAlertDialog fragment = new BaseAlertDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Accumulates resource ids for the dialog. The tag is checked for non-null at construction,
     * before any Bundle is built.
     */
    public static class Builder {
        private final String tag;

        private int graphicRes;
        private int titleRes;
        private int messageRes;
        private int positiveBtnRes;
        private int negativeBtnRes;

        public Builder(String tag) {
            this.tag = NotNullChecks.INSTANCE.requireNonNull(tag);
        }

        public Builder setGraphicRes(int graphicRes) {
            this.graphicRes = graphicRes;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setMessageRes(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public Builder setPositiveBtnRes(int positiveBtnRes) {
            this.positiveBtnRes = positiveBtnRes;
            return this;
        }

        public Builder setNegativeBtnRes(int negativeBtnRes) {
            this.negativeBtnRes = negativeBtnRes;
            return this;
        }

        /**
         * Zero ids are left out of the Bundle. Because onCreate defaults each missing key to 0,
         * leaving out 0 and writing 0 lead to the same hidden view.
         */
        public Bundle build() {
            final Bundle bundle = new Bundle();

            bundle.putString("tag", tag);

            if (graphicRes != 0) {
                bundle.putInt("graphic", graphicRes);
            }
            if (titleRes != 0) {
                bundle.putInt("title", titleRes);
            }
            if (messageRes != 0) {
                bundle.putInt("message", messageRes);
            }
            if (positiveBtnRes != 0) {
                bundle.putInt("positiveBtnLabel", positiveBtnRes);
            }
            if (negativeBtnRes != 0) {
                bundle.putInt("negativeBtnLabel", negativeBtnRes);
            }

            return bundle;
        }


    }


    /**
     * Each callback receives the dialog and its tag, so one implementation can serve several
     * dialogs.
     */
    public interface Listener {
        void onDialogShown(BaseAlertDialog dialog, String tag);

        void onDialogHidden(BaseAlertDialog dialog, String tag);

        void onDialogPositiveBtnClicked(BaseAlertDialog dialog, String tag);

        void onDialogNegativeBtnClicked(BaseAlertDialog dialog, String tag);
    }
}
