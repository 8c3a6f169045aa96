package app.reservations.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.Button;

/**
 * Button carrying a long value plus its row and column indexes.
 */
public final class TaggedButton extends Button {

    public long value;

    public int rowIndex;
    public int columnIndex;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public TaggedButton(Context context) {
        super(context);
    }
}
