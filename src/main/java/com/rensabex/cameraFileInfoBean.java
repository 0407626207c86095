package com.rensabex;

/**
 * One file stored in the Wi-Fi camera, as its file list gives it.
 */
public class cameraFileInfoBean {
    private String name;
    /** Path on the camera, starting with "/"; the camera serves it on its file port. */
    private String path;
    /** 1 photo, 2 video. */
    private int type;
    /** Bytes. */
    private long size;
    /** Milliseconds since 1970. */
    private long time;

    public cameraFileInfoBean(String name, String path, int type, long size, long time) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.size = size;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }
}
