/*
 * Builds a MyAlertDialog with only a title and a positive label, attaches a listener that records
 * each callback as text, and shows it through DialogUtils. After idling the looper, it checks
 * which parts are visible and clicks the positive button. It then checks the full sequence of
 * callbacks and that the fragment has left the manager.
 */
package com.brivirel.coloring_book.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivirel.coloring_book.utils.utils.DialogUtils;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screens' alert: it shows only the parts it was built with, tells its listener that it
 * is shown, which button was pressed under its tag, and that it is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAlertDialogTest {

    @Test
    public void showsItsPartsAndReportsThePositiveButton() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        List<String> heard = new ArrayList<>();
        // The Builder gets the tag with spaces around it, yet the callbacks report "confirm_reset"
        // without them.
        MyAlertDialog dialog = MyAlertDialog.newInstance(new MyAlertDialog.Builder(" confirm_reset ")
                .setTitle(R.string.msg_reset)
                .setPositiveBtnLabel(R.string.btn_ok)
                .build());
        // Set directly on the field before showing, so the first shown callback is caught.
        dialog.listener = new MyAlertDialog.OnDialogActionListener() {
            public void onDialogPositiveBtnClicked(MyAlertDialog alertDialog, String tag) {
                heard.add("positive " + tag);
            }

            public void onDialogNegativeBtnClicked(MyAlertDialog alertDialog, String tag) {
                heard.add("negative " + tag);
            }

            public void onDialogShown(MyAlertDialog alertDialog, String tag) {
                heard.add("shown " + tag);
            }

            public void onDialogHidden(MyAlertDialog alertDialog, String tag) {
                heard.add("hidden " + tag);
            }
        };
        DialogUtils.show(host.getSupportFragmentManager(), dialog, "confirm_reset");
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        assertEquals(host.getString(R.string.msg_reset), ((TextView) view.findViewById(R.id.title_txt)).getText().toString());
        // Parts not set on the Builder, here the message and the negative button, are hidden.
        assertEquals(View.GONE, view.findViewById(R.id.message_txt).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.negative_btn).getVisibility());

        view.findViewById(R.id.positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The order is checked too: shown on display, then the button, then hidden once it is
        // dismissed.
        assertEquals(List.of("shown confirm_reset", "positive confirm_reset", "hidden confirm_reset"), heard);
        // The positive click also removes the fragment from the manager.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("confirm_reset"));
    }
}
