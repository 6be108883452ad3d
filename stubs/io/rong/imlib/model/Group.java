package io.rong.imlib.model;

import android.net.Uri;

/** Stand-in for the RongCloud IM SDK's group info (id, name, portrait). */
public class Group {
    private String id;
    private String name;
    private Uri portraitUri;
    private String extra;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public Group(String id, String name, Uri portraitUri, String extra) {
        this(id, name, portraitUri);
        this.extra = extra;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public Uri getPortraitUri() { return portraitUri; }

    public void setPortraitUri(Uri portraitUri) { this.portraitUri = portraitUri; }

    public String getExtra() { return extra; }
}
