package com.cytavel.atlas.business.scheme.versioncontrol;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hello.pet.R;

/**
 * Shown instead of a linked page that needs a newer app version (the link's minVersion): tells the
 * user to update and closes on the button.
 */
public class SchemeVersionControlActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView tips = new TextView(this);
        tips.setText(R.string.app_str_version_too_old);
        Button ok = new Button(this);
        ok.setText(R.string.app_str_version_ok);
        ok.setOnClickListener(v -> finish());
        root.addView(tips);
        root.addView(ok);
        setContentView(root);
    }
}
