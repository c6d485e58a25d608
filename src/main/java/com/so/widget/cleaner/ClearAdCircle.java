/*
 * Draws a progress ring with a percentage label and animates its sweep in degrees. A caller sets
 * the target with animateTo and then calls startAnimation. The animator's listener feeds each
 * value back through setSweep, which triggers onDraw. onSizeChanged must run before drawing,
 * because it builds the arc bounds that onDraw uses.
 */
package com.so.widget.cleaner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.so.launcher.R;

public class ClearAdCircle extends View {

    private float sweep = 0;
    private RectF arcBounds;
    private float innerRadius ;
    private float radius ;
    private float centerX;
    private float centerY;
    private float lastSweep = 0 ;

    private Paint paint;
    private float strokeWidth = 20f;
    private float textHalfWidth = 0f;
    private float largeTextSize = 70f ;
    private int textColor = 0xff757575 ;

    ValueAnimator animator ;
    private int labelTextSize = 20 ;
    private float extraPadding = 0 ;



    private  float outerRadius = 0 ;

    private float ringMargin = 0;
    public ClearAdCircle(Context context) {
        super(context);
        initPaints();
    }

    public ClearAdCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearAdCircle);
        // Reads labelTextSize, falling back to 25 px when it is absent.
        labelTextSize =  a.getDimensionPixelSize(R.styleable.ClearAdCircle_labelTextSize, 25);
        a.recycle();
    }

    /**
     * initialize the paint and the animator.
     */
    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        strokeWidth = getResources().getDimension(R.dimen.circle_progress_width);
        // The resource stroke width is scaled by 1.5, so 8 px becomes 12 px.
        strokeWidth = strokeWidth/2f*3f ;
        ringMargin = getResources().getDimension(R.dimen.ring_margin);
        largeTextSize = getResources().getDimension(R.dimen.circle_progress_text_size) * 3 ;
        paint.setTextSize(largeTextSize);
        // The paint gets three times the resource text size, while the field keeps three quarters
        // of it: 20 px puts 60 on the paint and stores 15. onDraw later replaces the paint size
        // with labelTextSize.
        largeTextSize /= 4 ;

        animator = ValueAnimator.ofFloat(0,270);
        animator.addUpdateListener(new CircleAnimationListener(this));
        animator.setInterpolator(new LinearInterpolator());
    }

    float targetSweep = 0 ;
    /**
     * The animation runs from the current sweep down to 0 and then up to the new target, so every
     * started animation first empties the ring.
     */
    public void animateTo(float sweep) {
        lastSweep = this.sweep ;
        targetSweep = sweep ;
        animator.setFloatValues(lastSweep, 0f,targetSweep);
    }

    public void startAnimation() {
        animator.cancel();
        // Duration scales with the target at 2000 ms per full circle, so a target of 270 gives
        // 1500 ms. The target is truncated to whole degrees first; without an earlier animateTo it
        // is 0, which gives a zero duration.
        animator.setDuration(2000l * (long)targetSweep / 360) ;
        animator.start();

    }

    public void setSweep(float sweep) {
        this.sweep = sweep ;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        radius = Math.min( w / 2, h / 2) - getPaddingLeft() - ringMargin;
        outerRadius = radius ;
        innerRadius = outerRadius - extraPadding - strokeWidth;
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;

        // The rect is inset by padding, ringMargin, half of extraPadding and half the stroke,
        // because a stroke straddles its path: with ringMargin 10 and stroke 15, a 200 px view's
        // arc spans 17.5 to 182.5.
        float arcLeft = getPaddingLeft() + ringMargin + extraPadding /2+ strokeWidth /2;
        float arcRight = w - getPaddingRight() - ringMargin - extraPadding/2 - strokeWidth /2;
        float arcTop =  getPaddingTop() + ringMargin +extraPadding/2+ strokeWidth /2;
        float arcBottom =  h - getPaddingBottom() - ringMargin - extraPadding/2 - strokeWidth /2;
        arcBounds = new RectF(arcLeft, arcTop, arcRight, arcBottom);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0x80cccccc);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawArc(arcBounds, -90, 360,false,paint);

        // Sweeps of 180 and above use one color, and lower sweeps use another.
        if(sweep >= 280){
            paint.setColor(0xffffe373);
        }else if(sweep >= 180f){
            paint.setColor(0xffffe373);
        }else {
            paint.setColor(0xff80ed56);
        }

        canvas.drawArc(arcBounds, -90, sweep,false, paint);
        paint.setColor(textColor);
        paint.setStrokeWidth(0f);
        paint.setTextSize(labelTextSize);
        // Integer math turns degrees into a percentage: 270 gives 2700 / 36 = 75, and 360 gives
        // 100.
        String text =  (int) sweep * 10 / 36 + "%";
        textHalfWidth = paint.measureText(text) / 2;
        // The bounds cover the text minus its last character, the percent sign, and their height
        // centers the label vertically on centerY.
        paint.getTextBounds(text, 0, text.length() - 1, textBounds);
        canvas.drawText(text, centerX - textHalfWidth, centerY + textBounds.height() / 2, paint);
    }

    Rect textBounds = new Rect();


    public void setTextColor(int color) {
        textColor = color ;
    }
}
