/*
 * Shows a wall of ad entries fetched through AdcController. onCreate sets the layout and calls
 * initialize, setActivity and requestDataList in that order, and also wires the close button and
 * applies the pixel font. The request reports back through the listener callbacks. On success, an
 * AdListTask copies the ad list on a background thread into the shared adcDataList field. Back on
 * the UI thread, it fills up to three fixed slots and then adds any further entries as a row of
 * icons in the scroll view.
 */
package net.talterel.reviewwall;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.breaker.R;

import java.util.ArrayList;
import java.util.Iterator;

import net.talterel.sdk.AdcController;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.talterel.sdk.exception.AdcSecurityException;
import net.talterel.sdk.listener.AdcNetworkNotifyListener;
import net.talterel.sdk.listener.AdcXMLRequestListener;

public class TalterelReviewWallActivity extends Activity implements AdcNetworkNotifyListener,AdcXMLRequestListener {

	/**
	 * Only written by AdListTask.doInBackground, which replaces it with a fresh copy on every run.
	 */
	private ArrayList<AdcAdData> adcDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_wall);

		try {
			// An AdcSecurityException here is only printed, so the code still goes on to
			// setActivity.
			AdcController.initialize(this);
		} catch (AdcSecurityException e) {
			e.printStackTrace();
		}
		final ImageButton btn = findViewById(R.id.close_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			AdcController.setActivity(this);
		} catch (AdcInitNotReachableNextworkExcepsion e1) {
			// When setActivity reports an unreachable network, the layout is already set and the
			// close button works, but no data is requested and the fonts are not applied.
			return;
		}

		// The activity is its own listener, so the outcome arrives through onAdcXMLRequestSucceful
		// or the error callbacks below.
		AdcController.requestDataList(this);

		TextView text1 = findViewById(R.id.title_text);
		text1.setTypeface(Typeface.createFromAsset(getAssets(), "PixelMplus10-Regular.ttf"));
		TextView text2 = findViewById(R.id.scroll_text);
		text2.setTypeface(Typeface.createFromAsset(getAssets(), "PixelMplus10-Regular.ttf"));
	}

	@Override
	public void onAdcXMLRequestError(Exception e) {
		// Errors are only logged, so the wall's slots keep whatever the layout itself shows.
		Log.d("", "==onAdcXMLRequestError");
	}

	@Override
	public void onAdcXMLRequestSucceful() {
		Log.d("", "==onAdcXMLRequestSucceful");
		// Reading the list runs off the main thread, and the views are only touched later in
		// onPostExecute.
		new AdListTask().execute();
	}

	/**
	 * Timeout and unreachable-network reports are ignored entirely.
	 */
	@Override
	public void onAdcXMLRequestTimeout(Exception e) {
	}

	@Override
	public void onAdcRequestNotReachableStatusError()  {
	}


	class AdListTask extends AsyncTask<Void, Void, ArrayList<AdcAdData>>{
		@Override
		protected ArrayList<AdcAdData> doInBackground(Void ... arg) {
			Log.d("", "==doInBackground");
			// A new list on each run keeps a repeated success callback from piling up duplicate
			// entries.
			adcDataList = new ArrayList<AdcAdData>();
			ArrayList<AdcAdData> adcArr = AdcController.getAdDataList();
			Iterator<AdcAdData> i = adcArr.iterator();
			while(i.hasNext()){
				AdcAdData adcData = i.next();
				adcDataList.add(adcData);
			}
			return adcDataList;
		}

		protected void onPostExecute(final ArrayList<AdcAdData> arr){
			// The impression is sent before any view is filled, even when the list is empty.
			AdcController.sendWallImpression();
			Resources res = getResources();

			ArrayList<String> array = new ArrayList<String>();

			array.add("01");
			array.add("02");
			array.add("03");

			// The first three ads fill the fixed slots of the layout
			for(int i = 0 ; i < array.size() && i < arr.size() ; i++){
				final AdcAdData adcData = arr.get(i);
				// Resource ids are looked up by name from the slot suffix, so i = 1 finds
				// appIcon02, RelativeLayout02 and app_description02. With only two ads, slot 03 is
				// left untouched.
				int iconId = res.getIdentifier("appIcon" + array.get(i) , "id", getPackageName());
				int relId = res.getIdentifier("RelativeLayout" + array.get(i) , "id", getPackageName());
				int descriId = res.getIdentifier("app_description" + array.get(i) , "id", getPackageName());

				RelativeLayout rl = findViewById(relId);
				rl.setClickable(true);
				rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AdcController.onClick(adcData.getLinkUrl());

					}
				});

				ImageView ima = findViewById(iconId);
				AdcController.setAppIcon(ima, adcData.getImageIcon());
				TextView appText01 = findViewById(descriId);
				appText01.setText(adcData.getDescription());
				appText01.setTypeface(Typeface.createFromAsset(getAssets(), "PixelMplus10-Regular.ttf"));

			}

			final int extraImageSize = res.getDimensionPixelSize(R.dimen.slide_appicon_size);
			final int extraImageMarginTop = res.getDimensionPixelSize(R.dimen.slide_appicon_margin_top);
			int i = 0;

			ChkObservableScrollView sview = findViewById(R.id.chkObservableScrollView1);
			// Container for the icons of entries past the third.
			final RelativeLayout rl = sview.findViewById(R.id.scrollView_relativeLayout);

			// The remaining ads are laid out as a horizontal row of icons in the scroll view
			for (i = 3; i < arr.size(); i++) {
				final AdcAdData adcData = arr.get(i);
				ImageView view = new ImageView(getApplicationContext());
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				AdcController.setAppIcon(view, adcData.getImageIcon());
				layoutParams.width = extraImageSize;
				layoutParams.height = extraImageSize;
				// The left margin steps by icon size plus the top margin, which is reused as the
				// gap. With a size of 48 and a margin of 8: i = 3 gives 0, i = 4 gives 56 and i =
				// 5 gives 112.
				layoutParams.setMargins(extraImageSize*(i-3)+extraImageMarginTop*(i-3),extraImageMarginTop, 0, 0);
				rl.addView(view,layoutParams);
				// Each listener captures its own adcData, so a tap sends that entry's link URL.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AdcController.onClick(adcData.getLinkUrl());

					}
				});
			}
		}
	}
}
