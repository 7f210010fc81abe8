/*
 * Shows a remaining time as a prefix followed by hh:mm:ss, moving the clock onto its own line when
 * the single-line text is wider than the view. Times set before the view has a usable width are
 * held and applied on the next layout. setPrefix must be called before any time is formatted,
 * because formatTime starts from prefix.
 */
package com.brivirel.coloring_book.daily_image;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RestTimeView extends AppCompatTextView {

    private String prefix;
    private boolean multiline;

    private int width;
    private long pendingTime;

    public RestTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private CharSequence formatTime(long time) {
        StringBuilder builder = new StringBuilder(prefix);
        if(multiline) {
            builder.append("\n");
        }

        // Example: 3725000 ms gives 1 hour, remainder 125000, then 2 minutes, remainder 5000, then
        // 5 seconds, which renders as 01:02:05. Hours are not capped, so 100 hours or more gives
        // three digits.
        int hours = (int) (time / 3600000);
        time = time % 3600000;

        int minutes = ((int) (time / 60000));
        time = time % 60000;

        int seconds = ((int) (time / 1000));

        if (hours < 10) {
            builder.append('0');
        }
        builder.append(hours);

        builder.append(':');

        if (minutes < 10) {
            builder.append('0');
        }
        builder.append(minutes);

        builder.append(':');

        if (seconds < 10) {
            builder.append('0');
        }
        builder.append(seconds);

        return builder;
    }

    private void updateMultiline() {
        if(getMeasuredWidth() <= 0){
            return;
        }
        boolean prevMultiline = multiline;
        // A zero time has the widest fixed-width shape, so it is used to measure whether the text
        // fits on one line.
        CharSequence text = formatTime(0);
        float width = getPaint().measureText(text.toString());
        if(width > getMeasuredWidth()){
            multiline = true;
        } else {
            multiline = false;
        }
        if (multiline != prevMultiline) {
            requestLayout();
        }
    }

    private boolean hasWidth(){
        return width > 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if(getMeasuredWidth() == 0){
            return;
        }

        int avWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if(width != avWidth && avWidth > 0){
            width = avWidth;
            updateMultiline();
            // A pending value of 0 means nothing is pending, so setTime(0) made before layout is
            // never shown.
            if(pendingTime != 0){
                setTime(pendingTime);
            }
        }
    }

    public void setPrefix(int prefixRes){
        prefix = getResources().getString(prefixRes);
        updateMultiline();
    }

    public void setTime(long time){
        if(!hasWidth()){
            pendingTime = time;
        } else {
            setText(formatTime(time));
            pendingTime = 0;
        }
    }


}
