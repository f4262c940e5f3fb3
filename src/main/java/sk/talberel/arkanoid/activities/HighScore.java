/*
 * Shows a top-ten leaderboard from ScoreManager's records. It fills the list right away and again
 * whenever loadAppDataFromServer reports an update. Ten name views and ten score views are filled
 * row by row, with the player's own entries in a highlight colour. When the player's best record
 * ranks below tenth, an extra row shows it and the layout weight sum grows from 10 to 11. A banner
 * ad is requested on each resume.
 */
package sk.talberel.arkanoid.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

import sk.talberel.arkanoid.R;
import sk.talberel.arkanoid.game.score.ScoreManager;
import sk.talberel.arkanoid.game.score.ScoreRecord;
import sk.talberel.arkanoid.helpers.AndroidApp;

public class HighScore extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.highscore);

		try {

			View v = findViewById(R.id.btn_back);
			if (v != null) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}

			// Load score
			ScoreManager.loadAppDataFromServer(
					new ScoreManager.UpdateListener() {
						@Override
						public void onUpdate(JSONObject json) {
							// Redraws from the refreshed records; the load call below first shows
							// whatever ScoreManager already holds.
							load();
						}
					}
			);

			load();

		} catch (Throwable t) {}
	}

	private void load(){
		final TextView hs_name_1    = (TextView) findViewById(R.id.hs_name_1);
		final TextView hs_name_2    = (TextView) findViewById(R.id.hs_name_2);
		final TextView hs_name_3    = (TextView) findViewById(R.id.hs_name_3);
		final TextView hs_name_4    = (TextView) findViewById(R.id.hs_name_4);
		final TextView hs_name_5    = (TextView) findViewById(R.id.hs_name_5);
		final TextView hs_name_6    = (TextView) findViewById(R.id.hs_name_6);
		final TextView hs_name_7    = (TextView) findViewById(R.id.hs_name_7);
		final TextView hs_name_8    = (TextView) findViewById(R.id.hs_name_8);
		final TextView hs_name_9    = (TextView) findViewById(R.id.hs_name_9);
		final TextView hs_name_10   = (TextView) findViewById(R.id.hs_name_10);

		final TextView hs_score_1   = (TextView) findViewById(R.id.hs_score_1);
		final TextView hs_score_2   = (TextView) findViewById(R.id.hs_score_2);
		final TextView hs_score_3   = (TextView) findViewById(R.id.hs_score_3);
		final TextView hs_score_4   = (TextView) findViewById(R.id.hs_score_4);
		final TextView hs_score_5   = (TextView) findViewById(R.id.hs_score_5);
		final TextView hs_score_6   = (TextView) findViewById(R.id.hs_score_6);
		final TextView hs_score_7   = (TextView) findViewById(R.id.hs_score_7);
		final TextView hs_score_8   = (TextView) findViewById(R.id.hs_score_8);
		final TextView hs_score_9   = (TextView) findViewById(R.id.hs_score_9);
		final TextView hs_score_10  = (TextView) findViewById(R.id.hs_score_10);

		// Names occupy indices 0 to 9 and scores 10 to 19, so row i uses hs[i] and hs[10 + i].
		final TextView  hs[] = new TextView[]{
				hs_name_1,
				hs_name_2,
				hs_name_3,
				hs_name_4,
				hs_name_5,
				hs_name_6,
				hs_name_7,
				hs_name_8,
				hs_name_9,
				hs_name_10,
				hs_score_1,
				hs_score_2,
				hs_score_3,
				hs_score_4,
				hs_score_5,
				hs_score_6,
				hs_score_7,
				hs_score_8,
				hs_score_9,
				hs_score_10,
		};
		// Update score UI
		List<ScoreRecord> list = ScoreManager.getRecords();
		// Shows at most ten rows. With fewer records, the later rows keep their previous text.
		for( int i=0; i<list.size() && i<10; i++){
			// Name
			if( hs[i] != null) {
				// The rank is i + 1, so the first record reads "1. " followed by its name.
				hs[i].setText((i + 1) + ". " + list.get(i).getName());
				if (list.get(i).isMy())
				hs[i].setTextColor(getResources().getColor(R.color.hs_best));
				else hs[i].setTextColor(Color.WHITE);
			}
			if( hs[10+i] != null) {
				hs[10 + i].setText("" + list.get(i).getScore());
				if (list.get(i).isMy())
					hs[10 + i].setTextColor(getResources().getColor(R.color.hs_best));
				else hs[10 + i].setTextColor(Color.WHITE);
			}

		}

		// Ak nie su nacitane skore, tak daj prazdne
		if( list.size() == 0 ) {
			// An empty list still shows the rank numbers 1 to 10, with blank scores.
			for (int i = 0; i < 10; i++) {

				if (hs[i] != null) {
					hs[i].setText((i + 1) + ". " );
					hs[i].setTextColor(Color.WHITE);
				}
				if (hs[10 + i] != null) {
					hs[10 + i].setText("");
					hs[10 + i].setTextColor(Color.WHITE);
				}
			}
		}

		// Najlepsi record hráča
		final ScoreRecord best = ScoreManager.getBestRecord();
		// Ak uz je v rebricku tak nic
		if( best != null && best.getPosition() > 10 ){

			final LinearLayout hs_layout = (LinearLayout) findViewById(R.id.hs_layout);
			if( hs_layout != null )
				hs_layout.setWeightSum(11F);

			final View hs_best_layout = findViewById(R.id.hs_best_layout);
			if( hs_best_layout != null )
				hs_best_layout.setVisibility(View.VISIBLE);

			TextView hs_name_best   = (TextView) findViewById(R.id.hs_name_best);
			hs_name_best.setText(best.getPosition() + ". " + best.getName());

			TextView hs_score_best   = (TextView) findViewById(R.id.hs_score_best);
			hs_score_best.setText(""+best.getScore());

		} else {

			final LinearLayout hs_layout     = (LinearLayout) findViewById(R.id.hs_layout);
			if( hs_layout != null )
				hs_layout.setWeightSum(10F);

			final View hs_best_layout       = findViewById(R.id.hs_best_layout);
			if( hs_best_layout != null )
				hs_best_layout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		adBannerInit();
	}

	private void adBannerInit() {
		try {
			// Add ads
			LinearLayout adView = (LinearLayout) findViewById(R.id.adView);
			if (adView != null) {
				((AndroidApp) getApplication()).loadAd(adView);
			}
		} catch (Throwable t) {}
	}
}
