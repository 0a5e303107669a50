// Stand-in for the JcPlayer library's JcAudio: one track of a playlist (a URL or a file path),
// with its place in the playlist.
package com.example.jean.jcplayer;

import java.io.Serializable;

public class JcAudio implements Serializable {

    public enum Origin {
        URL, FILE_PATH
    }

    private final String title;
    private final String path;
    private final Origin origin;
    private int position;

    private JcAudio(String title, String path, Origin origin) {
        this.title = title;
        this.path = path;
        this.origin = origin;
    }

    public static JcAudio createFromURL(String title, String url) {
        return new JcAudio(title, url, Origin.URL);
    }

    public static JcAudio createFromFilePath(String title, String filePath) {
        return new JcAudio(title, filePath, Origin.FILE_PATH);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public Origin getOrigin() {
        return origin;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
