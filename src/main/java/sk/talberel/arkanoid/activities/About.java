/*
 * Shows the about screen and requests a banner ad into the adView container each time the screen
 * resumes; its back button behaves like the system back key.
 */
package sk.talberel.arkanoid.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import sk.talberel.arkanoid.R;
import sk.talberel.arkanoid.helpers.AndroidApp;

public class About extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);

		try {

			findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

		} catch (Throwable e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only on create, so the banner is requested again when the
		// user returns here.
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
