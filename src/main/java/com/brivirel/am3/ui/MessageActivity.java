/*
 * Hosts one message from the active session. It binds the session's active MessageHolder, then
 * either shows a Graphic or Text dialog fragment under the tag "message_dialog" or runs an Action
 * message at once. Dialogs call back into handleAction and handleButton. These record tracking the
 * first time the holder is handled, perform the action (open a link, send an email, show another
 * creative) and mark the holder shown. They usually finish through closeMessage, which tells the
 * session the spot closed. A new intent rebinds the holder and replaces any dialog already shown.
 */
package com.brivirel.am3.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivirel.am3.SpotState;
import com.brivirel.am3.internal.LinkInterceptor;
import com.brivirel.am3.internal.SessionController;
import com.brivirel.am3.internal.SessionManager;
import com.brivirel.am3.model.MessageButton;
import com.brivirel.am3.model.MessageConfig;
import com.brivirel.am3.model.MessageHolder;
import com.brivirel.am3.model.SpotHolder;
import com.brivirel.am3.model.action.ActionType;
import com.brivirel.am3.model.action.EmailAction;
import com.brivirel.am3.model.action.MessageAction;
import com.brivirel.am3.model.action.UrlAction;
import com.brivirel.am3.model.message.ActionMessage;
import com.brivirel.am3.model.message.Message2;
import com.brivirel.am3.model.message.MessageType;
import com.brivirel.am3.tracking.Tracker;

import java.util.List;

/**
 * Activity to display messages.
 */
public class MessageActivity extends FragmentActivity {

  /**
   * getConfig, getMessage and getSpot use this without a null check, so they need a bound holder.
   */
  private MessageHolder holder;
  /**
   * Assigned only in onCreate; onNewIntent reads the session into a local and leaves this field
   * unchanged.
   */
  private SessionController session;

  private void bindSession(SessionController session) {
    holder = session.getActiveMessageHolder();
  }

  private void handleUrlClick(UrlAction action) {
    openLinkAndRecord(action, true);
  }

