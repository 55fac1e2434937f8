/*
 * Holds the answer of an update check: latest version number, a force flag, release notes, a
 * download address and a map address. The fields keep their snake_case names, and because the
 * class is Serializable, the object can be passed whole between screens.
 */
package com.tallatro.model;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionBean implements Serializable {
    int latest_version;
    /**
     * An int rather than a boolean; its values are whatever the server sends.
     */
    int force_update;
    String release_log;
    String download_url;
    String map_url;

    public int getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(int latest_version) {
        this.latest_version = latest_version;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public String getRelease_log() {
        return release_log;
    }

    public void setRelease_log(String release_log) {
        this.release_log = release_log;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getMap_url() {
        return map_url;
    }

    public void setMap_url(String map_url) {
        this.map_url = map_url;
    }
}
