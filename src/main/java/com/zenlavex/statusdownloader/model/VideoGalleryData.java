/*
 * A mutable holder for one media row, filled through setters. duration is kept as text rather than
 * a number. is_favorite is the only boolean, is read through getIs_favorite, and stays false until
 * a caller sets it.
 */
package com.zenlavex.statusdownloader.model;

/**
 * One video or image row: file name, full path, duration text and the favourite mark.
 */
public class VideoGalleryData {
    private String filename;
    private String path;
    private String duration;
    private boolean is_favorite;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
