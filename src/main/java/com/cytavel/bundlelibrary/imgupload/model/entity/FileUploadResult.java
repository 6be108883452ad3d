package com.cytavel.bundlelibrary.imgupload.model.entity;

/** The server's reply to a picture upload: the stored file's path and its full URL. */
public class FileUploadResult {
    private String filePath;
    private String url;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
