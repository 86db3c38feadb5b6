// Stand-in for the vertical progress-steps widget com.baoyachi.stepview.VerticalStepView, which
// no registry here serves: a small replacement that lists the step texts and marks those done.
// setStepsViewIndicatorComplectingPosition(n) = the first n steps are done, reverseDraw = list them
// in reverse, setStepViewTexts = the texts, setLinePaddingProportion = the gap between rows as a
// share of a row's height, setStepViewComplectedTextColor / setStepViewUnComplectedTextColor = the
// text colour of done steps / of the steps to come, setStepsViewIndicatorCompleteIcon /
// setStepsViewIndicatorDefaultIcon = the icon of done steps / of the steps to come. This
// replacement draws no line between the steps, so setStepsViewIndicatorCompletedLineColor colours
// the text of the last done step, where the completed line ends.
package com.baoyachi.stepview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VerticalStepView extends LinearLayout {
    private int done;
    private boolean reverse;
    private final List<String> steps = new ArrayList<>();
    private float gap;
    private int doneColor, currentColor, pendingColor;
    private Drawable doneIcon, pendingIcon;

    public VerticalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public VerticalStepView setStepsViewIndicatorComplectingPosition(int done) {
        this.done = done;
        return draw();
    }

    public VerticalStepView reverseDraw(boolean reverse) {
        this.reverse = reverse;
        return draw();
    }

    public VerticalStepView setStepViewTexts(List<String> steps) {
        this.steps.clear();
        this.steps.addAll(steps);
        return draw();
    }

    public VerticalStepView setLinePaddingProportion(float gap) {
        this.gap = gap;
        return draw();
    }

    public VerticalStepView setStepViewComplectedTextColor(int color) {
        doneColor = color;
        return draw();
    }

    public VerticalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        currentColor = color;
        return draw();
    }

    public VerticalStepView setStepViewUnComplectedTextColor(int color) {
        pendingColor = color;
        return draw();
    }

    public VerticalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        doneIcon = icon;
        return draw();
    }

    public VerticalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        pendingIcon = icon;
        return draw();
    }

    private VerticalStepView draw() {
        removeAllViews();
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < steps.size(); i++) {
            TextView row = new TextView(getContext());
            row.setText(steps.get(i));
            row.setTextColor(i < done ? (i == done - 1 ? currentColor : doneColor) : pendingColor);
            row.setCompoundDrawablesWithIntrinsicBounds(i < done ? doneIcon : pendingIcon, null, null, null);
            row.setCompoundDrawablePadding(16);
            row.setPadding(0, (int) (gap * row.getTextSize()), 0, 0);
            rows.add(row);
        }
        if (reverse) {
            Collections.reverse(rows);
        }
        for (TextView row : rows) {
            addView(row);
        }
        return this;
    }
}
