/*
 * Keeps a submit button enabled only while every visible EditText holds non-blank text.
 * handleSubmitButton sets the starting state, then attaches a TextWatcher to each field that
 * rechecks all fields on every edit. The AmigoButton and Button overloads do the same thing.
 */
package com.obtatec.account.sdk.core.utils;

import amigoui.widget.AmigoButton;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class InputHelper { 

    /**
     * Each call adds new watchers without removing earlier ones, so calling it twice on the same
     * fields runs the check twice per edit. With no EditTexts passed, the button is enabled.
     */
    public static void handleSubmitButton(final AmigoButton bt, final EditText... editTexts) {
        check(bt, editTexts);
        for (final EditText et : editTexts) {
            TextWatcher tw = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every field is rechecked, not just the one that changed, because the button
                    // depends on all of them.
                    check(bt, editTexts);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            et.addTextChangedListener(tw);

        }
    }

    public static void handleSubmitButton(final Button bt, final EditText... editTexts) {
        check(bt, editTexts);
        for (final EditText et : editTexts) {
            TextWatcher tw = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    check(bt, editTexts);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            et.addTextChangedListener(tw);

        }
    }

    /**
     * Despite its name, isTextAllEmpty is true as soon as any single visible field is blank.
     */
    private static void check(AmigoButton bt, EditText... editTexts) {
        boolean isTextAllEmpty = isEtHasTextEmpty(editTexts);
        if (isTextAllEmpty) {
            bt.setEnabled(false);
        } else {
            bt.setEnabled(true);
        }
    }

    private static void check(Button bt, EditText... editTexts) {
        boolean isTextAllEmpty = isEtHasTextEmpty(editTexts);
        if (isTextAllEmpty) {
            bt.setEnabled(false);
        } else {
            bt.setEnabled(true);
        }
    }

    /**
     * Returns true at the first visible field whose trimmed text is empty. For example, "abc" and
     * "   " give true and disable the button. Hidden or gone fields are skipped, and a visibility
     * change alone starts no recheck, because only text edits do.
     */
    private static boolean isEtHasTextEmpty(EditText[] editTexts) {
        boolean isEtHasTextEmpty = false;
        for (EditText et : editTexts) {
            if (et.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et.getText().toString().trim())) {
                isEtHasTextEmpty = true;
                break;
            }
        }
        return isEtHasTextEmpty;
    }
}
