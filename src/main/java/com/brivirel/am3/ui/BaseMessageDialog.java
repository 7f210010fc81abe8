/*
 * Supplies message dialogs with the message held by the session that is active when the fragment
 * is created. It also stops search requests from opening over the dialog once it starts.
 */
package com.brivirel.am3.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;
import androidx.fragment.app.DialogFragment;

import com.brivirel.am3.internal.SessionController;
import com.brivirel.am3.internal.SessionManager;
import com.brivirel.am3.model.MessageHolder;
import com.brivirel.am3.model.message.Message2;

/**
 * A base dialog that reads the current message from the active session.
 */
public class BaseMessageDialog extends DialogFragment {

  /**
   * Set only in onCreate and only when a session exists, so it stays null without one and
   * getMessage then returns null.
   */
  private MessageHolder holder;

  private void disableSearch() {
    Dialog dialog = getDialog();
    if (dialog == null) {
      return;
    }
    Window window = dialog.getWindow();
    if (window == null) {
      return;
    }
    // Wraps the existing callback so every other window event passes through unchanged. Returning
    // false from onSearchRequested keeps the search UI from opening.
    window.setCallback(
        new WindowCallbackWrapper(window.getCallback()) {

          @Override
          public boolean onSearchRequested() {
            return false;
          }
        });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The session is read once, so a later session change is not seen by this fragment.
    SessionController session = SessionManager.getInstance().getSession();
    if (session != null) {
      holder = session.getActiveMessageHolder();
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // keep search requests from opening over the dialog
    disableSearch();
  }

  /**
   * Subclasses treat a null result as the signal to dismiss without showing a dialog.
   */
  protected Message2 getMessage() {
    if (holder == null) {
      return null;
    }
    return holder.getMessage();
  }
}
