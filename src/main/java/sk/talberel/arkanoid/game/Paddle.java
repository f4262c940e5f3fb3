/*
 * Draws the paddle bitmap scaled into a rectangle that can be moved sideways; its top, bottom and
 * length stay fixed after construction.
 */
package sk.talberel.arkanoid.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Paddle {
    private RectF rect;
    private float length;
    private final Bitmap bitmap;
    private final Paint paint;
    private final Rect src_rect;

    public Paddle(Bitmap bitmap, int x, int y, int width, int height) {

        this.paint = new Paint();
        length = width;
        // Integer halving applies here: an odd width of 101 gives edges 50 either side of x, so
        // the first rectangle is 100 wide until setPosition widens it to length.
        rect = new RectF(x - width / 2, y, x + width / 2, y + height);
        this.bitmap = bitmap;
        src_rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public RectF getRect()
    {
        return rect;
    }

    public void setPosition(float x) {
        rect.left = x - length / 2;
        rect.right = rect.left + length;
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, src_rect, rect, paint);
    }

    public float getLength() {
        return length;
    }
}
