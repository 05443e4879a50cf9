// Stand-in for AndEngine's MusicReleasedException: thrown when a released Music is used.
package org.andengine.audio.music.exception;

public class MusicReleasedException extends RuntimeException {
    public MusicReleasedException() { super("This Music has already been released"); }
}
