package com.cytavel.userbundle.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Phone input shown as "138 1234 5678"; getSplitText() is the number without the spaces.
 */
public class SplitNumberEditText extends AppCompatEditText {

    public interface OnSplitEditKeyListener {
        void onSplitEditKey(View v, int keyCode, KeyEvent event);
    }

    private OnSplitEditKeyListener keyListener;
    private boolean formatting;

    public SplitNumberEditText(Context context) {
        this(context, null);
    }

    public SplitNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        setInputType(InputType.TYPE_CLASS_PHONE);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) return;
                String digits = s.toString().replace(" ", "");
                StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3 || i == 7) formatted.append(' ');
                    formatted.append(digits.charAt(i));
                }
                if (!formatted.toString().equals(s.toString())) {
                    formatting = true;
                    setText(formatted);
                    setSelection(formatted.length());
                    formatting = false;
                }
            }
        });
        setOnKeyListener((v, keyCode, event) -> {
            if (keyListener != null) keyListener.onSplitEditKey(v, keyCode, event);
            return false;
        });
    }

    public String getSplitText() {
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }

    public void setOnSplitEditKeyListener(OnSplitEditKeyListener listener) {
        keyListener = listener;
    }
}
