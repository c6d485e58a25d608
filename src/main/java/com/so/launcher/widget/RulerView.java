package com.so.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.so.launcher.AppsCustomizePagedView;

/**
 * The drawer's letter strip ("#", A to Z, top to bottom): touching a letter shows the apps under
 * it. Shown only while the drawer is sorted by name.
 */
public class RulerView extends View {

    /**
     * Index 0 is "#", the section for labels that isNonLetter puts there.
     */
    static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AppsCustomizePagedView pagedView;
    private int touchedIndex = -1;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPagedView(AppsCustomizePagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One equal slot per letter: a height of 540 gives 20 px for each of the 27.
        float step = (float) getHeight() / LETTERS.length();
        paint.setTextSize(Math.min(step * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setAlpha(i == touchedIndex ? 255 : 160);
            // Baseline at 0.8 of each slot: slot 2 with a 20 px step draws at y 56.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, step * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // y 250 on a height of 540 gives 250 * 27 / 540 = 12, which is "L". Math.max(1,
                // ...) avoids dividing by zero before layout.
                int index = (int) (event.getY() * LETTERS.length() / Math.max(1, getHeight()));
                // A drag past either end holds on "#" or "Z".
                index = Math.max(0, Math.min(index, LETTERS.length() - 1));
                // Scrolls only when the letter changes, not on every move within one slot.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (pagedView != null) {
                        pagedView.scrollToSection(LETTERS.substring(index, index + 1));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                invalidate();
                return true;
            default:
                // Every action is consumed, so the following MOVE and UP events keep coming here.
                return true;
        }
    }
}
