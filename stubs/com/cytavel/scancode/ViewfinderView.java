// Stand-in for the scan SDK's viewfinder (com.cytavel.scancode, not served): the label under the
// scan frame.
package com.cytavel.scancode;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class ViewfinderView extends AppCompatTextView {

    public ViewfinderView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setLabelText(String text, boolean bold) {
        setText(text);
        getPaint().setFakeBoldText(bold);
    }
}
