/*
 * Stand-in for the SmileRating library (a row of five smileys to rate with), which no registry
 * serves. It keeps the members that the app calls: five choices, from terrible (0) to great (4),
 * each a label that can be renamed; a tap selects one, and getRating() is the selected choice + 1,
 * or 0 while none is selected.
 */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {
    private static final String[] NAMES = {"Terrible", "Bad", "Okay", "Good", "Great"};

    private final TextView[] smileys = new TextView[NAMES.length];
    private int selected = -1;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < smileys.length; i++) {
            final int smiley = i;
            smileys[i] = new TextView(context);
            smileys[i].setText(NAMES[i]);
            smileys[i].setGravity(Gravity.CENTER);
            smileys[i].setPadding(8, 24, 8, 24);
            smileys[i].setOnClickListener(v -> select(smiley));
            addView(smileys[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(-1);
    }

    public void setNameForSmile(int smiley, String name) {
        smileys[smiley].setText(name);
    }

    public int getRating() {
        return selected + 1;
    }

    private void select(int smiley) {
        selected = smiley;
        for (int i = 0; i < smileys.length; i++) {
            smileys[i].setBackgroundColor(i == smiley ? Color.parseColor("#FFC107") : Color.parseColor("#EEEEEE"));
            smileys[i].setTextColor(Color.BLACK);
        }
    }
}
