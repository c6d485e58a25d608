/*
 * Draws a loading ring: a nearly opaque white disc, a faint full-circle track, a progress arc
 * colored by how far sweep reaches, and the sweep as a percentage. setSweep stores a value in
 * degrees and redraws. onSizeChanged computes the disc radius and the arc bounds that onDraw
 * relies on.
 */
package com.so.widget.cleaner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.so.launcher.R;

public class LoadingCircle extends View {
    private float sweep = 0 ;
    private RectF arcBounds;
    private float innerRadius ;
    private float ringRadius ;
    private float centerX;
    private float centerY;
    private Paint paint;
    private float strokeWidth = 10f ;
    private float textHalfWidth = 0f ;
    private float textSize = 20f ;

    ValueAnimator animator ;
    private float baseOffset = 0;
    float targetSweep = 0 ;


    private  float outerRadius = 0 ;

    private float ringMargin = 3;
    public LoadingCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        strokeWidth = getResources().getDimension(R.dimen.circle_progress_width);
        strokeWidth = strokeWidth/2f*3f ;
        ringMargin = getResources().getDimension(R.dimen.loading_circle_margin);
        textSize = getResources().getDimension(R.dimen.circle_progress_text_size) ;
        paint.setTextSize(textSize);
        // The paint keeps the full resource text size, while the field is halved and used only as
        // the baseline offset below centerY, so 30 px text sits 15 px below center.
        textSize /= 2 ;

        animator = ValueAnimator.ofFloat(0,270);
        animator.addUpdateListener(new CircleAnimatorListener(this));
        animator.setInterpolator(new LinearInterpolator());
    }


    public void setSweep(float sweep) {
        this.sweep = sweep ;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The disc uses the smaller half-dimension minus the left padding: a 200 by 160 view with
        // 10 px padding gets a radius of 70.
        outerRadius = Math.min( w / 2, h / 2) - getPaddingLeft();
        innerRadius = outerRadius;
        ringRadius = innerRadius - ringMargin - strokeWidth ;
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;

        // The arc bounds are inset by half the margin and half the stroke, so the stroke stays
        // inside the padded view.
        float arcLeft = getPaddingLeft() + ringMargin /2 + strokeWidth /2;
        float arcRight = w - getPaddingRight() - ringMargin/2 - strokeWidth /2;
        float arcTop =  getPaddingTop() + ringMargin /2 + strokeWidth /2;
        float arcBottom =  h - getPaddingBottom() - ringMargin /2 - strokeWidth /2;
        arcBounds = new RectF(arcLeft, arcTop, arcRight, arcBottom);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xeeffffff);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(centerX, centerY, innerRadius, paint);
        paint.setColor(0x22000000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawArc(arcBounds, -90, 360,false,paint);

        // Three colors by sweep: one for 280 and above, one for 180 up to 280, and one below 180.
        if(sweep >= 280){
            paint.setColor(0xffff7366);
        }else if(sweep >= 180f){
            paint.setColor(0xfffbd22c);
        }else {
            paint.setColor(0xff78cc5c);
        }
        canvas.drawArc(arcBounds, -90, sweep,false, paint);
        paint.setStrokeWidth(0f);
        // Integer math turns degrees into a percentage: 90 gives 900 / 36 = 25.
        String text =  (int) sweep * 10 / 36 + "%";
        textHalfWidth = paint.measureText(text) / 2;
        canvas.drawText(text, centerX - textHalfWidth, centerY + textSize, paint);
    }
}
