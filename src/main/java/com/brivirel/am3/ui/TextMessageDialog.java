/*
 * Shows a text message as a non-cancelable AlertDialog with a title, text and up to two buttons
 * taken from the message, and sends button taps to MessageActivity.handleButton. The buttons are
 * created with null listeners and get their own click listeners in onStart, once the dialog
 * exists. AlertDialog's built-in handler would dismiss the dialog on a click, so this keeps
 * dismissal under the activity's control. The theme comes from the app config, or else from the
 * host theme's alertDialogTheme.
 */
package com.brivirel.am3.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.brivirel.am3.internal.AppHolder;
import com.brivirel.am3.model.MessageButton;
import com.brivirel.am3.model.message.TextMessage;
import androidx.appcompat.R;

import java.util.List;

public class TextMessageDialog extends BaseMessageDialog {

  /**
   * Chosen in onCreateDialog and read by the click listeners bound in onStart.
   */
  private MessageButton positiveButton;
  private MessageButton negativeButton;

  /**
   * A config theme id other than 0 wins. Otherwise the activity theme's alertDialogTheme attribute
   * is resolved, and its resourceId is returned.
   */
  private int resolveThemeId() {
    int themeId = AppHolder.getConfig().getDialogTheme();
    if (themeId != 0) {
      return themeId;
    }
    TypedValue typedvalueattr = new TypedValue();
    getActivity().getTheme().resolveAttribute(R.attr.alertDialogTheme, typedvalueattr, true);
    return typedvalueattr.resourceId;
  }

  @Override
  public void onStart() {
    super.onStart();

    // The dialog is null when onCreateDialog returned null for a missing message, so there is
    // nothing to bind.
    AlertDialog dialog = (AlertDialog) getDialog();
    if (dialog == null) {
      return;
    }

    bindButtons(dialog);
  }

  protected TextMessage getTextMessage() {
    return (TextMessage) super.getMessage();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    TextMessage message = getTextMessage();
    if (message == null) {
      setShowsDialog(false);
      dismiss();
      return null;
    }

    setCancelable(false);
    AlertDialog.Builder builder =
        new AlertDialog.Builder(getActivity(), resolveThemeId());
    builder.setTitle(message.getTitle());
    builder.setMessage(message.getText());
    builder.setCancelable(false);

    // Both are cleared so that buttons from an earlier creation of the dialog do not carry over.
    negativeButton = null;
    positiveButton = null;
    negativeButton = message.getNegativeButton();
    if (negativeButton != null) {
      builder.setNegativeButton(negativeButton.getTitle(), null);
    }

    List<MessageButton> buttons = message.getButtons();
    // The first entry of the button list always becomes the positive button.
    if ((buttons != null) && (!buttons.isEmpty())) {
      positiveButton = buttons.get(0);
      builder.setPositiveButton(positiveButton.getTitle(), null);

      // Example: with no explicit negative button and buttons [A, B, C], A is positive, B negative
      // and C is never shown. With an explicit negative N, B goes unused.
      if ((negativeButton == null) && (buttons.size() > 1)) {
        // in the absence of an explicit negative button, take the second element in buttons array
        // and set it as a negative button
        negativeButton = buttons.get(1);
        builder.setNegativeButton(negativeButton.getTitle(), null);
      }
    }

    return builder.create();
  }

  private void bindButtons(AlertDialog dialog) {
    Button positiveButtonView = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    Button negativeButtonView = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

    if (positiveButtonView != null) {
      positiveButtonView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A button view with no chosen model does nothing when tapped.
              if (positiveButton != null) {
                MessageActivity activity = (MessageActivity) getActivity();
                activity.handleButton(positiveButton);
              }
            }
          });
    }

    if (negativeButtonView != null) {
      negativeButtonView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (negativeButton != null) {
                MessageActivity activity = (MessageActivity) getActivity();
                activity.handleButton(negativeButton);
              }
            }
          });
    }
  }
}
