/*
 * Runs a brick-breaking game on a SurfaceView. A thread started by resume() loops over update(),
 * which moves the ball and resolves collisions, and draw(), which renders one frame every fifth
 * pass. The first onSizeChanged() builds the world from the level's rows of digit characters,
 * scaling bricks, paddle, ball and score panel to the view width, and setLevel() rebuilds it.
 * Touch events on the UI thread drag the paddle and clear paused, while checkCollision() on the
 * game thread changes score and lives and stops the loop on victory or game over. Those outcomes
 * and each lost life are posted to the GameListener on the UI thread, which requires the context
 * to be an Activity.
 */
package sk.talberel.arkanoid.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import sk.talberel.arkanoid.R;
import sk.talberel.arkanoid.game.levels.NormalLevel;
import sk.talberel.arkanoid.helpers.Helper;

public class BreakoutView extends SurfaceView implements Runnable {
    /**
     * Thread running run(); a new one is created on each resume() and set to null after pause()
     * has joined it.
     */
    private Thread gameThread = null;
    /**
     * Loop condition for run(); volatile because pause(), victory and game over clear it while the
     * game thread reads it, ending the loop after its current pass.
     */
    private volatile boolean playing;
    private SurfaceHolder ourHolder;
    /**
     * Kept in a field so the catch block in draw() can still post the canvas it locked.
     */
    private Canvas canvas;
    private Paint paint;
    /**
     * Milliseconds between the last two passes of run(), handed to ball.update() as the step.
     */
    private long fps;
    private long timeThisFrame;
    private int screenX;
    private int screenY;
    /**
     * Filled in createWorld(); slots after the created bricks stay null, so every loop over it
     * skips nulls. Starts empty so those loops run zero times before a world exists.
     */
    private Brick[] bricks;
    /**
     * Score panel across the top, screenX / 6 high; its bottom edge is the ceiling the ball
     * bounces off and the line below which bricks start.
     */
    private RectF top;
    private RectF right;
    private RectF bottom;
    private RectF left;
    /**
     * Panel text paint; createWorld() sets its font, size and colour, and draw() changes only its
     * alignment.
     */
    private Paint paint_font;
    /**
     * Zdielany paint na vykreslovanie tehlichiek
     */
    private final Paint paint_brick = new Paint();
    private Paddle paddle;
    private Ball ball;
    /**
     * The do-nothing default lets callbacks be posted without a null check until setListener()
     * supplies a real one.
     */
    private GameListener listener = new GameListener() { // NullObject
        @Override
        public void onVictory() {
        }

        @Override
        public void onGameOver() {
        }

        @Override
        public void onPause() {
        }
    };
    /**
     * While true run() skips update() but keeps drawing. Set for a new world and after each lost
     * life, cleared by a touch.
     */
    private boolean paused = true;
    /**
     * Set once the first onSizeChanged() has built the world; until then draw() posts the canvas
     * without painting on it.
     */
    private boolean initialized = false;
    /**
     * Brick images indexed by brick type 0 to 7 and scaled to the brick size; bitmaps_src holds
     * each image's full bounds for drawBitmap().
     */
    private Bitmap[] bitmaps;
    private Rect[] bitmaps_src;
    /**
     * When false nothing is played; sounds are still loaded in the constructor.
     */
    private boolean sound = true;
    /**
     * Game phase, separate from paused: PAUSE waits for the first touch of a level, RUN lasts
     * through lost lives, and VICTORY or GAME_OVER go with stopping the loop.
     */
    private States state = States.PAUSE;
    private SoundPool soundPool;
    /**
     * SoundPool ids; each stays -1 if loading stopped before its file.
     */
    private int soundPaddle = -1;
    private int soundWall = -1;
    private int soundVictory = -1;
    private int soundGameOver = -1;
    private int soundLoseLife = -1;
    private int soundBreakout = -1;
    /**
     * Bricks destroyed in the current level, reset to 0 by createWorld() and compared with
     * total_score for victory; last_score is added to it for display and getScore().
     */
    private int score;
    private int last_score;
    private int lives;
    /**
     * Panel texts are formatted only when their values change: score and level with five digits,
     * lives with two, so a total of 127 shows as 00127.
     */
    private String score_s;
    private String level_s;
    private String lives_s;
    /**
     * Background image, its source bounds, and rect_bg as the destination covering the whole view.
     */
    private Bitmap bg;
    private Rect bg_src;
    private Rect rect_bg;
    /**
     * Level description; createWorld() uses a default NormalLevel when none was set.
     */
    private Level level;
    /**
     * When true, update() sets the paddle position to the ball's centre x on every pass.
     */
    private boolean autoMode = false;
    /**
     * Index of the next free slot while bricks are created, then the number of bricks to destroy:
     * all created bricks minus type 7 ones.
     */
    private int total_score = 0;
    /**
     * free_bottom is the paddle's top edge; paddle hits are tested only when the ball's bottom is
     * below it. free_top (next field) lies one brick height below the grid; brick hits are tested
     * only while the ball's top is above it.
     */
    private float free_bottom = 0;
    private float free_top = 0;
    /**
     * Offset between finger and paddle centre, kept while dragging so the paddle follows the
     * finger without jumping under it.
     */
    private float _xDelta;
    /**
     * Countdown in run(): a frame is drawn when it falls below zero, then it restarts at 4.
     */
    private int _draw = 0;

