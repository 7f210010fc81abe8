/*
 * Shows a reusable dialog fragment with an optional image, title, message and two buttons, each
 * given by a resource id. Builder collects the ids and a tag into a Bundle, and create or
 * newInstance attaches it as arguments. onCreate reads the arguments back, and onViewCreated shows
 * each part whose id is non-zero and hides the rest. Show, hide and button events go through
 * notifyListener to one listener: the public listener field if set, else the host activity, else
 * the target fragment. A button click notifies first and then dismisses the dialog if it is still
 * added.
 */
package com.brivirel.coloring_book.dialog;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivirel.coloring_book.utils.text.StringUtils;
import com.brivirel.mandala.coloring.book.R;

/**
 * Customizable re-usable alert dialog
 */
public class MyAlertDialog extends DialogFragment {
    /** String identifier that will be returned to {@link OnDialogActionListener} */
    private String tag;
    /**
     * Bound in onViewCreated by the view binding; null until then.
     */
    @BindView(R.id.graphic_img)
    ImageView graphicImg;
    /**
     * Drawable id for graphicImg. 0, also the value when the argument is absent, hides the image;
     * the other Res fields follow the same rule for their views.
     */
    private int graphicRes;
    @BindView(R.id.title_txt)
    TextView titleTxt;
    private int titleRes;
    @BindView(R.id.message_txt)
    TextView messageTxt;
    private int messageRes;
    @BindView(R.id.positive_btn)
    TextView positiveBtn;
    private int positiveBtnLabelRes;
    @BindView(R.id.negative_btn)
    TextView negativeBtn;
    private int negativeBtnLabelRes;

    public MyAlertDialog() {
        // Empty
    }

    /** Interface to listen alert dialog wide events */
    public interface OnDialogActionListener {
        /**
         * tag is the normalized value from the arguments; it tells which dialog fired when one
         * listener serves several.
         */
        void onDialogPositiveBtnClicked(MyAlertDialog alertDialog, String tag);
        void onDialogNegativeBtnClicked(MyAlertDialog alertDialog, String tag);
        void onDialogShown(MyAlertDialog alertDialog, String tag);
        void onDialogHidden(MyAlertDialog alertDialog, String tag);
    }

    /**
     * The gallery's form of the listener: a confirming click calls onDialogPositive and then
     * onDialogConfirm, a cancelling click onDialogNegative. The dialog has no neutral button.
     */
    public interface DialogListener extends OnDialogActionListener {
        void onDialogConfirm(MyAlertDialog dialog, String tag);
        void onDialogNegative(MyAlertDialog dialog, String tag);
        void onDialogPositive(MyAlertDialog dialog, String tag);
        void onDialogNeutral(MyAlertDialog dialog, String tag);

        @Override
        default void onDialogPositiveBtnClicked(MyAlertDialog alertDialog, String tag) {
            onDialogPositive(alertDialog, tag);
            onDialogConfirm(alertDialog, tag);
        }

        @Override
        default void onDialogNegativeBtnClicked(MyAlertDialog alertDialog, String tag) {
            onDialogNegative(alertDialog, tag);
        }

        /**
         * Show and hide events are ignored by default, so implementers need only the four button
         * methods.
         */
        @Override
        default void onDialogShown(MyAlertDialog alertDialog, String tag) {
        }

        @Override
        default void onDialogHidden(MyAlertDialog alertDialog, String tag) {
        }
    }

    /**
     * When set, it takes precedence over both the host activity and the target fragment. onDetach
     * clears it, so it has to be set again after a reattach.
     */
    public OnDialogActionListener listener;

    @OnClick(R.id.negative_btn)
    protected void onNegativeBtnClicked() {
        // The listener is told before the conditional dismiss below, so it hears the click even
        // when the dialog is no longer added.
        notifyListener(3);
        if (isAdded()) {
            dismiss();
        }
    }

