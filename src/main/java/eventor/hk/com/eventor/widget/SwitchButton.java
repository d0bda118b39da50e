/*
 * Draws a two-state toggle as a pill-shaped track with a white round thumb, both sized from the
 * view's current width and height on every draw. The checked state inherited from CompoundButton
 * picks the track colour and the end where the thumb sits.
 */
package eventor.hk.com.eventor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关: a toggle drawn as a rounded track with a round thumb; a tap flips it (CompoundButton).
 */
public class SwitchButton extends CompoundButton {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets CompoundButton's own click handling flip the checked state.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp. resolveSize keeps an exact size from the parent and caps the
        // request at an at-most limit.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFDDDDDD);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The thumb centre is r from the left when unchecked and w - r when checked. Its radius of
        // r - 2 leaves a 2-pixel rim of track. For a 100 by 60 view, r is 30 and the centre sits
        // at 30 or 70.
        canvas.drawCircle(isChecked() ? w - r : r, r, r - 2, paint);
    }
}
