package sk.talberel.arkanoid.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

/**
 * Position lives in rect. Velocity is added per unit of the value passed to update. Direction
 * angles are degrees, and 180 points straight up, since canvas y grows downward.
 */
public class Ball
{
    /**
     * This is an unscaled default. setSpeed replaces it with its argument divided by a million.
     */
    private float speed = 7;
    private RectF rect;
    // How big is the ball
    public float ballSize;

    // Velocity of the ball
    private float xVelocity;
    private float yVelocity;

    private float angle = 85;

    private final Bitmap bitmap;
    private final Paint paint;

    private final Rect src_rect;


    /**
     * rect stays empty until reset places the ball. src_rect covers the whole bitmap, so draw
     * scales all of it into rect.
     */
    public Ball(Bitmap bitmap, int ballSize)
    {
        this.paint = new Paint();
        this.ballSize = ballSize;

        // Initialize the velocity and the rect
        xVelocity = 200;
        yVelocity = -400;
        rect = new RectF();
        this.bitmap = bitmap;
        src_rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public RectF getRect()
    {
        return rect;
    }

    // This updates the ball location
    public void update(long frames)
    {
        // X = X + velocity * time elapsed on movement
        rect.left = rect.left + (xVelocity * frames);
        // Y = Y + velocity * time elapsed on movement
        rect.top = rect.top + (yVelocity * frames);

        // Update right and left based on the size of the ball
        rect.right = rect.left + ballSize;
        // Right and bottom are rebuilt from left and top so the size stays ballSize.
        rect.bottom = rect.top + ballSize;
    }

    // Y is inverted so reverse it
    public void reverseYVelocity()
    {
        yVelocity = -yVelocity;
    }

    // Reverse the horizontal direction
    public void reverseXVelocity()
    {
        xVelocity = -xVelocity;
    }

    // Pick a random launch angle, avoiding nearly vertical ones
    public void setRandomVelocity()
    {
        // Generate and set a random X direction
        angle = new Random().nextInt(60) + 150;
        // This draws 150 to 209. An exact 180 becomes 181 here and then 190 below.
        if (angle == 180) {
            angle++;
        }
        // Angles within 10 degrees of vertical are pushed out, so results are 150–170 or 190–209.
        if ((angle > 170 && 180 > angle)) {
            angle = 170;
        } else  if ((angle > 180 && 190 > angle)) {
            angle = 190;
        }
        // sin gives x and cos gives y. At 160 that is x = 0.34·speed and y = −0.94·speed, moving
        // up and right.
        xVelocity = (float) (Math.sin(Math.toRadians(angle)) * speed);
        yVelocity = (float) (Math.cos(Math.toRadians(angle)) * speed);
    }

    // Bounce off the paddle: the falling angle is mirrored to a rising one and nudged by a small
    // random amount
    public void setMiniRandomVelocity()
    {
        // Generate and set a random X direction
        try {
            float angle = 180 - (float) Math.toDegrees(Math.atan(xVelocity/yVelocity));

            // The nudge is from −10 up to +10 degrees.
            float random = new Random().nextFloat() * 20 - 10;
            if (angle > 180) {
                angle = angle + random;
            } else {
                angle = angle - random;
            }

            if ((angle > 170 && 180 > angle)) {
                angle = 170;
            } else  if ((angle > 180 && 190 > angle)) {
                angle = 190;
            }

            this.angle = angle;

            xVelocity = (float) (Math.sin(Math.toRadians(angle)) * speed);
            yVelocity= (float) (Math.cos(Math.toRadians(angle)) * speed);
        } catch (Throwable ignored){
        }
    }

    public void clearObstacleY(float y)
    {
        // Puts the bottom edge at y and keeps the ball's size.
        rect.bottom = y;
        rect.top = y - ballSize;
    }

    public void clearObstacleX(float x)
    {
        rect.left = x;
        rect.right = x + ballSize;
    }

    public void reset(float x, float y)
    {
        // Centres the ball on (x, y). ballSize is a float, so the halving keeps fractions.
        rect.left = x - ballSize / 2;
        rect.top = y - ballSize / 2;
        rect.right = x + ballSize / 2;
        rect.bottom = y + ballSize / 2;
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, src_rect, rect, paint);
    }

    public float getYVelocity() {
        return yVelocity;
    }

    public float getXVelocity() {
        return xVelocity;
    }

    public void setRandomLeftVelocity() {
        // Generate and set a random X direction
        angle = new Random().nextInt(40) + 180;
        if (angle == 180) {
            angle++;
        }
        xVelocity = (float) (Math.sin(Math.toRadians(angle)) * speed);
        yVelocity = (float) (Math.cos(Math.toRadians(angle)) * speed);
    }

    public void setRandomRightVelocity() {
        // Generate and set a random X direction
        angle = 180 - new Random().nextInt(40);
        if (angle == 180) {
            angle++;
        }
        xVelocity = (float) (Math.sin(Math.toRadians(angle)) * speed);
        yVelocity= (float) (Math.cos(Math.toRadians(angle)) * speed);
    }

    /**
     * The current velocity is unchanged. Only later setRandom and setMiniRandom calls use it. For
     * example, 650 becomes 0.00065.
     */
    public void setSpeed(float speedka) {
        speed = speedka / 1000000f;
    }
}
