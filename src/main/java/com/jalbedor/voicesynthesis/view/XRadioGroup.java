/*
 * When a RadioButton anywhere under this layout is checked, unchecks the button checked before it
 * and reports the new id, even when the buttons sit in nested layouts. After inflation,
 * onFinishInflate walks the child tree once. That walk gives every RadioButton found the one
 * shared buttonListener and records the id of any button already checked. From then on, checkedId
 * is the only state: the listener reads it to find the previous button by id, moves it to the new
 * button and passes it to the registered OnCheckedChangeListener.
 */
package com.jalbedor.voicesynthesis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose radio buttons may sit in nested layouts: checking one unchecks the one
 * checked before and tells the listener the id of the checked button.
 */
public class XRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(XRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Id of the button last checked, or NO_ID until a checked button is found at inflation or
     * checked later. Buttons are told apart only by this id.
     */
    private int checkedId = View.NO_ID;

    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Returns at once for an uncheck, including the uncheck this listener causes on the
            // previous button. It also returns for a repeat check of the current button, so the
            // outer listener is not called twice.
            if (!isChecked || button.getId() == checkedId) {
                return;
            }
            // The previous button is looked up before checkedId moves on. By the time
            // setChecked(false) calls back into this listener, checkedId already holds the new id.
            View previous = checkedId == View.NO_ID ? null : findViewById(checkedId);
            checkedId = button.getId();
            if (previous instanceof RadioButton) {
                ((RadioButton) previous).setChecked(false);
            }
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(XRadioGroup.this, checkedId);
            }
        }
    };

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindButtons(this);
    }

    /**
     * Depth-first search that looks inside any ViewGroup but not inside a RadioButton. It runs
     * only from onFinishInflate, so only buttons present after inflation get the listener. If
     * several buttons start checked, the last one in this order sets checkedId.
     */
    private void bindButtons(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(buttonListener);
                if (((RadioButton) child).isChecked()) {
                    checkedId = child.getId();
                }
            } else if (child instanceof ViewGroup) {
                bindButtons((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
}
