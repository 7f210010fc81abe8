/* Stand-in for ExoPlayer's default extractors factory (ExoPlayer is not served; MediaPlayer reads the formats itself). */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
