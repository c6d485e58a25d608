/*
 * Draws the progress value as a black sans-serif percentage on top of the normal TextView content,
 * centered horizontally and below the middle; setProgress stores the value and redraws.
 */
package com.so.widget.cleaner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class ClearProgressTextView extends TextView {

    private int progress;
    private TextPaint paint = new TextPaint();
    /**
     * Field initializers run after the super constructor, so this captures the XML text size;
     * later setTextSize calls don't change it.
     */
    private int  textSizePx = (int)getTextSize() ;
    public ClearProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSizePx);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.SANS_SERIF);
        int textWidth = (int) paint.measureText(progress + "%");
        // The baseline is half the text size plus three quarters of the height, with h / 2
        // truncated first: a height of 100 and a size of 20 give 10 + 75 = 85.
        canvas.drawText(progress+"%", w / 2 - textWidth / 2, textSizePx * 0.5f + h / 2 * 1.5f, paint);
    }
}
