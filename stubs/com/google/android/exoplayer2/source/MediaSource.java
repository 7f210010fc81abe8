/* Stand-in for ExoPlayer's media source (ExoPlayer is not served): what SimpleExoPlayer's MediaPlayer opens. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();

    boolean isLooping();
}
