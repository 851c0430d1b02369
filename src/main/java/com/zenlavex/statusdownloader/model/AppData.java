/*
 * A mutable holder for one more-apps entry, filled through setters. app_id can be set but has no
 * getter, so the name, icon and url are the only values read back.
 */
package com.zenlavex.statusdownloader.model;

/**
 * One entry of the config's appData list on the more-apps screen.
 */
public class AppData {
    private String app_id;
    private String app_name;
    private String app_icon;
    private String app_url;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }
}
