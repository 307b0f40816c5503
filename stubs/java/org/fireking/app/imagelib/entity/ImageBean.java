// Stand-in for the fireking image picker (org.fireking.app.imagelib): one picked image, its file name and path (not the real library).
package org.fireking.app.imagelib.entity;

import java.io.Serializable;

public class ImageBean implements Serializable {

    private final String name;
    private final String path;

    public ImageBean(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
