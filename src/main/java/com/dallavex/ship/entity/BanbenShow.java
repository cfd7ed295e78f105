/*
 * Holds the server's version-check reply read-only: there are getters only, so code stays 0 and
 * the strings null unless the fields are filled from outside.
 */
package com.dallavex.ship.entity;

/**
 * Version check answer (GetEditionContent): code 200 with is_force "0" or "1" offers an update.
 */
public class BanbenShow {
    private int code;
    private String is_force;
    private String file_path;
    private String version_num;
    private String ver_content;

    public int getCode() {
        return code;
    }

    public String getIs_force() {
        return is_force;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getVersion_num() {
        return version_num;
    }

    public String getVer_content() {
        return ver_content;
    }

}
