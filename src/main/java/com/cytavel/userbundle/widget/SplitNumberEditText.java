/*
 * Groups a typed phone number as 3-4-4 digits with spaces while the user types, keeping the caret
 * beside the same digit. A text watcher notes in beforeTextChanged whether a single space was just
 * deleted. afterTextChanged then strips the spaces, drops the digit before that space if so, and
 * rebuilds the spaced form. It re-sets the text only when it differs, and the formatting flag
 * keeps that setText from re-entering the watcher. Key events go to an optional listener without
 * being consumed.
 */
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
        // 13 characters hold 11 digits plus the two spaces the watcher inserts before the 4th and
        // 8th digits.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        addTextChangedListener(new TextWatcher() {
            private int deletedSpaceAt = -1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only a one-character deletion of a space is remembered. Without deleting the
                // digit before it, the reformat would simply put the space back and backspace
                // would seem to do nothing.
                deletedSpaceAt = (count == 1 && after == 0 && s.charAt(start) == ' ') ? start : -1;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below fires this watcher again; the flag makes that nested call return
                // at once.
                if (formatting) return;
                String text = s.toString();
                String digits = text.replace(" ", "");
                // Clamped because getSelectionStart returns -1 when there is no selection.
                int cursor = Math.max(0, Math.min(getSelectionStart(), text.length()));
                // The caret is kept as a count of digits before it, since reformatting moves the
                // spaces.
                int cursorDigits = text.substring(0, cursor).replace(" ", "").length();
                if (deletedSpaceAt >= 0 && deletedSpaceAt <= text.length()) {
                    int digitsBefore = text.substring(0, deletedSpaceAt).replace(" ", "").length();
                    // A deleted space with no digit before it removes nothing extra.
                    if (digitsBefore > 0) {
                        // Example: "138 1234" with the space at 3 deleted gives digits "1381234"
                        // and digitsBefore 3. The '8' is dropped, giving "131234", and the caret
                        // goes after 2 digits, shown as "13|1 234".
                        digits = digits.substring(0, digitsBefore - 1) + digits.substring(digitsBefore);
                        cursorDigits = digitsBefore - 1;
                    }
                }
                deletedSpaceAt = -1;
                StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // "13812345678" becomes "138 1234 5678".
                    if (i == 3 || i == 7) formatted.append(' ');
                    formatted.append(digits.charAt(i));
                }
                if (!formatted.toString().equals(s.toString())) {
                    formatting = true;
                    setText(formatted);
                    int pos = 0;
                    // Walks the formatted text until cursorDigits digits are passed, so the caret
                    // lands right after the same digit. A count of 0 gives position 0.
                    for (int n = 0; pos < formatted.length() && n < cursorDigits; pos++) {
                        if (formatted.charAt(pos) != ' ') n++;
                    }
                    setSelection(Math.min(pos, length()));
                    formatting = false;
                }
            }
        });
        setOnKeyListener((v, keyCode, event) -> {
            if (keyListener != null) keyListener.onSplitEditKey(v, keyCode, event);
            // Returning false leaves the key to default handling, so the listener only observes
            // keys.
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
