package io.rong.imkit.picture.entity;

/** Stand-in for RongCloud IMKit's picked media file. */
public class LocalMedia {
    private String path;
    private boolean original;
    private String mimeType;

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public boolean isOriginal() { return original; }

    public void setOriginal(boolean original) { this.original = original; }

    public String getMimeType() { return mimeType; }

    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
}
