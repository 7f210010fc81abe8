/*
 * A dialog showing a title, a message and an optional regards line, all configured through a
 * Bundle that the Builder produces and newInstance attaches. onViewCreated reads these arguments
 * back, resolves each text from a literal string or a resource id, and can render the text as HTML
 * with clickable links. A Listener is told, by the dialog's tag, when the dialog is shown,
 * dismissed or its positive button is clicked. The listener set through setListener is used first;
 * otherwise the hosting activity is tried, then the parent fragment.
 */
package com.brivirel.coloring_book.ui.message_dialog;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivirel.coloring_book.utils.display.NotNullChecks;
import com.brivirel.mandala.coloring.book.R;

/**
 * Dialog that shows title and message.
 * Listener is used to notify when dialog is shown, dismissed and its positive button is clicked.
 */
public class MessageDialogFragment extends DialogFragment {

    public static class Builder {

        private final String tag;
        private String title;
        private int titleId;
        private String message;
        private int messageId;
        private boolean html;
        private boolean regards;

        /**
         * @param tag Dialog tag that is used for identifying dialog for listener
         */
        public Builder(String tag) {
            this.tag = NotNullChecks.INSTANCE.requireNonNull(tag);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessageId(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setHtml(boolean html) {
            this.html = html;
            return this;
        }

        public Builder setRegards(boolean regards) {
            this.regards = regards;
            return this;
        }

        /**
         * Empty strings and zero ids are left out, but a string and an id may both be stored;
         * resolveText then prefers the string. For example, with setTitle("") and a non-zero title
         * id, only titleId is written, so the title comes from the resource. html and regards are
         * always written.
         */
        public Bundle build() {
            Bundle args = new Bundle();
            args.putString("tag", tag);

            if (!TextUtils.isEmpty(title)) {
                args.putString("title", title);
            }
            if (titleId != 0) {
                args.putInt("titleId", titleId);
            }
            if (!TextUtils.isEmpty(message)) {
                args.putString("message", message);
            }
            if (messageId != 0) {
                args.putInt("messageId", messageId);
            }
            args.putBoolean("html", html);
            args.putBoolean("regards", regards);

            return args;
        }
    }

    private String tag;
    private Listener listener;

    TextView titleTextView;
    TextView messageTextView;
    TextView regardsTextView;

    private Unbinder unbinder;

    public static MessageDialogFragment newInstance(Bundle args) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the platform title bar, since the layout has its own title text view.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_report_success, container, false);
        if (rootView != null) {
            unbinder = ButterKnife.bind(this, rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the dialog closes at once. onDestroyView will still report DISMISSED,
        // with a null tag and no earlier SHOWN.
        if (args == null) {
            dismiss();
            return;
        }

        tag = NotNullChecks.INSTANCE.requireNonNull(args.getString("tag"));

        final String title = resolveText(args, "title", "titleId");
        final String message = resolveText(args, "message", "messageId");

        final boolean isHtml = args.getBoolean("html");
        bindText(titleTextView, title, isHtml);
        bindText(messageTextView, message, isHtml);

        // Defaults to true only for a bundle that lacks the key; bundles built by the Builder
        // always contain it.
        boolean isRegards = args.getBoolean("regards", true);
        regardsTextView.setVisibility(isRegards ? View.VISIBLE : View.GONE);

        notifyListener(SHOWN);
    }

    /**
     * On Android N and later the legacy HTML mode is passed; older versions use the one-argument
     * call. LinkMovementMethod makes the links clickable. A null text is set as is, even in HTML
     * mode.
     */
    private void bindText(TextView textView, String text, boolean isHtml) {
        if (isHtml && text != null) {
            textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setText(text);
        }
    }

    @Nullable
    private String resolveText(@NonNull Bundle args, @NonNull String textKey, @NonNull String textIdKey) {
        String text = args.getString(textKey);
        if (TextUtils.isEmpty(text)) {
            int textId = args.getInt(textIdKey);
            text = textId == 0 ? null : requireContext().getString(textId);
        }

        return text;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView runs before onDestroy, so the DISMISSED notification still reaches a
        // listener that was set explicitly.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();

        notifyListener(DISMISSED);
    }

    /**
     * The listener is notified before dismissal. Dismissing only while resumed avoids committing
     * the dismiss transaction after the state has been saved.
     */
    void onPositiveButtonClicked() {
        notifyListener(POSITIVE_CLICKED);

        if (isResumed()) {
            dismiss();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Both lookups return the explicit listener first, so the parent fragment is only checked when
     * none was set and the activity is not a Listener.
     */
    private void notifyListener(int action) {
        Listener listener = findListenerInActivity();

        if (listener == null) {
            listener = findListenerInParent();
        }

        if (listener == null) {
            return;
        }

        switch (action) {
            case SHOWN:
                listener.onShown(this, tag);
                break;

            case DISMISSED:
                listener.onDismissed(this, tag);
                break;

            case POSITIVE_CLICKED:
                listener.onPositiveClicked(this, tag);
                break;
        }
    }

    private Listener findListenerInActivity() {
        if (listener != null) {
            return listener;
        } else {
            FragmentActivity activity = getActivity();
            return activity instanceof Listener ? (Listener) activity : null;
        }
    }

    private Listener findListenerInParent() {
        if (listener != null) {
            return listener;
        } else {
            Fragment fragment = getParentFragment();
            return fragment instanceof Listener ? (Listener) fragment : null;
        }
    }

    public interface Listener {

        void onShown(MessageDialogFragment dialog, String tag);

        void onDismissed(MessageDialogFragment dialog, String tag);

        void onPositiveClicked(MessageDialogFragment dialog, String tag);
    }

    /**
     * Action codes passed to notifyListener.
     */
    private static final int SHOWN = 0;
    private static final int DISMISSED = 1;
    private static final int POSITIVE_CLICKED = 2;
}
