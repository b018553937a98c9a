/*
 * A single-line TextView whose text scrolls as a marquee, because it reports focus at all times
 * and ignores focus changes.
 */
package com.obvarex.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {

    /**
     * Only this constructor turns on single line and marquee ellipsizing. The attribute-set
     * constructors leave both to the attributes passed in.
     */
    public MarqueeText(Context context) {
        super(context);

        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Always report focus so the marquee keeps scrolling
    @Override 
    public boolean isFocused() { 
        return true; 
    }

    /**
     * Skipping the superclass handling keeps focus loss from stopping the scroll.
     */
    @Override 
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) { 
        // Do nothing. 
    } 
}
