// Stand-in for the Xiaomi push SDK (not served): the message a tapped Xiaomi notification hands to
// the app; its content is the JSON the push server sent.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
