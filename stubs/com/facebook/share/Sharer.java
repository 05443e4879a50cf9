// Stand-in for the Facebook SDK's Sharer: holds the (empty) Result of a successful share.
package com.facebook.share;

public interface Sharer {
    final class Result {
        public Result() {
        }
    }
}
