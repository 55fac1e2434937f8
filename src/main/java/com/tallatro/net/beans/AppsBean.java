/*
 * Describes one app entry with its name, a logo location, a description and a package name, all
 * kept as strings without checks.
 */
package com.tallatro.net.beans;

public class AppsBean {
    String name;
    String logoLoc;
    String desc;
    String package_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoLoc() {
        return logoLoc;
    }

    public void setLogoLoc(String logoLoc) {
        this.logoLoc = logoLoc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }
}
