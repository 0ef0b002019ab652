/*
 * Main screen of a random number generator. The floating button calls generate, which checks the
 * min and max fields and then either shows one number in the output view or builds a sample and
 * opens it in a list dialog. Settings live in the "MyPref" SharedPreferences file: onCreate reads
 * them, and onActivityResult reads them again when the settings screen returns. The last sample is
 * kept there as the comma-joined "recentSample" string. From the list dialog the whole sample or
 * only the ticked items can be saved to a .txt or .csv file, after the write permission is
 * checked.
 */
package it.seldalin.randomnumbers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import it.seldalin.filedialoglibrary.FileOperation;
import it.seldalin.filedialoglibrary.FileSelector;
import it.seldalin.filedialoglibrary.OnHandleFileListener;
import it.seldalin.randomnumbers.util.PreferencesUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

public class MainActivity extends AppCompatActivity {

	private static final String TAG_LOG = "MainActivity";

	/**
	 * sampleSize, multipleFlag and duplicatesFlag mirror the "size", "multiple" and "duplicates"
	 * keys in "MyPref" and are reloaded whenever the settings screen returns.
	 */
	private int sampleSize;
	private boolean multipleFlag, duplicatesFlag;
	/**
	 * Remembers whether the pending save was for ticked items only, so onRequestPermissionsResult
	 * can resume the same save after the permission prompt.
	 */
	private boolean mSelected;
	private boolean mShowBannerFlag;
	private AdView adView;
	private com.google.android.gms.ads.InterstitialAd mAdmobInterstitial;
	private InterstitialAd interstitialAd;

	/**
	 * Request code for the settings screen; onActivityResult reloads preferences only for this
	 * code.
	 */
	private final static int requestSettings = 1;
    /**
     * Request code matched in onRequestPermissionsResult for the storage permission.
     */
    private static final int REQUEST_PERMISSION = 6;

	Random mRandom;


	private static final String COLOR_FLAG_KEY = "colorFlag";
	private static final String SHOW_BANNER_KEY = "showBanner";
	private static final String GENERATED_NUMBER_KEY = "generatedNumber";
	private static final String GEN_NUMBER_KEY = "genNumber";


	/**
	 * True means the next changeColor call applies the dark colour. Each call flips it, so
	 * successive single numbers alternate between two colours.
	 */
	private boolean colorFlag = true;
	/**
	 * genNumber and generatedNumber are written in onSaveInstanceState so that a single shown
	 * number survives recreation, such as a rotation.
	 */
	private int genNumber;
	private boolean generatedNumber;

	/**
	 * Items ticked in the open numbers dialog; it is null when the dialog opens, until a selection
	 * callback fires, and is read when saving selected numbers.
	 */
	private CharSequence text[];
	/**
	 * Last generated sample, in generation order. It is rebuilt from "recentSample" at start, so
	 * before the first generation it is empty rather than null.
	 */
	private Collection<Integer> recentSample;

