/*
 * Draws a translucent black scrim over the whole view with a square hole cut out of it. The hole's
 * size comes from the view's shorter side, and it sits a little above centre.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/** The viewfinder: a dark scrim over the preview with a clear square in the middle. */
public final class CameraPreview extends View {
    private final Paint scrim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CameraPreview(Context context) {
        super(context);
        scrim.setColor(0x99000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 1000x2000 view gives side 700, left 150 and top (2000-700)/2.5 = 520.
        // Dividing by 2.5 rather than 2 lifts the hole above centre.
        float side = Math.min(getWidth(), getHeight()) * 0.7f;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2.5f;
        path.reset();
        // With even-odd fill, the inner rectangle lies inside both paths and so stays unpainted.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRect(left, top, left + side, top + side, Path.Direction.CW);
        canvas.drawPath(path, scrim);
    }
}
