package sk.talberel.arkanoid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import sk.talberel.arkanoid.R;
import sk.talberel.arkanoid.game.score.ScoreManager;
import sk.talberel.arkanoid.helpers.AndroidApp;
import sk.talberel.arkanoid.helpers.AppPreferences;
import sk.talberel.arkanoid.helpers.Constants;
import sk.talberel.arkanoid.helpers.Helper;

/**
 * The launcher screen: opens the game, the high scores and the about screen. On create it shows
 * the boot interstitial, refreshes app data once a day and shows a push notification's alert.
 */
public class MainMenuActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_menu);

		findViewById(R.id.btn_play).setOnClickListener((v) -> startActivity(new Intent(this, BreakoutGame.class)));
		findViewById(R.id.btn_highscore).setOnClickListener((v) -> startActivity(new Intent(this, HighScore.class)));
		findViewById(R.id.btn_about).setOnClickListener((v) -> startActivity(new Intent(this, About.class)));

		AndroidApp.showInterstitial(null, true);

		long lastUpdate = AppPreferences.getInstance().getLong(Constants.APP_UPDATE_STRING);
		if (System.currentTimeMillis() - lastUpdate > Constants.APP_UPDATE_TIME_MILIS) {
			ScoreManager.loadAppDataFromServer();
		}

		Helper.checkPush(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		((AndroidApp) getApplication()).loadAd((LinearLayout) findViewById(R.id.adView));
	}
}
