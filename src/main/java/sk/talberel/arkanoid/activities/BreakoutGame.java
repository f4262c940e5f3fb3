/*
 * Hosts one breakout game. It builds a level from the stored level number and lives, hands it to
 * the BreakoutView, and reacts to that view's game-over, victory and pause callbacks. Progress
 * lives in preferences under level, lives and last_score, which getLevel, setNextLevel, the
 * listener and the quit paths read and reset. One overlay dialog serves pause, game over and
 * victory, and its resume button continues, restarts or advances depending on the view state.
 * After game over, a delayed interstitial call is given saveScore as its action, which opens a
 * form that posts the score and can share the returned link.
 */
package sk.talberel.arkanoid.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.ads.android.UnityAds;

import java.util.Locale;

import org.json.JSONObject;

import sk.talberel.arkanoid.R;
import sk.talberel.arkanoid.communication.Alert;
import sk.talberel.arkanoid.game.BreakoutView;
import sk.talberel.arkanoid.game.Level;
import sk.talberel.arkanoid.game.levels.ButterflyLevel;
import sk.talberel.arkanoid.game.levels.Monster2Level;
import sk.talberel.arkanoid.game.levels.MonsterLevel;
import sk.talberel.arkanoid.game.levels.Normal2Level;
import sk.talberel.arkanoid.game.levels.NormalLevel;
import sk.talberel.arkanoid.game.levels.ReversePyramidLevel;
import sk.talberel.arkanoid.game.levels.SLevel;
import sk.talberel.arkanoid.game.levels.SkullLevel;
import sk.talberel.arkanoid.game.score.ScoreManager;
import sk.talberel.arkanoid.helpers.Action;
import sk.talberel.arkanoid.helpers.AndroidApp;
import sk.talberel.arkanoid.helpers.AppPreferences;
import sk.talberel.arkanoid.helpers.Helper;
import sk.talberel.arkanoid.helpers.SocialHelper;