	final Context context = this;
	TextView output;
	TextView infoTextView;
	EditText maxView;
	EditText minView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        MobileAds.initialize(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

		mRandom = new Random();

        if(isNetworkAvailable(this)) {
            loadAdmobBanner();
        }

		// The sizes array is captured by the button listener and indexed 0 to 3 by changeFontSize,
		// so the resource needs at least four entries.
		final int[] sizes = getResources ().getIntArray (R.array.text_sizes);

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				generate(sizes);

			}});

		output = (TextView)findViewById(R.id.output_text);
		infoTextView = (TextView)findViewById(R.id.TextViewInfo);
		minView = (EditText)findViewById(R.id.min_insert);
		maxView = (EditText)findViewById(R.id.max_insert);


		// Defaults when a key is missing: 6 numbers, single mode, no duplicates, range 1 to 6.
		// append adds the saved bound after any text already in the field.
		SharedPreferences settings = this.getSharedPreferences("MyPref", MODE_PRIVATE);
		sampleSize = settings.getInt("size", 6);
		multipleFlag = settings.getBoolean("multiple", false);
		duplicatesFlag = settings.getBoolean("duplicates", false);
		// An empty stored string yields an empty collection.
		recentSample = convertStringToColl(settings.getString("recentSample",""));
		maxView.append(String.valueOf(settings.getInt("maxValue", 6)));
		minView.append(String.valueOf(settings.getInt("minValue", 1)));


		infoTextView.setText(getInfoText());
		Typeface face= Typeface.createFromAsset(getResources().getAssets(), "fonts/palatino.ttf");
		output.setTypeface(face);

		//////////////////ORIENTATION CHANGES////////////////////

		if (savedInstanceState != null) {
			generatedNumber= savedInstanceState.getBoolean (GENERATED_NUMBER_KEY);
			// Only a generated single number is restored here; a multi-number sample is kept in
			// recentSample instead.
			if(generatedNumber) {
				//one of the saved numbers have been generated - restore it.

				genNumber=savedInstanceState.getInt (GEN_NUMBER_KEY);
				output.setText(String.valueOf(genNumber));
				changeFontSize(String.valueOf(genNumber).length(), sizes);
				colorFlag=savedInstanceState.getBoolean(COLOR_FLAG_KEY);
				// A saved false means the dark colour was on screen. The flag is set back to true
				// so that changeColor applies the dark colour again and leaves the flag false, as
				// it was.
				if(!colorFlag){
					colorFlag=true;
					changeColor ();
				}



			}}




	} // end onCreate

	/**
	 * Loads an interstitial from com.facebook.ads and shows it as soon as it arrives. A load error
	 * falls back to the AdMob banner.
	 */
	private void loadInterstitialAd(){

		interstitialAd = new InterstitialAd(this, "FB_INTERSTITIAL_PLACEMENT_ID");
		// Set the adListener
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				//display the ADMOB banner instead
                    loadAdmobBanner();


			}
			@Override
			public void onAdLoaded(Ad ad) {
				interstitialAd.show();

			}
			@Override
			public void onAdClicked(Ad ad) {
			}
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}
			@Override
			public void onInterstitialDismissed(Ad ad) {
			}

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });
		interstitialAd.loadAd();

	}

	/**
	 * Adds a Facebook banner to ad_layout; the container is made visible only once an ad loads,
	 * and on error the AdMob banner is loaded instead.
	 */
	private void loadBannerAd(){

		// Instantiate an AdView view
		adView= new AdView(this, "FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

		// Find the Ad Container
		final LinearLayout adContainer= (LinearLayout)findViewById(R.id.ad_layout);

		// Add the ad view to your activity layout
		adContainer.addView(adView);

		// Set an ad listener to get notified when an ad has been loaded
		adView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				// Ad error callback - display ADMOB VIEW
                loadAdmobBanner();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ad loaded callback
				 adContainer.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAdClicked(Ad ad) {
			}

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });

		// Initiate a request to load an ad.

		adView.loadAd();

	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mAdmobInterstitial.loadAd(adRequest);
	}


    /**
     * Makes the AdMob banner view from the layout visible and asks it for an ad. onCreate calls
     * this when a network exists, and the Facebook listeners call it on error.
     */
    private void loadAdmobBanner() {
        com.google.android.gms.ads.AdView admobBanner = (com.google.android.gms.ads.AdView)findViewById(R.id.adView);
        // Load the banner ad
        admobBanner.setVisibility(View.VISIBLE);
        AdRequest adRequestBanner = new AdRequest.Builder()
                .build();
        admobBanner.loadAd(adRequestBanner);
	}

	@Override
	protected void onDestroy() {
		// The Facebook ad objects exist only if their loaders ran, hence the null checks before
		// destroy.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back shows the loaded AdMob interstitial in place of leaving only when mShowBannerFlag
		// is set; otherwise the default back handling runs.
		if(mShowBannerFlag && mAdmobInterstitial.isLoaded()){
			ShowNumbers.lockOrientation(MainActivity.this);
			mAdmobInterstitial.show();
		}else {
			super.onBackPressed();
		}
	}

	/**
	 * Reads and checks the bounds, then makes either one number or a sample, depending on
	 * multipleFlag. The result is stored as recentSample both in memory and in "MyPref". Both
	 * bounds are inclusive: with min 1 and max 6, nextInt(6) yields 0 to 5, and adding 1 gives 1
	 * to 6.
	 */
	private void generate(int[] sizes) {

		// Empty, non-numeric or too long input is refused with the range alert.
		int minInt, maxInt;
		try {
			minInt = Integer.parseInt(minView.getText().toString());
			maxInt = Integer.parseInt(maxView.getText().toString());
		} catch (NumberFormatException e) {
			createAlertBox(getResources().getString(R.string.overflow_error));
			return;
		}

		// The bounds are stored before the range checks, so values that are then refused are also
		// remembered for the next start.
		PreferencesUtils.savePreferencesInt(MainActivity.this, "minValue", minInt);
		PreferencesUtils.savePreferencesInt(MainActivity.this, "maxValue", maxInt);

		//Check overflow
		if (minInt < -99999 || maxInt > 99999) {
			// Bounds beyond ±99999 are refused. Together with the min < max check below, this
			// keeps maxInt - minInt + 1 at most 199999, so the nextInt bound cannot overflow.
			createAlertBox(getResources().getString(R.string.overflow_error));
			return; //exit
		}

		//Check min value is lower than max value
		if ((minInt >= maxInt)) {
			// Equal bounds are refused too, so the nextInt bound below is always at least 2.
			createAlertBox(getResources().getString(R.string.extremes_error));
			return;
		}

		if(multipleFlag) { //multiple numbers choices

			Collection<Integer> sampleList;

			if(duplicatesFlag){ //duplicates allowed

				// With duplicates allowed, each of the sampleSize draws is independent, so a value
				// can repeat.
				sampleList = new ArrayList<>();
				for (int cc = 0; cc < sampleSize; ++cc) {
					sampleList.add(mRandom.nextInt(maxInt - minInt + 1) + minInt);
				}

			} else { //duplicates not allowed

				// Distinct values need at least sampleSize values in the range. The range 1 to 6
				// holds 6, so a size of 7 is refused here; otherwise the loop below could never
				// finish.
				int availableCombination = maxInt - minInt + 1;

				if (availableCombination < sampleSize) {
					createAlertBox(getResources().getString(R.string.without_dupl_error));

					return; //exit
				}

				// LinkedHashSet drops a repeated draw and keeps first-seen order. The loop
				// therefore draws until sampleSize distinct numbers are collected, and they are
				// shown in the order they came.
				sampleList = new LinkedHashSet<>();
				while (sampleList.size() < sampleSize) {
					sampleList.add(mRandom.nextInt(availableCombination) + minInt);
				}
			}
			//join the numbers in a separated string by a comma.
			String numbersString = TextUtils.join(",", sampleList.toArray());
            // Stored as a string such as "4,1,6", so convertStringToColl can rebuild the
            // collection on the next start.
            savePreferencesString("recentSample", numbersString);
			recentSample = sampleList;
			showNumbers(recentSample);

		} else{ //single number choice

			//generate the random number between min and max;
			genNumber = mRandom.nextInt(maxInt - minInt + 1) + minInt;
			// Font size follows the character count of the number, sign included: -5 counts as 2.
			changeFontSize(String.valueOf(genNumber).length(), sizes);
			output.setText(output.getText(), BufferType.SPANNABLE);
			output.setGravity (Gravity.CENTER);
			// The min field's window token identifies the activity window, so the keyboard is
			// hidden whichever field had focus.
			hideTheKeyboard(context, minView);
			Collection<Integer> numberToSave = new ArrayList<>();
			numberToSave.add(genNumber);
			// A single number is also kept as a one-element recentSample, so the Recent menu item
			// can list it.
			recentSample = numberToSave;
			savePreferencesString("recentSample", String.valueOf(genNumber));
			generatedNumber = true;
			// Each new single number flips the output colour.
			changeColor();
			output.setText(String.valueOf(genNumber));

		}


	}


	//invoked when the activity may be temporarily destroyed, save the instance state here

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Only the single-number display state is written here; a multi-number sample is already
		// stored in "MyPref" as recentSample.
		savedInstanceState.putInt (GEN_NUMBER_KEY, genNumber);
		savedInstanceState.putBoolean (COLOR_FLAG_KEY, colorFlag);
		savedInstanceState.putBoolean (GENERATED_NUMBER_KEY, generatedNumber);
		savedInstanceState.putBoolean(SHOW_BANNER_KEY, mShowBannerFlag);

	}

	/**
	 * Builds the summary line under the inputs. In multiple mode it joins the size, the numbers
	 * label and the lowercased duplicates label with spaces; Locale.US keeps the lowercasing
	 * independent of the device locale.
	 */
	public String getInfoText(){
		String text ="";

		if(multipleFlag){
			if(duplicatesFlag) {
				text = sampleSize + " " + getResources().getString(R.string.numbers) + " " +
						getResources().getString(R.string.with_duplicates).toLowerCase(Locale.US);
			} else {
				text = sampleSize + " " + getResources().getString(R.string.numbers) + " " +
						getResources().getString(R.string.without_duplicates).toLowerCase(Locale.US);
			}
		} else{
			text = getResources().getString(R.string.singleValue);
		}

		return text;
	}


	/**
	 * Maps the character count to sizes[0..3]: under 4 uses sizes[0], and 4, 5 and 6 use sizes[1],
	 * sizes[2] and sizes[3]. Longer text leaves the size unchanged, but the ±99999 limit makes 6,
	 * as in -99999, the longest.
	 */
	private void changeFontSize(int digitsNum, int[] sizes){

		if(digitsNum< 4){
			output.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[0]);

		}else if(digitsNum==4){
			output.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[1]);

		}else if(digitsNum==5){
			output.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[2]);

		}else if(digitsNum==6){
			output.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[3]);
		}

	}

	//TODO is there somehing similar in the new API?
	//set the KEYBOARD INVISIBLE
	public void hideTheKeyboard(Context context, EditText editText){
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Both menu resources are inflated into the same menu, so their items appear together.
		getMenuInflater().inflate(R.menu.menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		switch (id){

			case R.id.itemSettings: {
				Intent i = new Intent(getApplicationContext(), PreferenceActivity.class);
				// The result comes back in onActivityResult, which rereads the settings.
				startActivityForResult(i, requestSettings);

				break;
			}
			case R.id.itemHelp:{
				createAlertBox(getResources().getString(R.string.help_msg));
				break;}
			case R.id.itemRecent:{

				// recentSample is empty until a number is generated or a sample is loaded from
				// "MyPref"; in that case an alert is shown instead of an empty list.
				if(recentSample.size()>0) {
					showNumbers(recentSample);
				}else {
					createAlertBox(getResources().getString(R.string.recent_error));
				}
				break;
			}
			case R.id.itemShare:{
				Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				String shareText =
						getResources().getString(R.string.shareText,
								"http://play.google.com/store/apps/details?id=it.seldalin.randomnumbers");

				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				startActivity(Intent.createChooser(sendIntent,
						getResources().getString(R.string.share_via)));
				break;
			}
			case R.id.shareMe:{
				Intent intent2 = new Intent(Intent.ACTION_VIEW);
				intent2.setData(Uri.parse("market://details?id=it.seldalin.randomnumbers") );
				startActivity(intent2);
				break;
			}
			case R.id.otherApps:{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:Example Developer") );
				startActivity(intent);
				break;

			}
			default:
				break;

		}
		// True is returned for every item, so ids not listed above are also treated as handled.
		return true;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//intent comes back from settings activity to the main activity:

		if(requestCode==requestSettings)
		{
			// The settings screen writes straight to "MyPref", so these values are reread whatever
			// the result code is; min and max are not among them.
			SharedPreferences settings = this.getSharedPreferences("MyPref", MODE_PRIVATE);
			sampleSize = settings.getInt("size", 6);
			multipleFlag = settings.getBoolean("multiple", false);
			duplicatesFlag = settings.getBoolean("duplicates", false);
			infoTextView.setText(getInfoText());

		}

	}


	//function to store a preference string
	public void savePreferencesString(String string, String value){

		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a later read in this process sees the value.
		SharedPreferences settings = this.getSharedPreferences("MyPref", MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(string,value);
		editor.apply();
	}


	//function to get the string back and convert it in a Collection
	public Collection<Integer> convertStringToColl(String savedString){
		// Parses comma-separated integers: "4,1,6" gives [4, 1, 6], and an empty string gives an
		// empty list. A token that is not an integer makes parseInt throw NumberFormatException.
		Collection<Integer> numbers = new ArrayList<>();

		StringTokenizer st = new  StringTokenizer(savedString, ",");
		while (st.hasMoreTokens())
		{
			numbers.add(Integer.parseInt((String) st.nextElement()));
		}
		return numbers;
	}



	//Alert Box: used in numbers errors
	public void createAlertBox(String msgAlert) {
		// Used for both error messages and the help text; the dialog has only a close button.
		new MaterialDialog.Builder(this)
				.title(R.string.app_name)
				.positiveText(R.string.close)
				.content(msgAlert)
				.show();

	}




	//Show the numbers in a dialogBox.
	public void showNumbers(Collection<Integer> sampleList){

		// Items are shown as strings, so the selection callback later hands back text that
		// openFileDialog parses into integers again.
		String[] arrayString = new String[sampleList.size()];
		int z = 0;
		for(Integer a : sampleList) {
			arrayString[z] = a.toString();
			z++;

		}

		// A selection from an earlier dialog is not saved with this one.
		text = null;
		// autoDismiss(false) keeps the dialog open after either save button.
		// alwaysCallMultiChoiceCallback runs the callback on every tick, so text always holds the
		// currently ticked items.
		new MaterialDialog.Builder(this)
				.title(R.string.app_name)
				.contentColorRes(R.color.primary_color)
				.itemsGravity(GravityEnum.START)
				.contentGravity(GravityEnum.CENTER)

				.itemsCallbackMultiChoice(new Integer[]{}, new MaterialDialog.ListCallbackMultiChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] items) {
						// items holds the texts of all currently ticked entries, not only the last
						// one.
						text = items;
						return true;
					}
				})

				.positiveText(R.string.save_all_button)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// false saves the whole recentSample; the neutral button passes true to
						// save only the ticked items.
						checkWritePermission(false);
					}
				})
				.neutralText(R.string.save_selected_button)
				.onNeutral(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						checkWritePermission(true);
					}
				})

				.autoDismiss(false)
				.alwaysCallMultiChoiceCallback()
				.items(arrayString)
				.show();
	}


	/**
	 * On API 23 and above the storage permission is requested at run time, and the choice is kept
	 * in mSelected so onRequestPermissionsResult can resume with it. Older versions go straight to
	 * the file dialog.
	 */
	private void checkWritePermission(boolean selected) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(
						this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
				mSelected = selected;
			} else {
				openFileDialog(selected);
			}

		} else {
			openFileDialog(selected);
		}
	}

	private void openFileDialog(final boolean selected) {
		// Saving selected items with none ticked, or before any tick, shows a toast and opens no
		// dialog.
		if (selected && (text == null || text.length == 0)) {
			showToast(getResources().getString(R.string.toast_no_items_selected));
			return;
		}
		//supported type of files
		String[] extensions = new String[]{".txt", ".csv"};

		// Get and show a file selection dialog
		FileSelector fs = new FileSelector(context,FileOperation.SAVE,new OnHandleFileListener() {
			@Override
			public void handleFile(String filePath) { // start method handleFile

				// Called with the path picked in the save dialog. It builds the list to write,
				// formats it by the file extension and overwrites the file.
				Collection<Integer> selectedNumbers;


				if(selected) {

					// Ticked entries are turned back from display text into integers, in the order
					// the dialog reported them.
					selectedNumbers= new ArrayList<>();
					for (int ciclo = 0; ciclo < text.length; ciclo++) {
						selectedNumbers.add(Integer.parseInt(text[ciclo].toString()));
					}
				} else {
					selectedNumbers = recentSample;
				}
				// A path ending in neither .txt nor .csv keeps this empty string, so an empty file
				// is written.
				String str_data="";
				//check the correct delimiter for the type of files
				if(filePath.endsWith(".txt")){
					// .txt gets one number per line with CRLF endings: [4, 1, 6] becomes
					// "4\r\n1\r\n6".
					str_data= formatNumbers(selectedNumbers,"\r\n");
				}else if(filePath.endsWith(".csv")){
					str_data= formatNumbers(selectedNumbers,",");
				}
				try { // start try

					File str_path = new File(filePath);
					// create FileWriter object with file as parameter
					FileWriter fileout = new FileWriter(str_path,false);
					// Passing false for append overwrites an existing file. Closing in finally
					// flushes the buffer and releases the file even when the write fails, and any
					// IOException from opening, writing or closing shows the failure toast.
					BufferedWriter outData = new BufferedWriter(fileout);
					try {
						outData.write(str_data);
					} finally {
						outData.close();
					}
					Toast.makeText(context,context.getResources().getString(R.string.fileSavedOk),
							Toast.LENGTH_SHORT).show();

				} // end try
				catch(IOException i) { // start catch

					Toast.makeText(context,context.getResources().getString(R.string.cannotSaveFileMessage),Toast.LENGTH_SHORT).show();
				} // end catch

			}
		},extensions);
		// show dialog
		fs.show();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION:
				// An empty grantResults array, which happens when the request is cancelled, counts
				// as denied.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openFileDialog(mSelected);
				} else {
					Toast.makeText(this, "WRITE_EXTERNAL_STORAGE Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				super.onRequestPermissionsResult(
						requestCode, permissions, grantResults);
				break;
		}
	}


	/**
	 * Joins the numbers with the delimiter between them and none after the last: [4, 1, 6] with
	 * "," gives "4,1,6".
	 */
	public String formatNumbers(Collection<Integer> collection,String delimiter){

		Integer[] sampleList = collection.toArray(new Integer[collection.size()]);
		String numbersString="";
		for(int i=0; i<sampleList.length-1; i++){
			numbersString += sampleList[i]+delimiter;
		}
		numbersString += sampleList[sampleList.length-1];
		return numbersString;
	}



	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	//Function to change the color of the generated number
	public void changeColor (){ //darker blue

		//Get reference to TextView
		TextView tv = (TextView) findViewById(R.id.output_text);
		// colorFlag says which colour comes next; each call applies that colour and flips the
		// flag.
		if (colorFlag) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.dark_primary_color));
            colorFlag = false;
		} else {
            tv.setTextColor(ContextCompat.getColor(context, R.color.primary_color)); //primary blue
            colorFlag = true;
		}
	}


	/**
	 * True whenever the system reports an active network, whether or not it is connected yet.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null;
	}



}
