// Stand-in for the Facebook SDK's sharer (com.facebook.share.Sharer; Facebook sharing is a
// sign-in and sharing service, not rebuilt here).
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
