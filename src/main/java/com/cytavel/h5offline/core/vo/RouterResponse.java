package com.cytavel.h5offline.core.vo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A page resource answered from an offline package file. */
public class RouterResponse {
    private final OfflinePkg pkg;
    private final File file;

    public RouterResponse(OfflinePkg pkg, File file) {
        this.pkg = pkg;
        this.file = file;
    }

    public OfflinePkg getPkg() {
        return pkg;
    }

    public File getFile() {
        return file;
    }

    /** Which package and file answered, for logs. */
    public String getDescription() {
        return (pkg == null ? "" : pkg.getInfo().getName() + ":") + file.getName();
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }
}
