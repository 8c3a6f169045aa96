package gmin.app.reservations.ts.free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Locale;

/**
 * Draws one day of an employee's working hours as a bar of the given size: the span from
 * showFromHour to showToHour runs left to right in outOfHoursColor, the working period is filled
 * with workColor, and the period is written in textColor on top. A day that is not enabled is
 * filled with disabledColor and shows no period.
 */
public final class DayCellView extends View {
    public final int cellWidth;
    public final int cellHeight;
    public final int outOfHoursColor;
    public final int workColor;
    public final int disabledColor;
    public final int textColor;
    public final int fromHour;
    public final int fromMinute;
    public final int toHour;
    public final int toMinute;
    public final int showFromHour;
    public final int showToHour;
    public final boolean dayEnabled;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DayCellView(Context context, int cellWidth, int cellHeight, int outOfHoursColor, int workColor,
                       int disabledColor, int textColor, int fromHour, int fromMinute, int toHour, int toMinute,
                       int showFromHour, int showToHour, boolean dayEnabled) {
        super(context);
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.outOfHoursColor = outOfHoursColor;
        this.workColor = workColor;
        this.disabledColor = disabledColor;
        this.textColor = textColor;
        this.fromHour = fromHour;
        this.fromMinute = fromMinute;
        this.toHour = toHour;
        this.toMinute = toMinute;
        this.showFromHour = showFromHour;
        this.showToHour = showToHour;
        this.dayEnabled = dayEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(this.cellWidth, widthMeasureSpec), resolveSize(this.cellHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        this.paint.setStyle(Paint.Style.FILL);
        if (!this.dayEnabled) {
            this.paint.setColor(this.disabledColor);
            canvas.drawRect(0, 0, width, height, this.paint);
            return;
        }
        this.paint.setColor(this.outOfHoursColor);
        canvas.drawRect(0, 0, width, height, this.paint);

        // Minutes from the start of the shown span; a span of less than one hour counts as one.
        int spanMinutes = Math.max(60, (this.showToHour - this.showFromHour) * 60);
        int startMinutes = this.fromHour * 60 + this.fromMinute - this.showFromHour * 60;
        int endMinutes = this.toHour * 60 + this.toMinute - this.showFromHour * 60;
        float left = Math.max(0, Math.min(width, width * (float) startMinutes / spanMinutes));
        float right = Math.max(0, Math.min(width, width * (float) endMinutes / spanMinutes));
        if (right > left) {
            this.paint.setColor(this.workColor);
            canvas.drawRect(left, 0, right, height, this.paint);
        }

        String text = String.format(Locale.getDefault(), "%d:%02d - %d:%02d",
                this.fromHour, this.fromMinute, this.toHour, this.toMinute);
        this.paint.setColor(this.textColor);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(height / 2.0f);
        // Shrinks the text until it fits the cell's width.
        while (this.paint.getTextSize() > 1 && this.paint.measureText(text) > width) {
            this.paint.setTextSize(this.paint.getTextSize() - 1);
        }
        float baseline = height / 2.0f - (this.paint.descent() + this.paint.ascent()) / 2.0f;
        canvas.drawText(text, width / 2.0f, baseline, this.paint);
    }
}
