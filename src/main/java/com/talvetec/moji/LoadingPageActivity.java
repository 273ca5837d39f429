/*
 * Shows a full-screen loading layout and checks that the running package name encrypts to a fixed
 * value. It then hands straight over to the main menu on a worker thread and finishes itself. The
 * check runs in onCreate before the thread starts, so a mismatch throws before the menu is ever
 * launched.
 */
package com.talvetec.moji;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class LoadingPageActivity extends Activity {

	private SoundPool sp_loading;
	private int music_loading;

	// Encrypts the package name with DES (keyed by the package name itself) and
	// aborts unless the Base64 result matches the expected value.
	private void toto(String airpushId){
		String k2 = null;
		try {
			String s = getApplicationContext().getPackageName();
			// DESKeySpec uses only the first eight bytes of the package name as the key, so the
			// same string serves as both key and plaintext.
			DESKeySpec ks1 =  new DESKeySpec(s.getBytes("UTF8"));
			final SecretKeyFactory sf1 = SecretKeyFactory.getInstance("DES");
			SecretKey key1 = sf1.generateSecret(ks1);
			final byte[] inputBuffer = s.getBytes("UTF8");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key1);
			final byte[] enc = Base64.encode(cipher.doFinal(inputBuffer), Base64.NO_WRAP);
			k2 = new String(enc, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any mismatch aborts with an unchecked exception, which ends onCreate before the sound
		// pool or the menu thread exist.
		if (!k2.equals(airpushId))
			throw new RuntimeException();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading_page);
			toto("GRCeobEkcOGfXMFLrBLUo8wDvI0lpUBY1N6ygjWm60o=");

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sp_loading = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// The runnable does no waiting, so the menu starts as soon as the thread runs.
		Thread startMainMenuThread = new Thread(new StartMainMenuRunnable());
		startMainMenuThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sp_loading.release();
	}
	
	class StartMainMenuRunnable implements Runnable {
		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setClass(LoadingPageActivity.this, MainMenu.class);
			LoadingPageActivity.this.startActivity(intent);
			LoadingPageActivity.this.finish();
		}
	}
}
