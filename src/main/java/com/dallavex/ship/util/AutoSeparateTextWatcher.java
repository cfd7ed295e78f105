/*
 * Reformats the EditText on every change: it keeps only the digits, rebuilds them in groups sized
 * by the rules array with the separator between, and writes the result back only when it differs
 * from the current text. The watcher must be added to the same EditText it was constructed with.
 * With the default empty rules array, the digits come back as one ungrouped run.
 */
package com.dallavex.ship.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the digits of an EditText as they are typed: rules {3,4,4} with ' ' turn "13800000000"
 * into "138 0000 0000".
 */
public class AutoSeparateTextWatcher implements TextWatcher {
    private final EditText editText;
    private int[] rules = new int[0];
    private char separator = ' ';
    /**
     * Set while setText runs, so the afterTextChanged call that setText itself triggers returns at
     * once instead of recursing.
     */
    private boolean formatting;

    public AutoSeparateTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public void setRULES(int[] rules) {
        this.rules = rules;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                digits.append(s.charAt(i));
            }
        }
        StringBuilder out = new StringBuilder();
        int pos = 0;
        // Digits beyond the sum of all rules fall through to the tail below; for example, rules
        // {3,4,4} with 13 digits give "138 0000 0000 12".
        for (int i = 0; i < rules.length && pos < digits.length(); i++) {
            if (out.length() > 0) {
                out.append(separator);
            }
            // A short last group is cut to the digits that are left, so 5 digits give "138 00".
            int end = Math.min(pos + rules[i], digits.length());
            out.append(digits, pos, end);
            pos = end;
        }
        if (pos < digits.length()) {
            if (out.length() > 0) {
                out.append(separator);
            }
            out.append(digits, pos, digits.length());
        }
        String text = out.toString();
        if (!text.equals(s.toString())) {
            formatting = true;
            editText.setText(text);
            // setText resets the cursor, so it is moved to the end; an edit made in the middle of
            // the text therefore jumps the cursor to the end.
            editText.setSelection(text.length());
            formatting = false;
        }
    }
}
