/*
 * A mutable holder for one folder row, filled through setters. Every field is a String, including
 * the video count, which the folder screen passes on as text in the total_video extra ("2" for two
 * videos). folder_id has a setter but no getter.
 */
package com.zenlavex.statusdownloader.model;

/**
 * One folder of videos with its index, name, path and video count.
 */
public class FolderData {
    private String folder_id;
    private String folder_name;
    private String folder_path;
    private String folder_total_file;

    public void setFolder_id(String folder_id) {
        this.folder_id = folder_id;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public String getFolder_path() {
        return folder_path;
    }

    public void setFolder_path(String folder_path) {
        this.folder_path = folder_path;
    }

    public String getFolder_total_file() {
        return folder_total_file;
    }

    public void setFolder_total_file(String folder_total_file) {
        this.folder_total_file = folder_total_file;
    }
}