  @Override
  public void onBackPressed() {
    // While a dialog is shown, the back press does nothing here.
    if (!isDialogShown()) {
      closeMessage();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    session = SessionManager.getInstance().getSession();
    // The activity stays open only when a session exists and its spot is ON_SCREEN.
    if ((session == null) || (session.getState() != SpotState.ON_SCREEN)) {
      closeMessage();
    } else {
      bindSession(session);
      session.getSettings();

      if (holder == null) {
        closeMessage();
        return;
      }

      // The check by tag keeps a recreated activity, whose dialog fragment the FragmentManager
      // restores, from adding a second dialog.
      if (!isDialogShown()) {
        showDialog();
      }
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    SessionController session = SessionManager.getInstance().getSession();
    if (session == null) {
      closeMessage();
    } else {
      bindSession(session);
      // The old dialog is dismissed first so that only the new holder's dialog carries the tag.
      if (isDialogShown()) {
        dismissDialog();
      }

      if (holder != null) {
        showDialog();
      } else {
        // there is no active spot
        closeMessage();
      }
    }
  }

  public void closeMessage() {
    SessionController session = SessionManager.getInstance().getSession();
    if (session != null) {
      // The session is told the spot closed before finishing; finish runs even when there is no
      // session.
      session.onSpotClosed();
    }
    finish();
  }

  protected void dismissDialog() {
    DialogFragment dialog =
        (DialogFragment) getSupportFragmentManager().findFragmentByTag("message_dialog");
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  public MessageConfig getConfig() {
    return holder.getConfig();
  }

  public Message2 getMessage() {
    return holder.getMessage();
  }

  public SpotHolder getSpot() {
    return holder.getSpotHolder();
  }

  protected boolean isDialogShown() {
    // Any fragment under the tag counts as a shown dialog.
    return ((DialogFragment)
            getSupportFragmentManager().findFragmentByTag("message_dialog") != null);
  }

  protected void showDialog() {
    DialogFragment dialog;
    FragmentManager fm = getSupportFragmentManager();
    Message2 message = getMessage();
    // Action messages run their action right away and show no dialog. Types with no case here show
    // nothing.
    switch (message.getMessageType()) {
      case Action:
        // action messages are handled directly, without a dialog
        handleAction(((ActionMessage) message).getAction());
        return;
      case Graphic:
        dialog = new GraphicMessageDialog();
        break;
      case Text:
        dialog = new TextMessageDialog();
        break;
      default:
        dialog = null;
    }

    if (dialog != null) {
      dialog.show(fm, "message_dialog");
    }
  }

  /**
   * Record pre-defined tracking events, if found.
   *
   * @param action the action from which we get the actual action data.
   */
  private void trackEvents(MessageAction action) {
    // A null action or a null event list records nothing. Each of the two names found triggers its
    // own tracker call, so both can fire.
    if (action == null) {
      return;
    }
    List<String> trackEvents = action.getTrackingEvents();
    if (trackEvents == null) {
      return;
    }

    if (trackEvents.contains("click")) {
      session.getImpressionTracker().recordDisplay(getConfig(), getSpot());
    }

    if (trackEvents.contains("impression")) {
      session.getImpressionTracker().recordImpression(getConfig(), getSpot());
    }
  }

  protected void handleAction(MessageAction action) {
    // The first time this holder is handled (not yet shown), the session is recorded once if
    // untracked. A non-Action message is then tracked and logged itself.
    if (!holder.isShown()) {
      if (!holder.isTracked()) {
        session.getImpressionTracker().recordSession(getSpot().getSpot().getId());
      }
      if (getMessage().getMessageType() != MessageType.Action) {
        trackEvents(getMessage());
        logEvent(getMessage(), "_1d6b5aac3ee656f48a18fcaae17b5503");
      }
    }

    // A null action closes the message after that first-time tracking.
    if (action == null) {
      closeMessage();
      return;
    }

    // The action is logged before it runs, except for Creative, which is shown as a new holder
    // instead.
    if (!holder.isShown() && action.getType() != ActionType.Creative) {
      logEvent(action, "_db0ab7c959c027987ac120a6f8ddf73e");
    }

    // Blocking keeps the message open. Creative closes it only when displaySpot returns false.
    // Every other type closes it.
    boolean closeMessage = true;

    switch (action.getType()) {
      case Blocking:
        openLink((UrlAction) action);
        closeMessage = false;
        break;

      case Creative:
        closeMessage = !displayMessage((Message2) action);
        break;

      case Email:
        sendEmail((EmailAction) action);
        break;

      case Url:
        handleUrlClick((UrlAction) action);
        break;

      default:
        break;
    }

    // isShown is still false here on the first pass. Example: on a first Url tap the action is
    // logged, the link opened, the action's events tracked and logged again, and then the message
    // closes.
    if (!holder.isShown() && action.getType() != ActionType.Creative) {
      trackEvents(action);
      logEvent(action, "_1d6b5aac3ee656f48a18fcaae17b5503");
    }
    // Marking the holder shown makes later actions skip all first-time tracking and logging.
    holder.setShown(true);

    if (closeMessage) {
      closeMessage();
    }
  }

  /**
   * A null button closes the message without running handleAction's tracking.
   */
  protected void handleButton(MessageButton button) {
    if (button == null) {
      closeMessage();
    } else {
      handleAction(button.getAction());
    }
  }

  private void sendEmail(EmailAction action) {
    try {
      // EXTRA_EMAIL takes a String array. Any exception, such as having no app for the intent, is
      // swallowed, so handleAction still closes the message.
      Intent intent = new Intent(android.content.Intent.ACTION_SEND);
      intent.setType("message/rfc822");
      intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {action.getEmail()});
      intent.putExtra(android.content.Intent.EXTRA_SUBJECT, action.getSubject());
      intent.putExtra(android.content.Intent.EXTRA_TEXT, action.getBody());
      startActivity(intent);
    } catch (Exception e) {
      // Do nothing
    }
  }

  /**
   * Show another message
   *
   * @param message the message to show
   * @return true if the message was displayed
   */
  private boolean displayMessage(Message2 message) {
    // Copies the current holder with the new message, full screen, closable and no listener. shown
    // is reset so the new message gets its own first-time tracking. The result is what
    // session.displaySpot returns.
    MessageHolder newHolder = new MessageHolder(holder);
    newHolder.setMessage(message);
    newHolder.setListener(null);
    newHolder.setFullscreen(true);
    newHolder.setShown(false);
    newHolder.setClosable(true);
    return session.displaySpot(newHolder);
  }

  private void openLink(UrlAction action) {
    openLinkAndRecord(action, false);
  }

  /**
   * The URL resolves in order: the action's own URL, then the configured action for the same type,
   * then the config's default URL. Example: a Url action with an empty URL and no configured Url
   * entry opens the default URL.
   */
  private void openLinkAndRecord(UrlAction action, boolean isClickable) {
    String url = action.getUrl();
    if (TextUtils.isEmpty(url)) {
      // if url is not assigned to action, try the action configured for this type
      MessageConfig config = holder.getConfig();
      if (config.getActions() != null) {
        // The cast assumes configured actions for these types are UrlAction instances.
        UrlAction configuredAction = (UrlAction) config.getActions().get(action.getType());
        if (configuredAction != null) {
          url = configuredAction.getUrl();
        }
      }

      if (TextUtils.isEmpty(url)) {
        // when url is still empty, fall back to default url
        url = config.getDefaultUrl();
      }
    }

    if (isClickable) {
      Tracker.trackLink(url);
    }

    if (!TextUtils.isEmpty(url)) {
      // The interceptor gets the URL first; when it returns true, no intent is started.
      if (!LinkInterceptor.getInstance().intercept(action, holder.getSpotHolder(), url)) {
        try {
          Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
          if (url.startsWith("www.")) {
            url = "http://" + url;
          }
          intent.setData(Uri.parse(url));
          startActivity(intent);
        } catch (Exception e) {
          // Do nothing
        }
      }
    }
  }

  /**
   * A null action sends nothing. Otherwise statistics for the holder's spot are sent with the
   * given key.
   */
  public void logEvent(MessageAction action, String trackKey) {
    if (action == null) {
      return;
    }

    session.getReporter().sendStatisticsFromMap(holder.getSpotHolder(), action, trackKey);
  }
}
