/*
 * Shows the common dialogs on a plain FragmentActivity that setUp creates fresh before each test,
 * and reads their views once the main looper has run the show transaction. The alert test records
 * each listener call as a string with the dialog's tag. That puts the shown, button and hidden
 * calls in one list whose order can be compared. The message dialog tests check which title,
 * message and regards each builder setting leads to.
 */
package com.brivirel.coloring_book.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivirel.coloring_book.ui.message_dialog.MessageDialogFragment;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The common dialogs show what their builders hold and report their buttons and dismissal.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private FragmentActivity activity;
    /**
     * Filled by the alert dialog's listener in call order; JUnit makes a new instance for each
     * test, so the list starts empty.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * DialogFragment.show commits its transaction asynchronously, so the main looper is idled
     * before the dialog's view is read.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertDialogShowsItsTextsAndReportsThePositiveButton() {
        // Only a title and a positive button are set, with tag rate; the unset message and
        // negative button are expected to be hidden.
        BaseAlertDialog dialog = BaseAlertDialog.newInstance(new BaseAlertDialog.Builder("rate")
                .setTitleRes(R.string.something_went_wrong)
                .setPositiveBtnRes(R.string.btn_ok)
                .build());
        // The listener is assigned on the field before show, so the shown call is recorded as
        // well.
        dialog.listener = new BaseAlertDialog.Listener() {
            public void onDialogShown(BaseAlertDialog d, String tag) { events.add("shown " + tag); }
            public void onDialogHidden(BaseAlertDialog d, String tag) { events.add("hidden " + tag); }
            public void onDialogPositiveBtnClicked(BaseAlertDialog d, String tag) { events.add("positive " + tag); }
            public void onDialogNegativeBtnClicked(BaseAlertDialog d, String tag) { events.add("negative " + tag); }
        };
        dialog.show(activity.getSupportFragmentManager(), "rate");
        idle();

        View view = dialog.requireView();
        assertEquals(activity.getString(R.string.something_went_wrong), ((TextView) view.findViewById(R.id.title_txt)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.message_txt).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.negative_btn).getVisibility());

        view.findViewById(R.id.positive_btn).performClick();
        idle();
        // A positive click reports positive, then the dialog is dismissed, which reports hidden.
        assertEquals(List.of("shown rate", "positive rate", "hidden rate"), events);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void messageDialogPrefersTheTextToItsIdAndHidesRegardsWhenAsked() {
        // Both a text title and a title id are set, and the text is expected to win. The message
        // has only an id, so the btn_ok string becomes the message.
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(new MessageDialogFragment.Builder("report")
                .setTitle("Thank you")
                .setTitleId(R.string.something_went_wrong)
                .setMessageId(R.string.btn_ok)
                .setRegards(false)
                .build());
        dialog.show(activity.getSupportFragmentManager(), "report");
        idle();

        View view = dialog.requireView();
        assertEquals("Thank you", ((TextView) view.findViewById(R.id.text_view_title)).getText().toString());
        assertEquals(activity.getString(R.string.btn_ok), ((TextView) view.findViewById(R.id.text_view_message)).getText().toString());
        // setRegards(false) above is what hides the regards line.
        assertEquals(View.GONE, view.findViewById(R.id.text_view_regards).getVisibility());
    }

    /** A custom message from the server may come without a title; its HTML body still shows. */
    @Test
    public void htmlMessageDialogWithoutATitleShowsItsMessage() {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(new MessageDialogFragment.Builder("news")
                .setMessage("<b>Color</b> with friends")
                .setHtml(true)
                .build());
        dialog.show(activity.getSupportFragmentManager(), "news");
        idle();

        View view = dialog.requireView();
        // With no title set, the title view holds an empty text.
        assertEquals("", ((TextView) view.findViewById(R.id.text_view_title)).getText().toString());
        // The message is parsed as HTML, so the b tags are gone from the shown text.
        assertEquals("Color with friends", ((TextView) view.findViewById(R.id.text_view_message)).getText().toString());
    }
}
