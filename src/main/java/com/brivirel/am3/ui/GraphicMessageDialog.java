/*
 * Shows a graphic message as an image in a non-cancelable dialog and sends taps to the hosting
 * MessageActivity. onCreateDialog builds the content view, which loads the image through
 * SpotImageLoader for the current orientation. The creative becomes clickable, and the close
 * button appears when there is a close action, only once the image is ready. A failed load closes
 * the whole message, and a configuration change reloads the image for the new orientation.
 */
package com.brivirel.am3.ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.brivirel.am3.internal.SpotImageLoader;
import com.brivirel.am3.model.action.MessageAction;
import com.brivirel.am3.model.message.GraphicMessage;
import com.brivirel.mandala.coloring.book.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GraphicMessageDialog extends BaseMessageDialog implements View.OnClickListener {

  private ImageButton closeButton;
  private ImageView creativeView;

  private View createContentView() {
    View root = View.inflate(getActivity(), R.layout.am3g_fragment_graphic_message, null);
    // The listener is attached here, but the button is made visible only in onResourceReady, and
    // only when the message has a close action.
    closeButton = root.findViewById(R.id.closeBtn);
    closeButton.setOnClickListener(this);
    creativeView = root.findViewById(R.id.creative);
    View rootView = root.findViewById(R.id.root);
    rootView.setOnClickListener(this);
    // Binding happens after both views are found, because the load callbacks use closeButton and
    // creativeView.
    bindImage(creativeView);
    return root;
  }

  @Override
  public void onClick(View v) {
    // The cast assumes the host is a MessageActivity; any other host throws ClassCastException.
    MessageActivity activity = (MessageActivity) getActivity();
    int id = v.getId();
    if (id == R.id.creative) {
      activity.handleAction(getGraphicMessage().getCreativeAction());
    } else if ((id == R.id.closeBtn) || (id == R.id.root)) {
      MessageAction closeAction = getGraphicMessage().getCloseAction();
      if (closeAction != null) {
        activity.handleAction(closeAction);
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The image depends on orientation, so it is loaded again for the new configuration.
    bindImage(creativeView);
  }

  protected GraphicMessage getGraphicMessage() {
    return (GraphicMessage) super.getMessage();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    GraphicMessage message = getGraphicMessage();
    // With no message, dialog display is turned off and the fragment dismissed, so returning null
    // does not fail when the fragment shows itself.
    if (message == null) {
      setShowsDialog(false);
      dismiss();
      return null;
    }
    // A non-cancelable dialog ignores back presses and outside taps, so the message closes only
    // through its actions.
    setCancelable(false);
    AlertDialog.Builder builder =
        new AlertDialog.Builder(getActivity(), R.style.Theme_AM3G_GraphicDialog)
            .setView(createContentView());
    return builder.create();
  }

  private void bindImage(ImageView imageView) {
    SpotImageLoader.loadInto(
        imageView,
        getGraphicMessage(),
        getResources().getConfiguration().orientation,
        new RequestListener<Drawable>() {

          @Override
          public boolean onLoadFailed(
              GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // close the message when its image fails to load
            MessageActivity activity = (MessageActivity) getActivity();
            if (activity != null) {
              activity.closeMessage();
            }
            // Returning false lets Glide go on with its own failure handling after the message is
            // closed.
            return false;
          }

          @Override
          public boolean onResourceReady(
              Drawable resource,
              Object model,
              Target<Drawable> target,
              DataSource dataSource,
              boolean isFirstResource) {
            if (getGraphicMessage().getCloseAction() != null) {
              closeButton.setVisibility(View.VISIBLE);
            }
            // Setting the listener only here means taps on the creative before the image has
            // loaded do nothing.
            creativeView.setOnClickListener(GraphicMessageDialog.this);
            return false;
          }
        });
  }
}
