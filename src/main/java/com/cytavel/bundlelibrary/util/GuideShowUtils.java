/*
 * Builds a vertical layout with the picture above the message and shows it as the content of an
 * EasyBikeDialog with the given title, whose only button closes it.
 */
package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.hello.pet.R;

/**
 * Shows a how-to guide over a page: a dialog with the title, a picture and the message.
 */
public class GuideShowUtils {
    /**
     * Eager single instance; it holds no state.
     */
    private static final GuideShowUtils INSTANCE = new GuideShowUtils();

    public static GuideShowUtils getInstance() {
        return INSTANCE;
    }

    public void showGuide(Activity activity, String title, String message, int imageResId) {
        // A missing or finishing activity gets no dialog, since a dialog cannot attach to a window
        // that is going away.
        if (activity == null || activity.isFinishing()) return;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(activity);
        image.setImageResource(imageResId);
        content.addView(image);
        TextView text = new TextView(activity);
        text.setText(message);
        content.addView(text);
        new EasyBikeDialog.Builder(activity)
                .setTitle(title)
                .setContentView(content)
                .setPositiveButton(R.string.know, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }
}
