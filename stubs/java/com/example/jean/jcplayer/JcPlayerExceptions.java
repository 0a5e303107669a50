// Stand-in for the JcPlayer library's exceptions.
package com.example.jean.jcplayer;

public class JcPlayerExceptions {

    private JcPlayerExceptions() {
    }

    /** Thrown when the player is asked to play while it has no playlist. */
    public static class AudioListNullPointerException extends Exception {
        public AudioListNullPointerException() {
            super("The playlist is empty or not set");
        }
    }
}
