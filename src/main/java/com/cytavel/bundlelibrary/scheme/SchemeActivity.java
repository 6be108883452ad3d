package com.cytavel.bundlelibrary.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * A module's scheme entry: the link's path goes to createIntent, whose page (if any) opens; the
 * entry itself always closes.
 */
public abstract class SchemeActivity extends Activity {

    /** The page for this path, or null when the path opens nothing here (or opened it itself). */
    public abstract Intent createIntent(String urlPath, String scheme);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null && uri.getPath() != null) {
            Intent intent = createIntent(uri.getPath(), uri.getScheme());
            if (intent != null) startActivity(intent);
        }
        finish();
    }
}
