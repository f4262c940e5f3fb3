/*
 * Holds a brick's fixed rectangle, its integer type and a visibility flag that can be switched off
 * and on again.
 */
package sk.talberel.arkanoid.game;

import android.graphics.RectF;

public class Brick
{
    private RectF rect;

    private boolean isVisible;

    private final int type;

    public Brick(int type, int left, int top, int width, int height)
    {
        isVisible = true;

        // Edges come from origin plus size, so left 10 with width 30 gives right 40.
        rect = new RectF(left, top, left + width, top + height);
        this.type = type;
    }

    public RectF getRect()
    {
        return this.rect;
    }

    public void setInvisible()
    {
        isVisible = false;
    }

    public void setVisible()
    {
        isVisible = true;
    }

    public boolean getVisibility()
    {
        return isVisible;
    }

    public int getType()
    {
        return type;
    }
}
