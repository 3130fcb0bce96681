/*
 * Stand-in for the SlotsInputView library (a code typed into a row of slots, one character each),
 * which no registry serves. It keeps the member that the app calls: a listener told of every change
 * with the text, the character in each slot, and whether every slot is filled. It has four slots.
 */
package com.github.hakkazuu.slotsinputview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

public class SlotsInputView extends AppCompatEditText {
    private static final int SLOTS = 4;

    public interface OnSlotsTextChangedListener {
        void onSlotsTextChanged(String text, ArrayList<String> slots, boolean inputComplete);
    }

    private OnSlotsTextChangedListener listener;

    public SlotsInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(SLOTS)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setGravity(Gravity.CENTER);
        setLetterSpacing(1f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                ArrayList<String> slots = new ArrayList<>();
                for (int i = 0; i < SLOTS; i++) {
                    slots.add(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                listener.onSlotsTextChanged(s.toString(), slots, s.length() == SLOTS);
            }
        });
    }

    public void setOnSlotsTextChangedListener(OnSlotsTextChangedListener listener) {
        this.listener = listener;
    }
}