@SuppressWarnings({"RedundantCast", "ConstantConditions"})
public class BreakoutGame extends Activity {
	private static final String TAG = "BreakoutGame.class";
	private BreakoutView breakoutView;
	private RelativeLayout lifeLayout;
    // MediaPlayer for music
	private int length = 0;
	private MediaPlayer mPlayer;
	// Holds the music preference, read once in initMediaPlayer. When it is false, pause, resume
	// and stop do nothing, but onDestroy still releases any player.
	private boolean music = false;
	// Stays empty until the score server returns a link. While it is empty, the share and save
	// buttons submit the score; once it is set, share only reshares the link and save does
	// nothing.
	private String share_link = "";

	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_layout);
		// All steps share one catch-all, so a failure at any step silently leaves the later steps,
		// such as the button listeners, unset.
		try {
			breakoutView = (BreakoutView) findViewById(R.id.breakout_view);
			// Victory stores last_score, so a continued run starts with that score; the quit and
			// game-over paths reset it to 0.
			breakoutView.setLastScore(AppPreferences.getInstance().getInt("last_score"));
			breakoutView.setLevel(getLevel());
			breakoutView.resume();
			initMediaPlayer();

			lifeLayout = (RelativeLayout) findViewById(R.id.life_layout);
			// The three overlay buttons add a life, quit to the menu and resume, respectively.
			findViewById(R.id.add_live).setOnClickListener((v) -> showAddLifeDialog());
			findViewById(R.id.btn_menu).setOnClickListener((v) -> getInMainMenu());
			findViewById(R.id.btn_resume).setOnClickListener((v) -> resumeGame());

			AndroidApp.getInstance().loadRewardedVideoAd(this);
			adBannerInit();
    	} catch (Throwable t) {}
	}


	// Offers an extra life in exchange for a rewarded video. The video is requested only when a
	// network is available; otherwise a toast asks the user to check the connection.
	private void showAddLifeDialog(){

		new Alert()
				.setTitle(R.string.extra_life)
				.setMessage(R.string.appLovinAd_message)
				.enableBtns(false, true, true)
				.setYesText(R.string.appLovinAd_yes)
				.setNoText(R.string.appLovinAd_no)
				.setButtonListener(new Alert.ButtonListener() {
					@Override
					public void onYes() {
						if (Helper.isNetworkAvailable(getApplicationContext())) {
							// onVideoCompleted is the completion callback that grants the life;
							// whether and when it runs is decided by AndroidApp.
							AndroidApp.getInstance().showRewardedVideo(BreakoutGame.this::onVideoCompleted);
						} else {
							Toast.makeText(BreakoutGame.this, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onNo() {

					}

					@Override
					public void onClose() {

					}
				}).Show();
	}


	// Quitting from a paused game asks for confirmation, while any other state quits at once. Both
	// paths stop the music and reset last_score to 0 and level to 1, but leave the stored lives as
	// they are.
	private void getInMainMenu(){
		if( breakoutView.getState() == BreakoutView.States.PAUSE) {

			new Alert().setTitle(R.string.app_name).setMessage(R.string.quit_game).enableBtns(false, true, true).setButtonListener(new Alert.ButtonListener() {
				@Override
				public void onYes() {
					// Odstrani hudbu
					stopMusic();
					AppPreferences.getInstance().setInt("last_score",0);
					AppPreferences.getInstance().setInt("level",1);
					finish();
				}

				@Override
				public void onNo() {

				}

				@Override
				public void onClose() {

				}
			}).Show();

		} else {

			// Stop music
			stopMusic();

			AppPreferences.getInstance().setInt("last_score",0);
			AppPreferences.getInstance().setInt("level",1);
			finish();
		}
	}

	// The effect depends on the view state. After game over, it restarts from the stored level
	// with score 0; after victory, it reloads the saved score and advances a level; in any other
	// state it just continues.
	private void resumeGame(){
		if( breakoutView!= null) {
			if( breakoutView.getState() == BreakoutView.States.GAME_OVER ) {
				breakoutView.setLastScore(0);
				// onGameOver already reset level to 1 and lives to 3, so getLevel builds a fresh
				// first level here.
				breakoutView.setLevel(getLevel());

			} else if( breakoutView.getState() == BreakoutView.States.VICTORY) {
				breakoutView.setLastScore(AppPreferences.getInstance().getInt("last_score"));
				// setNextLevel must run before getLevel so that the new level number is the one
				// read.
				setNextLevel();
				breakoutView.setLevel(getLevel());
			}
			breakoutView.resume();	// Pokracuj v hre
		}
		// Hides the overlay before music restarts, whichever branch ran above.
		findViewById(R.id.dialog).setVisibility(View.GONE);

		resumeMusic();
	}

	//------------------------------------------------------------------------------------------------------------------
	/** Inicializacia pre prehravanie zvukov a hudby.
	 */
	private void initMediaPlayer(){

		AppPreferences _settings = AppPreferences.getInstance();

		// Nacitaj preferencie pre zvuk
		breakoutView.setAutoMode(_settings.getBoolean("auto_mode"));
		// Sound defaults to on when the preference has never been set.
		breakoutView.setSound( _settings.getBoolean("sound", true));

		// The view's callbacks reach this activity only after this listener is attached.
		breakoutView.setListener(gameListener);

		music = _settings.getBoolean("music", true);
		if( music ) {
			// MediaPlayer.create returns null if the resource cannot be prepared, and the null
			// check then leaves the game silent.
			mPlayer = MediaPlayer.create(this, R.raw.action_game);
			if( mPlayer != null) {
				mPlayer.setLooping(true);
				mPlayer.setVolume(100.0f, 100.0f);

				mPlayer.start();
			}
		}
	}

	private void adBannerInit(){
		try {
			// Add ads
			LinearLayout adView = (LinearLayout) findViewById(R.id.adView);
			if (adView != null) {
				((AndroidApp) getApplication()).loadAd(adView);
			}
		} catch (Throwable t) {}
	}

	/** Listener herneho view.
	 */
	private BreakoutView.GameListener gameListener = new BreakoutView.GameListener() {
	    /** Koniec hry.
	     */
		@Override
		public void onGameOver() {
			try {
				Log.d(TAG, "breakoutView: onGameOver");

				// Resetting level to 1 and lives to 3 makes a restart from resumeGame begin at the
				// first level with full lives.
				AppPreferences.getInstance().setInt("level",1); // Nastav level 1

				AppPreferences.getInstance().setInt("lives",3);

				// saveScore is handed to the delayed interstitial as its action, so the score form
				// appears only when AndroidApp.showInterstitial runs it.
				showInterstitial(()->{
					saveScore(breakoutView.getScore());
				});

			} catch (Throwable t) {}
		}

        /** Vysledok hry.
         */
		@Override
		public void onVictory() {
            // Saving the score and remaining lives lets resumeGame carry both into the next level.
            AppPreferences.getInstance().setInt("last_score",breakoutView.getScore()); // Aktualne score
			AppPreferences.getInstance().setInt("lives",breakoutView.getLives()); // Pocet zivotov

			showInterstitial( ()-> showPauseDialog());

		}

        /** Pozastavena hra.
         */
		@Override
		public void onPause() {
			// Forwards the view's pause to this activity's onPause logic, which pauses the view,
			// may show the pause dialog and pauses the music.
			BreakoutGame.this.onPause();
		}
	};

	//------------------------------------------------------------------------------------------------------------------
	/** Uspozdi zvuk
	 */
	public void pauseMusic() {
		if( music ) {
			if (mPlayer != null) {
				// The position is saved only when music was playing, so a second pause keeps the
				// first saved position.
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					length = mPlayer.getCurrentPosition();
				}
			}
		}
	}

	/** Oznovi zvuk
	 */
    public void resumeMusic() {
		if( music ) {
			if (mPlayer != null) {
				if (!mPlayer.isPlaying()) {
					// Before any pause, length is 0, so playback would restart from the beginning.
					mPlayer.seekTo(length);
					mPlayer.start();
				}
			}
		}
    }

	/** Zastavi zvuk
	 */
	public void stopMusic() {
		if( music ) {
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.release();
				// After release the player is nulled, so later pause and resume calls skip it and
				// music does not come back in this activity.
				mPlayer = null;
			}
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		//Zastav prehravanie zvuku
		if (mPlayer != null) {
			// The finally clears the reference even if stop or release throws; the exception still
			// propagates.
			try {
				mPlayer.stop();
				mPlayer.release();
			} finally {
				mPlayer = null;
			}
		}
	}

    // Maps the stored level number to its layout and passes the stored lives along; for example,
    // level 4 with 2 lives gives MonsterLevel(4, 2). Level 1, or any number outside 2 to 8, falls
    // through to NormalLevel(1, 3), which ignores the stored lives.
    private Level getLevel(){
        int lev = AppPreferences.getInstance().getInt("level",1);
		int lives = AppPreferences.getInstance().getInt("lives",3);

		switch (lev) {
			case 2:
				return new ReversePyramidLevel(lev, lives);
			case 3:
				return new ButterflyLevel(lev, lives);
			case 4:
				return new MonsterLevel(lev, lives);
			case 5:
				return new SLevel(lev, lives);
			case 6:
				return new Monster2Level(lev, lives);
			case 7:
				return new Normal2Level(lev, lives);
			case 8:
				return new SkullLevel(lev, lives);
		}

        return new NormalLevel(1,3);
    }

    private void setNextLevel(){
        int lev = AppPreferences.getInstance().getInt("level",1) + 1;
        // Wraps after the eighth level: a stored 8 becomes 9 and is then reset to 1.
        if( lev > 8 ) lev = 1;
        AppPreferences.getInstance().setInt("level",lev);
    }

	//------------------------------------------------------------------------------------------------------------------

	private void onVideoCompleted(){
		try {
			// The life is added both to the running view and to the stored count, so a later level
			// rebuild from preferences keeps it.
			breakoutView.addLife(1);

			int lives = AppPreferences.getInstance().getInt("lives");
			AppPreferences.getInstance().setInt("lives", lives+1);

			try {
				// Forces English resources before showing the reward alert, the same as onResume
				// does.
				Locale locale = new Locale("en");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			}catch (Throwable ignored) {}

			new Alert().setTitle(R.string.reward_title).setMessage(R.string.reward).Show();

		} catch (Throwable t) {}
	}

	//------------------------------------------------------------------------------------------------------------------

	private void saveScore(final int score){
		// Clears share_link, resets last_score and level, prefills email and nickname from
		// preferences, and wires the back, share and save buttons before swapping the overlay for
		// the score form.
		try {
			share_link = "";

			// Nuluj last score hru;
			AppPreferences.getInstance().setInt("last_score",0);
			AppPreferences.getInstance().setInt("level",1);

			final EditText et_email = (EditText) findViewById(R.id.game_email);
			final EditText et_name = (EditText) findViewById(R.id.game_name);

			et_email.setError(null);
			et_email.setText(AppPreferences.getInstance().getString("last_email"));
			et_name.setText(AppPreferences.getInstance().getString("last_NICK"));

			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BreakoutGame.this.finish();
					AppPreferences.getInstance().setInt("last_score",0);
					AppPreferences.getInstance().setInt("level",1);

					Helper.hideKeyboard(BreakoutGame.this);
				}
			});

			et_email.setEnabled(true);
			et_name.setEnabled(true);
			// The save button is restored to full opacity because the share and save handlers dim
			// it to 0.5 once pressed.
			findViewById(R.id.save_score).setAlpha(1f);

			((TextView)findViewById(R.id.save_score_score)).setText(getString(R.string.your_score)+" "+breakoutView.getScore());
			((TextView)findViewById(R.id.save_score_level)).setText(getString(R.string.your_level)+" "+breakoutView.getLevel());

			findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findViewById(R.id.save_score).setAlpha(0.5f);

					// An empty link means the score is not submitted yet, so share submits with
					// sharing requested.
					if( share_link.isEmpty() ){
						_saveScore(et_email, et_name, score, true);
					} else {
						SocialHelper.Share(getString(R.string.app_name), share_link);
					}
				}
			});

			findViewById(R.id.save_score).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findViewById(R.id.save_score).setAlpha(0.5f);

					if( share_link.isEmpty() ){
						_saveScore(et_email, et_name, score, false);
					}

				}
			});

			// The overlay is made INVISIBLE rather than GONE; onBackPressed and onPause check
			// whether dialog_score is GONE to choose their behaviour.
			findViewById(R.id.dialog).setVisibility(View.INVISIBLE);
            findViewById(R.id.dialog_score).setVisibility(View.VISIBLE);
		} catch (Throwable t) {}
	}

	// An invalid email, or a trimmed name shorter than 2 characters, sets an error on that field
	// and returns with both fields still editable; for example, "A" fails and "Al" passes. Once
	// both checks pass, the fields are locked and ScoreManager.setNewRecord is called with the
	// score.
	private void _saveScore( final TextView et_email,final TextView et_name, int score, final boolean share){
		try {
			String email = et_email.getText().toString().trim();
			String name = et_name.getText().toString().trim();

			if( !Helper.isValidEmail(email) ) {
				et_email.setError(getString(R.string.invalid_email));
				return;
			}

			if( name.length()< 2 ) {
				et_name.setError(getString(R.string.invalid_name));
				return;
			}

			et_email.setEnabled(false);
			et_name.setEnabled(false);

			// Ulozim score
			ScoreManager.setNewRecord(score, email, name,
					new ScoreManager.UpdateListener() {
						@Override
						public void onUpdate(JSONObject json) {
							try {

								// getBoolean throws when the key is missing, and the catch then
								// skips reading share_link, leaving it empty so the next press
								// submits again.
								if (json.getBoolean("email_is_confirmed") == false) {
									new Alert().setMessage(R.string.confirmed_email).Show();
								}
								// The link is kept, so a later share press reuses it without
								// submitting again.
								share_link = json.getString("share_link");
								if (share && !share_link.isEmpty())
									SocialHelper.Share(getString(R.string.app_name), share_link);
							} catch (Throwable ignored) {}
						}
					}
			);

			Helper.hideKeyboard(this);
		} catch (Throwable t) {}
	}

	//------------------------------------------------------------------------------------------------------------------

	/** Stisknutie tlacitka spat.
	 */
	@Override
	public void onBackPressed() {
		// While the view exists, back never leaves the activity: it pauses the view, closes the
		// score form if it is open, and shows the overlay. Only when the view is null does the
		// default back handling run.
		if( breakoutView != null) {
			breakoutView.pause();
			if( findViewById(R.id.dialog_score).getVisibility() == View.GONE) {
				showPauseDialog();
			} else {
				findViewById(R.id.dialog_score).setVisibility(View.GONE);
				Helper.hideKeyboard(this);
				showPauseDialog();
			}
		} else
            super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Pre UnityAds zmeno akivity
			UnityAds.changeActivity(this);

			// Forces English resources on every resume by updating the base context configuration.
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		} catch (Throwable t) {}
	}

	@Override
    protected void onPause() {
        super.onPause();
		try {
			// Nothing happens while the score form is visible, so no pause dialog covers it and
			// music is left as it is.
			if (findViewById(R.id.dialog_score).getVisibility() == View.GONE) {
				if (breakoutView != null) {
					breakoutView.pause();
					// The dialog is shown only when the view reports PAUSE after pausing.
					if (breakoutView.getState() == BreakoutView.States.PAUSE)
						showPauseDialog();
				}
				// Update music
				pauseMusic();
			}
		} catch (Throwable ignored){}
    }

    private void showPauseDialog(){
		try {

			// Sets the title from the view state; all three states use the new_game image on the
			// resume button, and any other state keeps the previous title.
			if (breakoutView.getState() == BreakoutView.States.PAUSE) {
				((TextView) findViewById(R.id.dialog_title)).setText(R.string.game_paused);
				((ImageView) findViewById(R.id.btn_resume)).setImageResource(R.drawable.new_game);
			}
			if (breakoutView.getState() == BreakoutView.States.GAME_OVER) {
				((TextView) findViewById(R.id.dialog_title)).setText(R.string.game_over);
				((ImageView) findViewById(R.id.btn_resume)).setImageResource(R.drawable.new_game);
			}
			if (breakoutView.getState() == BreakoutView.States.VICTORY) {
				((TextView) findViewById(R.id.dialog_title)).setText(R.string.Victory);
				((ImageView) findViewById(R.id.btn_resume)).setImageResource(R.drawable.new_game);
			}

			// Update music
			pauseMusic();
			findViewById(R.id.dialog).setVisibility(View.VISIBLE);

			// The extra-life controls show for pause and victory but not for game over, and only
			// while the extraLive preference is true, which is also its default.
			if ((breakoutView.getState() != BreakoutView.States.GAME_OVER) && AppPreferences.getInstance().getBoolean("extraLive", true)){
				findViewById(R.id.add_live).setVisibility(View.VISIBLE);
				lifeLayout.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.add_live).setVisibility(View.GONE);
				lifeLayout.setVisibility(View.GONE);
			}

		} catch (Throwable t) {}

	}

	//------------------------------------------------------------------------------------------------------------------
	private void showInterstitial(Action action){
		try {
			// new Handler() binds to the calling thread's looper and runs the ad call 2000 ms
			// later; errors in scheduling and in the call are both swallowed.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						AndroidApp.showInterstitial(action);
					} catch (Throwable t) {}
				}
			}, 2000);

		} catch (Throwable t) {}
	}

}
