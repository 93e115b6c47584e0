/*
 * Reformats an EditText's contents as a dash-separated phone number on every text change. It
 * groups the first three characters, then the next three, and leaves everything after that as one
 * tail. It rewrites the whole text and then puts the cursor back at the same distance from the
 * end. A flag keeps it from reacting to the change its own setText call triggers.
 */
package com.welnelor.Utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class GenericTextWatcher implements TextWatcher {

    private EditText editText;

    public GenericTextWatcher(EditText edittext) {
        this.editText = edittext;
    }

    /**
     * Cleared while this watcher rewrites the text, so the nested onTextChanged call caused by
     * setText does nothing and the formatting cannot recurse.
     */
    private boolean changeEdtPhoneAllowed = true;

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence s, final int start, final int count, final int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, final int count) {

        if (changeEdtPhoneAllowed) {

            String phonenumber = editText.getText().toString();
            int cursorPosition = editText.getSelectionEnd();
            // Measured from the end because dashes are added or removed before the cursor. For
            // "123-4567" with the cursor at the end this is 0, and the cursor lands after the last
            // character of "123-456-7".
            int setCursor = phonenumber.length() - cursorPosition;
            phonenumber = phonenumber.replace("-", "");

            int length = phonenumber.length();
            String phone_with_dash;
            changeEdtPhoneAllowed = false;
            // Only dashes are stripped, so other characters count toward these thresholds.
            // "1234567" becomes "123-456-7" and "12345" becomes "123-45".
            if (length > 6) {
                String area = phonenumber.substring(0, 3);
                String exchange = phonenumber.substring(3, 6);
                String lineNumber = phonenumber.substring(6, length);
                phone_with_dash = area + "-" + exchange + "-"+ lineNumber;
            } else if (length > 3) {
                String area = phonenumber.substring(0, 3);
                String exchange = phonenumber.substring(3, length);
                phone_with_dash = area + "-" + exchange;
            } else {
                phone_with_dash = phonenumber;
            }

            int phone_length = phone_with_dash.length();

            editText.setText(phone_with_dash);
            try {
                editText.setSelection(phone_length - setCursor);
            } catch (Exception e) {
                e.printStackTrace();
                // If the computed position falls outside the new text, the cursor goes to the end
                // instead.
                editText.setSelection(phone_length);
            }
            changeEdtPhoneAllowed = true;
        }

    }
}