    public BreakoutView(Context context) {
        super(context);
        constructor(context);
    }

    public BreakoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructor(context);
    }

    public BreakoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor(context);
    }

    /**
     * The four-argument View constructor needs API level 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BreakoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        constructor(context);
    }

    /**
     * Shared by all constructors: gives borders, texts and the brick array non-null values before
     * onSizeChanged() builds the world, and loads sounds except in the layout editor.
     */
    private void constructor(Context context) {
        setWillNotDraw(false);
        paint_font = new Paint();
        rect_bg = new Rect();
        score_s = "";
        level_s = "";
        lives_s = "";
        score = 0;
        last_score = 0;
        lives = 3;
        bricks = new Brick[0]; //empty brick array
        top = new RectF(); //init all borders
        left = new RectF();
        right = new RectF();
        bottom = new RectF();

        ourHolder = getHolder();
        // RGB_565 is a 16-bit format with no alpha channel.
        ourHolder.setFormat(PixelFormat.RGB_565);
        paint = new Paint();

        if (!isInEditMode()) {
            // At most 10 streams play at once, on the music stream.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            try {
                AssetManager assetManager = context.getAssets();
                AssetFileDescriptor descriptor;
                // Prepare paddle sound
                descriptor = assetManager.openFd("Beep2.ogg");
                // Each descriptor is closed after load() has taken it; paddle and wall load the
                // same file but get separate ids.
                soundPaddle = soundPool.load(descriptor, 0);
                descriptor.close();
                // Prepare wall sound
                descriptor = assetManager.openFd("Beep2.ogg");
                soundWall = soundPool.load(descriptor, 0);
                descriptor.close();
                // Prepare GameOver sound
                descriptor = assetManager.openFd("GameOver.ogg");
                soundGameOver = soundPool.load(descriptor, 0);
                descriptor.close();
                // Prepare Victory sound
                descriptor = assetManager.openFd("Victory.ogg");
                soundVictory = soundPool.load(descriptor, 0);
                descriptor.close();
                // Prepare LoseLife sound
                descriptor = assetManager.openFd("LoseLife.ogg");
                soundLoseLife = soundPool.load(descriptor, 0);
                descriptor.close();
                // Prepare Breakout sound
                descriptor = assetManager.openFd("Beep.ogg");
                soundBreakout = soundPool.load(descriptor, 0);
                descriptor.close();
            } catch (IOException e) {
                // An IOException ends the sequence, so sounds after the failing file keep -1 while
                // the game still runs.
                Log.e("error", "failed to load sound files");
            }
        }
    }

    /**
     * Starts a level afresh: recentres paddle and ball and shows every brick again, including
     * destroyed ones.
     */
    private void restart() {
        reset();
        // visibility for bricks
        for (Brick brick : bricks) {
            if (brick != null) {
                brick.setVisible();
            }
        }
    }

    /**
     * vygenerovanie ball a paddle
     */
    private void reset() {
        // The paddle is recentred, so the old drag offset no longer applies; after a lost life the
        // next move takes its offset from the screen centre.
        _xDelta = 0;
        paddle.setPosition(screenX / 2);
        // Ball goes to the horizontal centre, half its size above the paddle top: width 1080,
        // paddle top 1702 and size 28 give (540, 1688).
        ball.reset(screenX / 2, (int) (paddle.getRect().top - ball.ballSize / 2.0f));
        ball.setRandomVelocity();
    }

    /**
     * implementacia run() z runnable
     */
    @Override
    public void run() {
        // The loop has no sleep or frame pacing; it repeats as fast as update() and draw() allow
        // while playing is true.
        long startFrameTime = System.currentTimeMillis();
        // async Thread
        _draw = 0;
        while (playing) {
            // While paused the ball and collisions stand still but frames are still drawn.
            if (!paused)
                update();
            // Trace: _draw starts at 0, so pass one only makes it -1, pass two draws and sets 4,
            // and later draws come every fifth pass (7, 12, ...).
            if (_draw < 0) {
                draw();//bude ju volat
                _draw = 4;
            }
            _draw--;
            long thisFrame = System.currentTimeMillis();
            // Time since the previous pass, including any draw, becomes the step for the next
            // ball.update().
            fps = thisFrame - startFrameTime;
            startFrameTime = thisFrame;

        }
    }

    /**
     * aktualizacia suradnic
     */
    public void update() {
        // The ball moves first, then collisions are resolved against its new position.
        ball.update(fps);
        // Auto mode sets the paddle to the ball's centre x without the clamping used for touch
        // dragging.
        if (autoMode) {
            paddle.setPosition(ball.getRect().centerX());
        }
        checkCollision();
    }

    /**
     * vyprakslentie na canvas
     */
    public void draw() {
        // Runs on the game thread; draw order is background, paddle, ball, visible bricks, then
        // the panel over them.
        try {
            // A surface that is not ready skips the frame without locking.
            if (!ourHolder.getSurface().isValid())  //to prevent draw problem
                return;
            canvas = ourHolder.lockCanvas();
            if (initialized) {
                // kresli bg
                canvas.drawBitmap(bg, bg_src, rect_bg, paint);
                paddle.draw(canvas);
                ball.draw(canvas);
                // vyprakslit tehlicky
                for (Brick brick : bricks) {
                    if (brick != null && brick.getVisibility()) {
                        brick_draw(brick, canvas);
                    }
                }
                // Opaque blue panel band (alpha 255) drawn over anything beneath it.
                paint.setColor(Color.argb(255, 32, 127, 172));
                canvas.drawRect(top, paint);
                // kresli stats
                paint.setColor(Color.WHITE);
                paint.setTextSize(40);
                // Score is left-aligned at 1/20 of the width, lives centred, level right-aligned
                // 1/20 from the right; labels sit at 40% of the panel height, values at 80%. Width
                // 1080 with a 180 panel gives x = 54, 540, 1026 and y = 72, 144.
                int SCORE_START_X = screenX / 20;
                int LIVES_START_X = screenX / 2;
                int LEVEL_START_X = screenX - screenX / 20;
                int DATA_START_Y = (int) (top.height() * 0.4f);
                int INFO_START_Y = (int) (top.height() * 0.8f);

                paint_font.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("SCORE", SCORE_START_X, DATA_START_Y, paint_font);
                canvas.drawText(score_s, SCORE_START_X, INFO_START_Y, paint_font);

                paint_font.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("LIVES", LIVES_START_X, DATA_START_Y, paint_font);
                canvas.drawText(lives_s, LIVES_START_X, INFO_START_Y, paint_font);

                paint_font.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("LEVEL", LEVEL_START_X, DATA_START_Y, paint_font);
                canvas.drawText(level_s, LEVEL_START_X, INFO_START_Y, paint_font);
            }
            ourHolder.unlockCanvasAndPost(canvas);//must be
        } catch (Throwable e) {
            // drawing errors are ignored, but a canvas locked before the error is still posted
            try { ourHolder.unlockCanvasAndPost(canvas); } catch (Throwable ignored) {}
        }
    }

    /**
     * vykresli tehlicku
     *
     * @param brick  tehlicka
     * @param canvas canvas
     */
    private void brick_draw(Brick brick, Canvas canvas) {
        try {
            // The brick type indexes both bitmaps and bitmaps_src, so it must be 0 to 7 to match
            // the eight images from createWorld().
            int p = brick.getType();
            canvas.drawBitmap(bitmaps[p], bitmaps_src[p], brick.getRect(), paint_brick);
        } catch (Throwable e) {
            // drawing errors are ignored
        }
    }


    /**
     * onSizeChanged - creates the World with the first known size.
     *
     * @param width   width
     * @param height  height
     * @param oldW    old Width
     * @param oldH    old Height
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        // Only the first real size builds the world; later size changes keep the layout, and the
        // layout editor never builds it.
        super.onSizeChanged(width, height, oldW, oldH);
        // Create the world only once
        if (!isInEditMode() && !initialized) {
            createWorld(width, height);
            initialized = true;
        }
    }


    /**
     * pauza , prestane updatovat suradnice a aj vyplnovat obrazovku
     */
    public void pause() {
        // The loop leaves after its current pass, and join() waits for that, so the thread has
        // stopped when pause() returns unless the wait is interrupted.
        playing = false;//nekeckne do while loopu
        // Only RUN becomes PAUSE; VICTORY and GAME_OVER stay.
        if (state == States.RUN)
            state = States.PAUSE;
        try {
            if (gameThread != null)
                gameThread.join();
            gameThread = null;
        } catch (InterruptedException e) {
            Log.e("Error:", "joining thread");
        }
    }

    /**
     * obnovi vsetko
     */
    public void resume() {
        // Set before the thread starts so the new loop enters its body.
        playing = true;
        // Only PAUSE turns into RUN; the separate paused flag is left as it is.
        if (state == States.PAUSE)
            state = States.RUN;
        // implementacia Thread
        try {
            // A previous thread is waited for before a new one is made; the wait ends only once
            // that thread has left its loop.
            if (gameThread != null)
                gameThread.join();//umre
            gameThread = null;
        } catch (InterruptedException e) {
            Log.e("Error:", "joining thread");
        }
        gameThread = new Thread(this);
        gameThread.setPriority(Thread.MAX_PRIORITY);
        gameThread.start();
    }


    /**
     * Runs on the UI thread and writes paused, state, _xDelta and the paddle position, which the
     * game thread reads. Returns true so the view keeps getting the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Raw x on the whole screen, not relative to this view.
        int x = (int) motionEvent.getRawX();
        // ACTION_MASK strips the pointer index bits so the action compares with the basic codes.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                paused = false;//na pausu
                // The first touch of a level (PAUSE) switches to RUN and recentres paddle and
                // ball; later touches store the finger's offset from the paddle centre.
                if (state == States.PAUSE) {// ak zacinate novy level
                    state = States.RUN;
                    reset();
                } else {
                    _xDelta = x - paddle.getRect().centerX();// aby klzal paddle pekne
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Drags move the paddle only in RUN; in PAUSE, VICTORY or GAME_OVER they are
                // ignored.
                if (state == States.RUN) {//len pri hre
                    // After a lost life reset() recentred the paddle, so the offset is taken from
                    // the screen centre and the drag also restarts the ball.
                    if (paused) {
                        paused = false;//na pausu
                        _xDelta = x - screenX / 2;
                    }
                    // The centre is clamped so the whole paddle stays on screen: width 1080,
                    // length 180, offset 0 and a finger at 30 gives 30, below the half length 90,
                    // so 90 is used; a finger at 1070 gives 990.
                    float mid_p = paddle.getLength() / 2.0f;
                    float mid = x - _xDelta;
                    if (mid - mid_p < 0)
                        mid = mid_p;
                    if (mid + mid_p > screenX)
                        mid = screenX - mid_p;
                    paddle.setPosition(mid);
                }
                break;
            case MotionEvent.ACTION_UP:

                break;
        }
        return true;
    }


    /**
     * nastavuje parametre sveta
     *
     * @param w sirka obrazovky
     * @param h vyska obrazovky
     */
    private void createWorld(int w, int h) {
        // Stored first because createWorld() sizes everything from screenX and screenY.
        screenX = w;
        screenY = h;
        createWorld();
    }

    public void createWorld() {
        // Rebuilds the level: ball frozen, state PAUSE, new bricks, paddle, ball, counters and
        // fonts. An exception stops the build where it occurs and is dropped.
        paused = true;
        state = States.PAUSE;//sme na pauze
        // bottom, left and right are lines of zero width or height on the view edges; the ball
        // checks compare with screenX and screenY directly.
        bottom.set(0, screenY, screenX, screenY);//obmedzenie pod paddle a zaplna vystup cely zo spoda
        left.set(0, 0, 0, screenY);//zo zadu
        right.set(screenX, 0, screenX, screenY);//spredu
        rect_bg.set(0, 0, screenX, screenY);

        paint.setAntiAlias(true);//posatranie
        try {// chytania exseption
            if (level == null)
                level = new NormalLevel(1, 3);// default level
            // Each string is one brick row from the top; the first row's length sets the column
            // count.
            String[] world = level.getWorld();
            level_s = String.format("%05d", level.getLevelNumber());
            // Lives come from the level and the level score restarts at 0, while last_score keeps
            // the earlier total.
            lives = level.getLives();
            lives_s = String.format("%02d", lives);
            score = 0;
            score_s = String.format("%05d", score+last_score);
            // With no rows the build stops here, before bricks, paddle or ball are made.
            if (world.length == 0)
                return;
            //SCREENX je sirka displeja, kazda tehlicka ma okolo seba medzeru 5
            float brickW = (screenX - 5f) / world[0].length() - 5f;
            float brickH = brickW / 2.2f;

            // Slot index is the brick type: characters '1' to '8' become types 0 to 7, and slot 7
            // is the stone image.
            bitmaps = new Bitmap[8];//vytvorenie prekreslovanie bitmap
            bitmaps[0] = Helper.decodeBitmapFromResource(getResources(), R.drawable.orange, (int) brickW, (int) brickH);
            bitmaps[1] = Helper.decodeBitmapFromResource(getResources(), R.drawable.blue_light, (int) brickW, (int) brickH);
            bitmaps[2] = Helper.decodeBitmapFromResource(getResources(), R.drawable.blue, (int) brickW, (int) brickH);
            bitmaps[3] = Helper.decodeBitmapFromResource(getResources(), R.drawable.green, (int) brickW, (int) brickH);
            bitmaps[4] = Helper.decodeBitmapFromResource(getResources(), R.drawable.red, (int) brickW, (int) brickH);
            bitmaps[5] = Helper.decodeBitmapFromResource(getResources(), R.drawable.yellow, (int) brickW, (int) brickH);
            bitmaps[6] = Helper.decodeBitmapFromResource(getResources(), R.drawable.purple, (int) brickW, (int) brickH);
            bitmaps[7] = Helper.decodeBitmapFromResource(getResources(), R.drawable.stone, (int) brickW, (int) brickH);

            bitmaps_src = new Rect[bitmaps.length];
            for (int i = 0; i < bitmaps.length; i++) {
                if (bitmaps != null)
                    bitmaps_src[i] = new Rect(0, 0, bitmaps[i].getWidth(), bitmaps[i].getHeight());
            }

            bg = Helper.decodeBitmapFromResource(getResources(), R.drawable.bg_game, screenX, screenY);
            bg_src = new Rect(0, 0, bg.getWidth(), bg.getHeight());
            // Panel height is a sixth of the width: 1080 wide gives 180.
            top.set(0, 0, screenX, screenX / 6);// velkost bodove a info pane velkost

            // The cast applies to brickH before multiplying, so 46.6 becomes 46 and the gap is
            // 138.
            int start_top = (int) brickH * 3;// odstup paddle od spodku obrazovky
            int cnt_x = world[0].length();
            int cnt_y = world.length;
            // One slot per grid cell; bricks are packed from index 0, so empty cells leave null
            // slots at the end.
            bricks = new Brick[cnt_x * cnt_y];// brick list
            total_score = 0;
            int stone = 0;
            // Rows and columns are walked from last to first, so bottom-right bricks get the
            // lowest indices and are tested first in checkCollision().
            for (int y = cnt_y - 1; y >= 0; y--) {//chodime hore nohami aby sme "sormuvali" novo spawnuteho bricka
                String line = world[y];
                for (int x = line.length() - 1; x >= 0; x--) {
                    // '0' is an empty cell; any character other than '1' to '8' becomes type 0.
                    if (line.charAt(x) != '0') {//ak je 0 nehrame to
                        int type = 0;
                        if (line.charAt(x) == '1')
                            type = 0;
                        else if (line.charAt(x) == '2')
                            type = 1;
                        else if (line.charAt(x) == '3')
                            type = 2;
                        else if (line.charAt(x) == '4')
                            type = 3;
                        else if (line.charAt(x) == '5')
                            type = 4;
                        else if (line.charAt(x) == '6')
                            type = 5;
                        else if (line.charAt(x) == '7')
                            type = 6;
                        else if (line.charAt(x) == '8') {
                            // Stone is never hidden, so it is later subtracted from the bricks
                            // needed for victory.
                            type = 7;
                            stone++;
                        }
                        // Bricks step by size plus 5 and start below the panel: column 9 of 10 at
                        // width 1080 lands at (int)(107.5 * 9 + 5) = 972, row 0 at 5 + 180 = 185.
                        bricks[total_score++] = new Brick(type, (int) ((brickW + 5f) * x + 5f), (int) ((brickH + 5f) * y + 5f + top.bottom), (int) brickW, (int) brickH);
                    }
                }
            }
            // Bottom of the last row plus one brick height: 5 rows at 46.6 with a 180 panel give
            // (int)(51.6 * 5 + 185) + 46.6 ≈ 488.6.
            free_top = (int) ((brickH + 5f) * cnt_y + 5f + top.bottom) + brickH;
            total_score -= stone;

            // Paddle width is a sixth of the screen width; 180 wide gives (int)(180 * 0.2275449) =
            // 40 high.
            int paddleWidth = screenX / 6;
            int paddleHeight = (int) (paddleWidth * 0.2275449f);
            // pomer stran podla grafiky paddle
            Bitmap bitmap_paddle = Helper.decodeBitmapFromResource(getResources(), R.drawable.paddle, paddleWidth, paddleHeight);
            paddle = new Paddle(bitmap_paddle, screenX / 2, screenY - start_top - paddleHeight, paddleWidth, paddleHeight);
            // Read back from the paddle's rectangle so it matches where Paddle placed it.
            free_bottom = paddle.getRect().top;

            // Ball size is a 38th of the width, 28 pixels at 1080.
            int ballSize = screenX / 38;
            Bitmap bitmap_ball = Helper.decodeBitmapFromResource(getResources(),
                    R.drawable.ball, ballSize, ballSize);
            ball = new Ball(bitmap_ball, ballSize);
            // For example 1080 x 1920 gives sqrt(4852800) ≈ 2202.9 times getSpeed().
            float _velocity = (float) (Math.sqrt(screenX * screenX + screenY * screenY) * level.getSpeed());
            ball.setSpeed(_velocity);// rychlost podla uhlopriecky obrazovky

            //font nastavenie
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), "GameCube.ttf");
            paint_font.setTypeface(font);
            // Text height is 18% of the panel height, 32.4 for a 180-pixel panel.
            paint_font.setTextSize(top.height() * 0.18f);
            paint_font.setColor(Color.WHITE);
            paint_font.setAntiAlias(true);
            paint_font.setTextAlign(Paint.Align.LEFT);

            // Runs last because it needs the new paddle, ball and brick array.
            restart();

        } catch (Throwable throwable) {
            // world stays incomplete
        }

    }

    /**
     * nastavi okraje sveta pre novu velkost
     *
     * @param w width
     * @param h height
     */
    private void updateWorld(int w, int h) {
        // Resets the size and the four border lines, with top collapsed to zero height; bricks,
        // paddle and ball are not rebuilt.
        screenX = w;
        screenY = h;
        top.set(0, 0, screenX, 0);//hore
        bottom.set(0, screenY, screenX, screenY);//bottom cely set
        left.set(0, 0, 0, screenY);//zo zadu
        right.set(screenX, 0, screenX, screenY);//spredu
    }

    // Auto hra ?
    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }


    /**
     * Urovanie kolizie s okrajmi
     */
    private void checkCollision() {
        // Runs once per update() in this order: bricks, paddle, lost ball, ceiling, left and right
        // walls.
        RectF ball_rect = ball.getRect();
        //brick v hre
        if (ball_rect.top < free_top) {
            // Bricks are tested in array order, and only the first one that deflects the ball
            // counts in a pass.
            for (Brick brick : bricks) {
                if (brick != null && brick.getVisibility()) {
                    if (RectF.intersects(brick.getRect(), ball.getRect())) {
                        // Lines through the ball's left and right edges, from one velocity step
                        // behind the centre to one ahead, are cut with the brick's borders: index
                        // 0 left, 1 bottom, 2 right, 3 top.
                        PointF[] interStart = getIntersectionPoint(
                                new PointF(ball_rect.centerX() - ball.getXVelocity() - ball.ballSize / 2.0f, ball_rect.centerY() - ball.getYVelocity()),
                                new PointF(ball_rect.centerX() + ball.getXVelocity() - ball.ballSize / 2.0f, ball_rect.centerY() + ball.getYVelocity()),
                                brick.getRect());
                        PointF[] interEnd = getIntersectionPoint(
                                new PointF(ball_rect.centerX() - ball.getXVelocity() + ball.ballSize / 2.0f, ball_rect.centerY() - ball.getYVelocity()),
                                new PointF(ball_rect.centerX() + ball.getXVelocity() + ball.ballSize / 2.0f, ball_rect.centerY() + ball.getYVelocity()),
                                brick.getRect());
                        boolean intersected = true;
                        // Moving up the ball can hit a brick's bottom (1), moving down its top
                        // (3), moving left its right side (2), moving right its left side (0). The
                        // vertical face is tried first, so a ball crossing both bounces
                        // vertically; zero velocity takes the first branch whose signs fit.
                        if (ball.getXVelocity() <= 0 && ball.getYVelocity() <= 0) {
                            if (interStart[1] != null || interEnd[1] != null) {// Y up
                                ball.reverseYVelocity();
                                // Moves the ball one size below the crossing point so it leaves
                                // the brick.
                                ballPosCollision(interStart[1], interEnd[1], 0);
                            } else if (interStart[2] != null) {// X left
                                // The ball's left edge line meets the brick's right border when
                                // moving left; pos 1 puts the ball one size right of it.
                                ball.reverseXVelocity();
                                ballPosCollision(interStart[2], null, 1);
                            } else {
                                intersected = false;
                            }
                        } else if (ball.getXVelocity() >= 0 && ball.getYVelocity() <= 0) {
                            if (interStart[1] != null || interEnd[1] != null) {// Y up
                                ball.reverseYVelocity();
                                ballPosCollision(interStart[1], interEnd[1], 0);
                            } else if (interEnd[0] != null) {// X right
                                // The ball's right edge line meets the brick's left border when
                                // moving right; pos 3 puts the ball one size left of it.
                                ball.reverseXVelocity();
                                ballPosCollision(interEnd[0], null, 3);
                            } else {
                                intersected = false;
                            }
                        } else if (ball.getXVelocity() <= 0 && ball.getYVelocity() >= 0) {
                            if (interStart[3] != null || interEnd[3] != null) {// Y down
                                ball.reverseYVelocity();
                                ballPosCollision(interStart[3], interEnd[3], 2);
                            } else if (interStart[2] != null) {// X left
                                ball.reverseXVelocity();
                                ballPosCollision(interStart[2], null, 1);
                            } else {
                                intersected = false;
                            }
                        } else if (ball.getXVelocity() >= 0 && ball.getYVelocity() >= 0) {
                            if (interStart[3] != null || interEnd[3] != null) {// Y down
                                ball.reverseYVelocity();
                                ballPosCollision(interStart[3], interEnd[3], 2);
                            } else if (interEnd[0] != null) {// X right
                                ball.reverseXVelocity();
                                ballPosCollision(interEnd[0], null, 3);
                            } else {
                                intersected = false;
                            }
                        } else {
                            intersected = false;
                        }

                        // An overlap without a matching face crossing is ignored and the next
                        // brick is tried.
                        if (intersected) {
                            // Stone bounces the ball but stays and adds no score.
                            if (brick.getType() == 7) {//steel brick to teda drzi napokon seba
                            } else {
                                brick.setInvisible();
                                score++;
                                score_s = String.format("%05d", score+last_score);
                            }
                            // Also checked after stone hits, so a level with no destroyable bricks
                            // ends on the first hit.
                            if (score >= total_score) {
                                if (sound)
                                    soundPool.play(soundVictory, 1, 1, 0, 0, 1);
                                state = States.VICTORY;// je z toho vitaz
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the UI thread via runOnUiThread; the cast
                                        // requires an Activity context and otherwise throws
                                        // ClassCastException.
                                        listener.onVictory();
                                    }
                                });
                                update();
                                // Freezes the ball and ends run() after this pass, so the last
                                // frame stays on screen.
                                paused = true;
                                playing = false;
                            } else if (sound)//ak sme nevyhrali a je zapnuty zvuk tak daj teda nejaky zvuk
                                soundPool.play(soundBreakout, 1, 1, 0, 0, 1);
                            // A brick hit ends this pass's checks; paddle, floor and walls wait
                            // for the next update().
                            return;
                        }
                    }
                }
            }
        }
        //ak stanie na paddle
        if (ball_rect.bottom > free_bottom) {// ball tam niekde je
            // Same edge lines as for bricks, but here interStart runs through the ball's right
            // edge and interEnd through its left edge.
            if (RectF.intersects(paddle.getRect(), ball.getRect())) {
                PointF[] interStart = getIntersectionPoint(
                        new PointF(ball_rect.centerX() - ball.getXVelocity() + ball.ballSize / 2.0f, ball_rect.centerY() - ball.getYVelocity()),
                        new PointF(ball_rect.centerX() + ball.getXVelocity() + ball.ballSize / 2.0f, ball_rect.centerY() + ball.getYVelocity()),
                        paddle.getRect());
                PointF[] interEnd = getIntersectionPoint(
                        new PointF(ball_rect.centerX() - ball.getXVelocity() - ball.ballSize / 2.0f, ball_rect.centerY() - ball.getYVelocity()),
                        new PointF(ball_rect.centerX() + ball.getXVelocity() - ball.ballSize / 2.0f, ball_rect.centerY() + ball.getYVelocity()),
                        paddle.getRect());
                boolean intersected = true;
                // Both edges crossing the paddle top is a full landing with a slightly varied
                // bounce. If only the right edge reaches the top, or the left edge line crosses
                // the paddle's left side, the ball hangs past the left end and goes left; if only
                // the left edge reaches the top, or the right edge line crosses the right side, it
                // goes right.
                if (interStart[3] != null && interEnd[3] != null) {// Y down
                    ball.setMiniRandomVelocity();
                } else if ((interStart[3] != null || interEnd[0] != null) && interEnd[3] == null) {// X left
                    ball.setRandomLeftVelocity();
                } else if (interEnd[3] != null || interStart[2] != null) {// X right
                    ball.setRandomRightVelocity();
                } else {
                    intersected = false;
                }
                if (intersected) {
                    ball.clearObstacleY(paddle.getRect().top - 2);
                    if (sound)
                        soundPool.play(soundPaddle, 1, 1, 0, 0, 1);
                }
            }
        }
        // ak sa ball dostane pod kurzor
        if (ball_rect.bottom > screenY) {
            // A ball below the view costs a life, freezes play and recentres ball and paddle;
            // state stays RUN, so a drag restarts play.
            ball.reverseYVelocity();

            ball.clearObstacleY(screenY);//o pixel nebo dva nech to zrebne
            lives--;
            lives_s = String.format("%02d", lives);
            paused = true;
            reset();
            // At zero or fewer lives the loop stops and onGameOver() is posted; otherwise
            // onPause() is posted and play waits for a touch.
            if (lives <= 0) {
                if (sound) soundPool.play(soundGameOver, 1, 1, 0, 0, 1);
                state = States.GAME_OVER;
                paused = true;
                playing = false;
                ((Activity) getContext()).runOnUiThread(new Runnable() {//zekrenie na vlakno bez ktoreho to nejde uprava vlastnych
                    @Override
                    public void run() {
                        listener.onGameOver();
                    }
                });
            } else {
                ((Activity) getContext()).runOnUiThread(new Runnable() {//zekrenie na vlakno bez ktoreho to nejde uprava vlastnych
                    @Override
                    public void run() {
                        listener.onPause();
                    }
                });
                if (sound) soundPool.play(soundLoseLife, 1, 1, 0, 0, 1);
            }
        }

        // Bouncing ball nahore
        if (ball_rect.top < top.bottom) {
            // The ceiling is the panel's bottom edge, not y = 0.
            ball.reverseYVelocity();
            // zabrani zaseknutu o overlap
            ball.clearObstacleY(ball.ballSize + top.bottom);
            if (sound)
                soundPool.play(soundWall, 1, 1, 0, 0, 1);
        }

        // Bouncing ball left
        if (ball_rect.left < 0) {
            ball.reverseXVelocity();
            // zabrani preleteniu sem tam
            ball.clearObstacleX(2);
            if (sound)//zvuk povdla podminky
                soundPool.play(soundWall, 1, 1, 0, 0, 1);
        }

        // Bouncing ball right
        if (ball_rect.right > screenX) {

            ball.reverseXVelocity();
            ball.clearObstacleX(screenX - ball.ballSize);
            if (sound)
                soundPool.play(soundWall, 1, 1, 0, 0, 1);
        }
    }

    /**
     * ZISTI POZICIU UZAVERU LOPTY A KDE SA TO V PRINCIPE NACHADZA
     *
     * @param a   start
     * @param b   end
     * @param pos position
     */
    private void ballPosCollision(PointF a, PointF b, int pos) {
        // Uses the midpoint of both crossing points, or the one given, and moves the ball one size
        // off that face: pos 0 down, 1 right, 2 up, 3 left. For a = (40, 100), b = (68, 100), pos
        // 0 and size 28 it gives (54, 128).
        float ballX = 0, ballY = 0;
        if (a != null && b != null) {
            ballX = (a.x + b.x) / 2;
            ballY = (a.y + b.y) / 2;
        } else {
            if (a != null) {
                ballX = (a.x);
                ballY = (a.y);
            } else if (b != null) {
                ballX = (b.x);
                ballY = (b.y);
            }
        }
        // With no point, or a point on x = 0 or y = 0, the ball stays where it is.
        if (ballX != 0 && ballY != 0) {
            if (pos == 0)
                ball.reset(ballX, ballY + ball.ballSize);
            else if (pos == 1)
                ball.reset(ballX + ball.ballSize, ballY);
            else if (pos == 2)
                ball.reset(ballX, ballY - ball.ballSize);
            else if (pos == 3)
                ball.reset(ballX - ball.ballSize, ballY);
        }
    }

    /**
     * Intersections of a line with the borders of a rectangle
     *
     * @param pA1 Start of the line
     * @param pA2 End of the line
     * @param r rectangle
     * @return crossed points on the left, bottom, right and top border (null if none)
     */
    public PointF[] getIntersectionPoint(PointF pA1, PointF pA2, RectF r) {
        // Cuts the infinite line through pA1 and pA2 with each border line using the two-line
        // determinant formula, keeping a point only within that border's span; it is not limited
        // to the segment between the points.
        float Ax, Ay, Bx, By;
        float rLeft, rRight, rTop, rBottom;
        Ax = pA1.x;
        Ay = pA1.y;
        Bx = pA2.x;
        By = pA2.y;

        rLeft = r.left;
        rTop = r.top;
        rRight = r.right;
        rBottom = r.bottom;
        PointF[] result = new PointF[4];

        // Border left
        float denominatorL = (Ax - Bx) * (rTop - rBottom) - (rLeft - rLeft) * (Ay - By);
        // A zero denominator means the line is parallel to that border or the border has zero
        // length, so the entry stays null.
        if (denominatorL != 0) {
            float intersectY = ((rTop - rBottom) * (Ax * By - Ay * Bx) - (rLeft * rBottom - rLeft * rTop) * (Ay - By)) / denominatorL;
            // For r = (0, 0, 100, 50) and a vertical line at x = 50 from y = -10 to 60, left and
            // right stay null, bottom is (50, 50) and top (50, 0).
            if (intersectY <= rBottom && intersectY >= rTop)
                result[0] = new PointF(rLeft, intersectY);
        }

        // Border bottom
        float denominatorB = (rBottom - rBottom) * (Ax - Bx) - (Ay - By) * (rLeft - rRight);
        if (denominatorB != 0) {
            float intersectX = ((rLeft - rRight) * (Ax * By - Ay * Bx) - (rBottom * rLeft - rBottom * rRight) * (Ax - Bx)) / denominatorB;
            if (intersectX <= rRight && intersectX >= rLeft)
                result[1] = new PointF(intersectX, rBottom);
        }

        // Border right
        float denominatorR = (Ax - Bx) * (rTop - rBottom) - (rRight - rRight) * (Ay - By);
        if (denominatorR != 0) {
            float intersectY2 = ((rTop - rBottom) * (Ax * By - Ay * Bx) - (rRight * rBottom - rRight * rTop) * (Ay - By)) / denominatorR;
            if (intersectY2 <= rBottom && intersectY2 >= rTop)
                result[2] = new PointF(rRight, intersectY2);
        }

        // Border top
        float denominatorT = (rTop - rTop) * (Ax - Bx) - (Ay - By) * (rLeft - rRight);
        if (denominatorT != 0) {
            float intersectX2 = ((rLeft - rRight) * (Ax * By - Ay * Bx) - (Ax - Bx) * (rTop * rLeft - rTop * rRight)) / denominatorT;
            if (intersectX2 <= rRight && intersectX2 >= rLeft)
                result[3] = new PointF(intersectX2, rTop);
        }

        // Order is left, bottom, right, top; bottom is the larger y on screen.
        return result;
    }

    /**
     * nastavi listener udalosti hry
     *
     * @param listener game listener
     */
    public void setListener(GameListener listener) {
        // Replaces the do-nothing default; callbacks reach it on the UI thread.
        this.listener = listener;
    }

    /**
     * is sound on?
     *
     * @param sound true = zapnuty zvuk
     */
    public void setSound(boolean sound) {
        this.sound = sound;
    }

    /**
     * VRATI SCORE
     *
     * @return score
     */
    public int getScore() {
        // Total across levels: bricks destroyed in this level plus last_score.
        return score+last_score;
    }

    /**
     * RETURN CURRENT STATE
     *
     * @return состояние игры
     */
    public States getState() {
        return state;
    }

    /**
     * NACITA LEVEL
     *
     * @param level level
     */
    public void setLevel(Level level) {
        // Rebuilds at once with the size from the last onSizeChanged(), resetting lives, level
        // score and state to the new level's start.
        this.level = level;
        createWorld();
    }

    /**
     * NASATVUJE PREDCHLADZI SCORE
     *
     * @param last_score previous score
     */
    public void setLastScore(int last_score) {
        // Only stored; the score text shows it after the next brick hit or createWorld().
        this.last_score = last_score;
    }

    /**
     * LIVES GET COUNTER
     *
     * @return vracia mi pocet zivotou
     */
    public int getLives() {
        return lives;
    }

    /**
     * LIVE ADDER
     *
     * @param live addition new lives
     */
    public void addLife(int live) {
        // No range check; a negative value lowers lives, and the game ends at the next lost ball
        // once lives are 0 or less.
        lives += live;
        lives_s = String.format("%02d", lives);
    }

    /**
     * stavy hry
     */
    public enum States {
        /**
         * PAUSE comes from createWorld() and pause(); GAME_OVER and VICTORY are set only in
         * checkCollision().
         */
        RUN, GAME_OVER, VICTORY, PAUSE
    }

    public int getLevel() {
        // level is null until setLevel() or createWorld() sets it; before that this throws
        // NullPointerException.
        return level.getLevelNumber();
    }


    /**
     * interface recorded event on activity
     */
    public interface GameListener {//rozhranie
        /**
         * Event fired when the player reaches the end of game
         */
        void onVictory();

        /**
         * Event fired when the player loses all lives
         */
        void onGameOver();

        /**
         * Event fired when the player misses the ball and loses the life
         */
        void onPause();
    }
}
