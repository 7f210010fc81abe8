/* Stand-in for ExoPlayer's extractors factory type (ExoPlayer is not served; MediaPlayer reads the formats itself). */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
