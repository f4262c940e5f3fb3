/*
 * Plays BreakoutGame through its view. Preferences seeded before startGame set the level, lives
 * and carried score, touches start play and move the paddle, and reflection reads the private
 * bricks and paddle. The game runs on its own thread, so tests use waitFor until a dialog shows,
 * then check the state, score, lives, saved preferences and media player. The score-form and share
 * tests also start the test server and check what it stored.
 */
package sk.talberel.arkanoid;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import sk.talberel.arkanoid.activities.BreakoutGame;
import sk.talberel.arkanoid.game.BreakoutView;
import sk.talberel.arkanoid.game.Brick;
import sk.talberel.arkanoid.game.Paddle;
import sk.talberel.arkanoid.game.score.ScoreManager;
import sk.talberel.arkanoid.game.score.ScoreRecord;
import sk.talberel.arkanoid.helpers.AndroidApp;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends AppTest {
    private BreakoutGame game;
    private BreakoutView view;

    @Before
    public void mediaPlayer() {
        // Robolectric's stand-in for the device's media player plays any source for ten minutes.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /**
     * The activity reads the seeded preferences as it starts, so tests set them before calling
     * this.
     */
    private void startGame() {
        game = launch(BreakoutGame.class);
        view = game.findViewById(R.id.breakout_view);
    }

    /**
     * Only x matters to these tests; y stays 300 and both times are 0.
     */
    private void touch(int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 300, 0));
    }

    private void click(int id) {
        game.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return game.findViewById(id).getVisibility();
    }

    /**
     * Counts broken bricks; empty slots in the array are null and skipped.
     */
    private int hiddenBricks() throws Exception {
        int hidden = 0;
        for (Brick brick : GameTest.<Brick[]>field(view, "bricks")) {
            if (brick != null && !brick.getVisibility()) hidden++;
        }
        return hidden;
    }

    /** Plays the level with one breakable brick left to hit, up to the Victory dialog. */
    private void win() throws Exception {
        setField(view, "total_score", 1);
        view.setAutoMode(true);
        touch(MotionEvent.ACTION_DOWN, 160);
        waitFor(() -> visibility(R.id.dialog) == View.VISIBLE);
        assertEquals(BreakoutView.States.VICTORY, view.getState());
        assertEquals("Victory", text(game, R.id.dialog_title));
    }

    /** Starts play with the paddle dragged off the left edge, where it stops, and loses the ball. */
    private void loseTheBall(int dialog) throws Exception {
        touch(MotionEvent.ACTION_DOWN, 160);
        // x -100 lies left of the screen, and the paddle's left edge stops at 0.
        touch(MotionEvent.ACTION_MOVE, -100);
        assertEquals(0, GameTest.<Paddle>field(view, "paddle").getRect().left, 0);
        waitFor(() -> visibility(dialog) == View.VISIBLE);
    }

    private void gameOver() throws Exception {
        // One life on level 2 means the lost ball ends the game, and the score form shows level 2.
        prefs.setInt("level", 2);
        prefs.setInt("lives", 1);
        startGame();
        loseTheBall(R.id.dialog_score);
    }

    /**
     * Takes the next started activity off the queue, checks that it is a chooser and returns the
     * send intent inside it.
     */
    private Intent nextShared() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void theFirstTouchStartsAndEachBrickScoresOneOnTheCarriedScore() throws Exception {
        prefs.setInt("last_score", 100);
        prefs.setBoolean("auto_mode", true);
        startGame();
        assertEquals(100, view.getScore());
        // A second with no touch leaves the score at the carried 100, so play waits for the first
        // touch.
        run(1000);
        assertEquals(100, view.getScore());

        touch(MotionEvent.ACTION_DOWN, 160);
        waitFor(() -> view.getScore() > 100);
        // Pausing stops the game thread, so the score and the bricks are read at the same moment.
        view.pause();
        // Each broken brick adds one: with 12 broken, the score is 112.
        assertEquals(100 + hiddenBricks(), view.getScore());
    }

    @Test
    public void stoneBricksBounceTheBallAndStay() throws Exception {
        prefs.setInt("level", 7); // its lowest row is stone, so the ball's first flight meets it
        prefs.setBoolean("auto_mode", true);
        startGame();
        touch(MotionEvent.ACTION_DOWN, 160);
        run(3000);
        view.pause();

        for (Brick brick : GameTest.<Brick[]>field(view, "bricks")) {
            if (brick != null && brick.getType() == 7) assertTrue(brick.getVisibility());
        }
        // Cleared preferences carry no score, so the score equals the broken bricks, and no life
        // was lost.
        assertEquals(hiddenBricks(), view.getScore());
        assertEquals(3, view.getLives());
    }

    @Test
    public void aLostBallCostsALifeAndPausesUntilResume() throws Exception {
        // Cleared preferences start with 3 lives, so losing the ball leaves 2.
        startGame();
        loseTheBall(R.id.dialog);
        assertEquals(2, view.getLives());
        assertEquals(BreakoutView.States.PAUSE, view.getState());
        assertEquals("Game paused", text(game, R.id.dialog_title));

        click(R.id.btn_resume);
        assertEquals(View.GONE, visibility(R.id.dialog));
        assertEquals(BreakoutView.States.RUN, view.getState());
    }

    @Test
    public void victoryShowsTheInterstitialThenBuildsTheNextLevelWithTheCarriedScoreAndLives() throws Exception {
        prefs.setInt("level", 2);
        prefs.setInt("lives", 2);
        prefs.setInt("last_score", 30);
        startGame();
        InterstitialAd interstitial = AndroidApp.getInstance().mInterstitialAd;
        // The interstitial is loaded as the game starts and victory shows it, so it is no longer
        // loaded after win.
        assertTrue(interstitial.isLoaded());

        win();
        assertFalse(interstitial.isLoaded());
        int score = view.getScore();
        assertTrue(score > 30);
        // Victory stores the score in last_score and keeps the lives at 2 before the next level
        // exists.
        assertEquals(score, prefs.getInt("last_score"));
        assertEquals(2, prefs.getInt("lives"));

        // Resume builds level 3 from the stored values.
        click(R.id.btn_resume);
        assertEquals(3, view.getLevel());
        assertEquals(score, view.getScore());
        assertEquals(2, view.getLives());
    }

    @Test
    public void theLastLevelWrapsToTheFirst() throws Exception {
        prefs.setInt("level", 8);
        prefs.setInt("last_score", 50);
        startGame();
        win();
        int score = view.getScore();

        click(R.id.btn_resume);
        assertEquals(1, view.getLevel());
        assertEquals(score, view.getScore());
    }

    @Test
    public void backPausesAndMenuAsksBeforeQuitting() throws Exception {
        prefs.setInt("level", 3);
        prefs.setInt("last_score", 12);
        startGame();
        // Kept now, since destroying the activity nulls the field.
        MediaPlayer music = field(game, "mPlayer");
        touch(MotionEvent.ACTION_DOWN, 160);

        game.onBackPressed();
        assertEquals(View.VISIBLE, visibility(R.id.dialog));
        assertEquals(BreakoutView.States.PAUSE, view.getState());

        // Mid-game, menu asks first; confirming resets the stored level to 1 and the score to 0
        // and releases the music.
        click(R.id.btn_menu);
        assertEquals("Quit the game? Your progress is lost.", alertMessage());
        pressAlertButton(BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        assertEquals(1, prefs.getInt("level"));
        assertEquals(0, prefs.getInt("last_score"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void afterGameOverResumeStartsAfreshAndMenuQuitsAtOnce() throws Exception {
        prefs.setInt("last_score", 40);
        gameOver();
        game.onBackPressed();
        assertEquals("Game over", text(game, R.id.dialog_title));
        assertEquals(View.GONE, visibility(R.id.add_live));

        // Resume starts over at level 1 with 3 lives and score 0, shown as five digits.
        click(R.id.btn_resume);
        assertEquals(1, view.getLevel());
        assertEquals(3, view.getLives());
        assertEquals(0, view.getScore());
        assertEquals("00000", field(view, "score_s"));

        // With no game left to lose, menu finishes at once without an alert.
        click(R.id.btn_menu);
        assertTrue(game.isFinishing());
    }

    @Test
    public void theExtraLifeOfferPaysOneLifeAfterTheVideo() throws Exception {
        prefs.setInt("lives", 2);
        startGame();
        game.onBackPressed();
        // The positive answer to the offer's alert grants the life.
        click(R.id.add_live);
        pressAlertButton(BUTTON_POSITIVE);

        assertEquals(4, view.getLives());
        assertEquals(3, prefs.getInt("lives"));
        assertEquals("You got one more life.", alertMessage());
    }

    @Test
    public void theExtraLifeNeedsANetwork() throws Exception {
        startGame();
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the offer shows a toast and the lives stay at 3.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        game.onBackPressed();
        click(R.id.add_live);
        pressAlertButton(BUTTON_POSITIVE);

        assertEquals("Check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, view.getLives());
    }

    @Test
    public void leavingTheAppPausesTheLoopingMusicWithTheDialogAndDestroyStopsIt() throws Exception {
        startGame();
        MediaPlayer music = field(game, "mPlayer");
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());

        // Pausing the activity itself, as leaving the app does, shows the pause dialog and pauses
        // the music; the resume button restarts it.
        launched.get(0).pause();
        assertEquals(View.VISIBLE, visibility(R.id.dialog));
        assertFalse(music.isPlaying());
        launched.get(0).resume();
        click(R.id.btn_resume);
        assertTrue(music.isPlaying());

        // This also empties launched, so tearDown does not destroy the game twice.
        destroyActivities();
        assertNull(field(game, "mPlayer"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void theScoreFormChecksTheEmailThenTheNameThenSavesTheScore() throws Exception {
        startServer();
        // The remembered email and name fill the form.
        prefs.setString("last_email", "old@example.com");
        prefs.setString("last_NICK", "Old");
        gameOver();
        EditText email = game.findViewById(R.id.game_email);
        EditText name = game.findViewById(R.id.game_name);
        assertEquals("old@example.com", email.getText().toString());
        assertEquals("Old", name.getText().toString());
        assertEquals("Your score: " + view.getScore(), text(game, R.id.save_score_score));
        assertEquals("Your level: 2", text(game, R.id.save_score_level));

        // "ann@example" fails before the name is checked.
        email.setText("ann@example");
        click(R.id.save_score);
        assertEquals("Enter a valid email.", email.getError().toString());
        email.setText("ann@example.com");
        // " A " has three characters but fails, so the name is counted after trimming to one.
        name.setText(" A ");
        click(R.id.save_score);
        assertEquals("The name needs at least 2 characters.", name.getError().toString());
        name.setText("Ann");
        click(R.id.save_score);
        // Saving runs in the background; the best record appears once the server has answered.
        waitFor(() -> ScoreManager.getBestRecord() != null);

        assertEquals(1, server.scores.size());
        ScoreRecord record = ScoreManager.getRecords().get(0);
        assertEquals("Ann", record.getName());
        assertEquals(view.getScore(), record.getScore());
        assertTrue(record.isMy());
        assertEquals(1, ScoreManager.getBestRecord().getPosition());
        assertEquals("ann@example.com", prefs.getString("last_email"));
        assertEquals("Ann", prefs.getString("last_NICK"));
        assertEquals("Your email is not confirmed yet: confirm it to keep your scores.", alertMessage());

        click(R.id.back);
        assertTrue(game.isFinishing());
    }

    @Test
    public void shareSendsTheScoreOnceAndSharesTheLinkItGot() throws Exception {
        startServer();
        gameOver();
        ((EditText) game.findViewById(R.id.game_email)).setText("bo@example.com");
        ((EditText) game.findViewById(R.id.game_name)).setText("Bo");

        // The first share saves the score, then opens the chooser with the link the server
        // returned.
        click(R.id.share);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent shared = nextShared();
        assertEquals("text/plain", shared.getType());
        assertEquals("Breakout", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        String link = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.endsWith("/score/1"));

        // The second share opens the chooser at once with the same link; half a second later the
        // server still holds one score, so nothing was sent again.
        click(R.id.share);
        assertEquals(link, nextShared().getStringExtra(Intent.EXTRA_TEXT));
        run(500);
        assertEquals(1, server.scores.size());
    }
}
