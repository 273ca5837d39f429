/*
 * Runs the app's main menu: on creation it fetches a JSON notice in the background and wires each
 * image button to a screen or a store page. The version task reads its URL from a string resource
 * and returns either the body or an error text. On the UI thread it shows an exit dialog only when
 * the JSON says "removed" is true. The boy and girl buttons open the creator screen with editType
 * "new" and a sexualType extra, and the couple and history buttons open their own screens. All
 * four use the same request code and slide-in animation. Rating opens the store page and records a
 * flag in the "main" preferences.
 */
package com.talvetec.moji;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.talvetec.moji.Activities.BestMainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMenu extends Activity {
	/**
	 * Reassigned in the constructor, so logs use the constructor's tag rather than this initial
	 * value.
	 */
	private String LOG_TAG = "bitmoji";
	private ImageButton btnSingleMale;
	private ImageButton btnSingleFemale;
	private ImageButton btnFunDouble;
	private ImageButton btnBest;
	private ImageButton btnFunHistory;
	private WindowManager manager;
	public String[] allFiles;

	private static final String URL_MARKET = "market://search?q=pub:Example Studio";
	private static final String APP_MARKET = "market://details?id=com.BitemojiYourselfbit.Moji";
	private static String URLEXIT = null;

	static {
		URLEXIT = "http://apps.example/api/a.php?cid=003006";
	}
	/**
	 * AppItemClickListener indexes this list by the clicked position, so the list must match the
	 * adapter that shows it.
	 */
	private List<App> list_app = new ArrayList<App>();

	public static final String SHARED_MAIN_XML = "main.xml";
	public static final String SHARED_MAIN = "main";

	public static final String KEY_IF_RATING = "rating";

	//SharedPreferences是一种轻型的数据存储方式，用来存储应用程序的各种配置信息，基于xml文件存储的key-value键值对数据。
	SharedPreferences mShared = null;

	public MainMenu() {
		LOG_TAG = "CartoonIamge";
	}

	private String SCAN_PATH = "myotee";

	/**
	 * Falls back to app-private storage when external storage is not mounted; with storage mounted
	 * it returns the storage root plus "/myotee".
	 */
	public String getSDPath() {
		String sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().toString()
					+ "/myotee";
		} else {
			sdDir = getFilesDir().getPath();
		}
		return sdDir;
	}

	private void CheckGuidePage() {
		System.out.println("CheckGuidePage");
	}

	private void ShowToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
	public static String uuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Fired before the buttons are wired; its result arrives later on the UI thread through
		// onPostExecute.
		new CheckNewVersionTask(this).execute(this.getString(R.string.version_url));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		manager = getWindowManager();
		mShared = getSharedPreferences(SHARED_MAIN, MODE_PRIVATE);

		btnSingleMale = (ImageButton) findViewById(R.id.btnBoy);
		btnSingleMale.setOnClickListener(new BoyClickListener());

		btnSingleFemale = (ImageButton) findViewById(R.id.btnGirl);
		btnSingleFemale.setOnClickListener(new GirlClickListener());

		btnFunDouble = (ImageButton) findViewById(R.id.btnCouple);
		btnFunDouble.setOnClickListener(new CoupleClickListener());

		btnBest = (ImageButton) findViewById(R.id.btnBest);
		btnBest.setOnClickListener(new BestClickListener());

		btnFunHistory = (ImageButton) findViewById(R.id.btnHistory);
		btnFunHistory.setOnClickListener(new HistoryClickListener());

		findViewById(R.id.btnMore).setOnClickListener(new MarketSearchListener());
		findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Rate();
			}
		});
	}

	/**
	 * mkdir creates only the last folder and no missing parents, and does nothing if "Temp"
	 * already exists.
	 */
	public void addJFQ() {
		File dirpath = new File(Environment.getExternalStorageDirectory()
				+ "/Temp/");
		if (!dirpath.exists()) {
			dirpath.mkdir();
		}
	}

	private class CheckNewVersionTask extends AsyncTask<String, Integer, String> {

		private Context context;

		public CheckNewVersionTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			HttpURLConnection connection = null;
			String result = null;
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP " + connection.getResponseCode()
							+ " " + connection.getResponseMessage();
				}
				input = connection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(input, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				result = sb.toString();
			} catch (Exception e) {
				result = e.toString();
			} finally {
				try {
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				Log.d(LOG_TAG, result);
			}
			try {
				JSONObject jObject = new JSONObject(result);
				boolean removed = jObject.getBoolean("removed");
				if (removed) {
					final String newUrl = jObject.getString("newUrl");
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// Both buttons finish this activity; the positive one first opens newUrl in a
					// viewer.
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(
									Intent.ACTION_VIEW, Uri
									.parse(newUrl));
							startActivity(intent);
							finish();
						}
					});
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
					// Title and message come from string resources, so only newUrl is taken from
					// the server reply.
					builder.setMessage(R.string.dialog_message)
							.setTitle(R.string.dialog_title);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	class MarketSearchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Any failure to start the store search, such as no app handling market links, is
			// swallowed without feedback.
			try {
				// market search.

				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_MARKET));
				startActivity(it);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Opens the app's store page, then sets the rating flag to true whether or not the user rates;
	 * commit writes synchronously.
	 */
	public void Rate() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(APP_MARKET));
		startActivity(intent);
		SharedPreferences.Editor editor01 = mShared.edit();
		editor01.putBoolean(KEY_IF_RATING, true);
		editor01.commit();
	}

	class BestClickListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MainMenu.this, BestMainActivity.class);
			// Results from this screen come back with request code 2 rather than
			// BasicData.REQUEST_CODE.
			MainMenu.this.startActivityForResult(intent, 2);
		}
	}

	class GirlClickListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {

			// Both branches start the same intent, so the sound setting does not change what this
			// button does.
			if (BasicData.isSoundOn) {

				Intent intent = new Intent();
				intent.setClass(MainMenu.this, CreatorActivity.class);
				Bundle bundle = new Bundle();
				// Extras carry editType "new" and sexualType "female"; BoyClickListener sends the
				// same pair with "male".
				bundle.putString("editType", "new");
				bundle.putString("sexualType", "female");
				intent.putExtras(bundle);
				MainMenu.this.startActivityForResult(intent, BasicData.REQUEST_CODE);
				// Called right after starting the screen, so the slide animation applies to this
				// transition.
				MainMenu.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);

			} else {
				Intent intent = new Intent();
				intent.setClass(MainMenu.this, CreatorActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("editType", "new");
				bundle.putString("sexualType", "female");
				intent.putExtras(bundle);
				MainMenu.this.startActivityForResult(intent, BasicData.REQUEST_CODE);
				MainMenu.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}

	class BoyClickListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {

			// As in GirlClickListener, both branches are identical.
			if (BasicData.isSoundOn) {

				Intent intent = new Intent();
				intent.setClass(MainMenu.this, CreatorActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("editType", "new");
				bundle.putString("sexualType", "male");
				intent.putExtras(bundle);
				MainMenu.this.startActivityForResult(intent, BasicData.REQUEST_CODE);
				MainMenu.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);

			} else {
				Intent intent = new Intent();
				intent.setClass(MainMenu.this, CreatorActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("editType", "new");
				bundle.putString("sexualType", "male");
				intent.putExtras(bundle);
				MainMenu.this.startActivityForResult(intent, BasicData.REQUEST_CODE);
				MainMenu.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}

	class CoupleClickListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MainMenu.this, CouplesStyle.class);
			MainMenu.this.startActivityForResult(intent, BasicData.REQUEST_CODE);
			MainMenu.this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
	}

	class HistoryClickListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MainMenu.this, HistroyActivity.class);
			MainMenu.this.startActivityForResult(intent, BasicData.REQUEST_CODE);
			MainMenu.this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
	}

	String jfnew = "http://apps.example/api/a.php?cid=004003";
	String jfall = "http://apps.example/api/a.php?cid=004003";


	/**
	 * RegisterTask sets this back to null in onPostExecute, so a non-null value means a task is
	 * still pending.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;

	class RegisterTask extends AsyncTask<Void, Void, Void> {
		private final Context context;
		private final String regId;

		RegisterTask(final Context context, final String regId) {
			this.context = context;
			this.regId = regId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mRegisterTask = null;
		}

	}

	Handler Shandler = new ShandlerHandler();
	class ShandlerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Every case falls through to an empty end, so all messages reach the base handler the
			// same way.
			switch (msg.what) {
			case 0:
			case 1:				
			case 2: 
			case 3:
			}
			super.handleMessage(msg);
		}
	}

	class AppItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// A "market" entry opens its URL as is, while any other type gets the static uuid
			// appended. For example, url "x?id=" with uuid "7" opens "x?id=7", and a null uuid
			// appends the text "null".
			if(list_app.get(position).getType().equals("market")){
				try{
					// market search.
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(list_app.get(position).getUrl()));
					// Failures to start the viewer are swallowed in both branches.
					startActivity(it);
				}
				catch(Exception e){

				}
			}
			else {
				try {
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(list_app.get(position).getUrl()+uuid));
					startActivity(it);
				}
				catch(Exception e) {

				}
			}


		}
	}

	class MHandler extends Handler {
		@Override
		public void handleMessage(Message msg){
			// Passes each message to the base handler first; the what == 0 branch takes no action.
			super.handleMessage(msg);
			if(msg.what == 0){

			}
		}
	}

	public Handler mHandler = new MHandler();
}
