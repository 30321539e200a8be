/*
 * A Button that switches between a disabled countdown text and its enabled original label. Callers
 * drive it: Countdown with each new text, then Start to finish.
 */
package com.ixnorex.hailiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The long-press send button of the "report safe" screens. While a send cooldown runs it shows the
 * seconds left and cannot be pressed ({@link #Countdown(String)}); {@link #Start()} makes it ready
 * again with its own label.
 */
public class LongPressButton extends Button {

    /** The label the button was created with. */
    private CharSequence mLabel;

    public LongPressButton(Context context) {
        this(context, null);
    }

    public LongPressButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LongPressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Captured once from the text set at inflation; Start puts this text back over any later
        // setText.
        mLabel = getText();
    }

    /**
     * Shows the seconds left and disables the button.
     */
    public void Countdown(String seconds) {
        setEnabled(false);
        // The text is shown as given, so the caller formats the seconds.
        setText(seconds);
    }

    /**
     * Enables the button with its label.
     */
    public void Start() {
        setEnabled(true);
        setText(mLabel);
    }
}