    @OnClick(R.id.positive_btn)
    protected void onPositiveBtnClicked() {
        // Same order as the negative handler: the listener hears the click before the dismiss.
        notifyListener(2);
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Only consulted when findListenerInActivity returned null, which means listener is already
     * null here, so this effectively picks the target fragment.
     */
    private OnDialogActionListener findListenerInFragment() {
        if (listener != null) {
            return listener;
        }
        Fragment targetFragment = getTargetFragment();
        if ((targetFragment != null) && (targetFragment instanceof OnDialogActionListener)) {
            return (OnDialogActionListener) targetFragment;
        }
        return null;
    }

    /**
     * Checked first by notifyListener, so a host activity implementing the interface wins over a
     * target fragment that also does.
     */
    private OnDialogActionListener findListenerInActivity() {
        if (listener != null) {
            return listener;
        }
        FragmentActivity hostActivity = getActivity();
        if (hostActivity instanceof OnDialogActionListener) {
            return (OnDialogActionListener) hostActivity;
        }
        return null;
    }

    /** eventId: 0 = shown; 1 = hidden; 2 = positive btn clicked; 3 = negative btn clicked */
    private void notifyListener(int eventId) {
        // Example: activity and target fragment both implement the interface and listener is null,
        // so the activity gets the event and the fragment gets nothing.
        OnDialogActionListener listener = findListenerInActivity();
        if (listener == null) {
            listener = findListenerInFragment();
        }
        // With no listener found, the event is dropped silently.
        if (listener == null) {
            return;
        }
        switch (eventId) {
            case 0:     // Shown
                listener.onDialogShown(this, tag);
                break;
            case 1:     // Hidden
                listener.onDialogHidden(this, tag);
                break;
            case 2:     // Positive
                listener.onDialogPositiveBtnClicked(this, tag);
                break;
            case 3:     // Negative
                listener.onDialogNegativeBtnClicked(this, tag);
                break;
            // Ids outside 0 to 3 do nothing.
            default:
                break;
        }
    }

    /**
     * Expects a Bundle from Builder.build(). The keys must match those read in onCreate.
     */
    public static MyAlertDialog create(Bundle args) {
        // Same as newInstance.
        return newInstance(args);
    }

    public static MyAlertDialog newInstance(Bundle args) {
        MyAlertDialog myAlertDialog = new MyAlertDialog();
        // Arguments must be set here because onCreate reads them without a null check; a dialog
        // made with the empty constructor and no arguments fails there.
        myAlertDialog.setArguments(args);
        return myAlertDialog;
    }

    /**
     * Inflates the dialog layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_my_dialog, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onDetach runs after onDestroyView, so the explicit listener still receives the hidden
        // event before it is cleared.
        this.listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the platform title bar; the layout's own title_txt shows the title
        // instead.
        setStyle(STYLE_NO_TITLE, 0);

        Bundle args = getArguments();
        tag = StringUtils.normalize(args.getString("tag"));
        // Builder leaves out zero ids, so this 0 default makes a missing key and an explicit 0
        // behave the same.
        graphicRes = args.getInt("graphic", 0);
        titleRes = args.getInt("title", 0);
        messageRes = args.getInt("message", 0);
        positiveBtnLabelRes = args.getInt("positiveBtnLabel", 0);
        negativeBtnLabelRes = args.getInt("negativeBtnLabel", 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before the views below are touched; until then the view fields are
        // null.
        ButterKnife.bind(this, view);
        // init graphic
        if (graphicImg != null) {
            // Example: a Builder given only a title and a positive label shows titleTxt and
            // positiveBtn and hides the image, the message and the negative button.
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
            if (positiveBtnLabelRes != 0) {
                positiveBtn.setVisibility(View.VISIBLE);
                positiveBtn.setText(positiveBtnLabelRes);
            } else {
                positiveBtn.setVisibility(View.GONE);
            }
        }

        if (negativeBtn != null) {
            if (negativeBtnLabelRes != 0) {
                negativeBtn.setVisibility(View.VISIBLE);
                negativeBtn.setText(negativeBtnLabelRes);
            } else {
                negativeBtn.setVisibility(View.GONE);
            }
        }

        // Notify the listener that the dialog is shown
        notifyListener(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Notify the listener that the dialog is hidden
        notifyListener(1);
    }

    public static class Builder {
        private final String tag;
        private int graphicRes;
        private int titleRes;
        private int messageRes;
        private int positiveBtnLabelRes;
        private int negativeBtnLabelRes;

        public Builder(final String tag) {
            // The tag is normalized here and again in onCreate.
            this.tag = StringUtils.normalize(tag);
        }

        public Bundle build() {
            Bundle args = new Bundle();

            args.putString("tag", tag);

            // Zero ids are omitted, and onCreate reads a missing id as 0.
            if (graphicRes != 0) {
                args.putInt("graphic", graphicRes);
            }

            if (titleRes != 0) {
                args.putInt("title", titleRes);
            }

            if (messageRes != 0) {
                args.putInt("message", messageRes);
            }

            if (positiveBtnLabelRes != 0) {
                args.putInt("positiveBtnLabel", positiveBtnLabelRes);
            }

            if (negativeBtnLabelRes != 0) {
                args.putInt("negativeBtnLabel", negativeBtnLabelRes);
            }

            return args;
        }

        public Builder setGraphic(int graphicRes) {
            this.graphicRes = graphicRes;
            return this;
        }

        /**
         * Alias for setGraphic.
         */
        public Builder setIcon(int graphicRes) {
            return setGraphic(graphicRes);
        }

        /**
         * Alias for setPositiveBtnLabel; setNegativeButton is the same for the negative label.
         */
        public Builder setPositiveButton(int labelRes) {
            return setPositiveBtnLabel(labelRes);
        }

        public Builder setNegativeButton(int labelRes) {
            return setNegativeBtnLabel(labelRes);
        }

        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public Builder setPositiveBtnLabel(int labelRes) {
            this.positiveBtnLabelRes = labelRes;
            return this;
        }

        public Builder setNegativeBtnLabel(int labelRes) {
            this.negativeBtnLabelRes = labelRes;
            return this;
        }
    }
}
