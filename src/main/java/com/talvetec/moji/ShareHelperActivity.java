/*
 * Shows a set of share buttons for an image taken from BitmapStore, and each button names a target
 * package and a display name. share first checks that the package is installed. If it is not,
 * share posts a message whose what code is specific to some apps and 0 for the rest, and the
 * handler turns it into a toast naming the app. When the package is installed, the bitmap is
 * written as a timestamped PNG under an "ImageFactory" folder on external storage. It is then sent
 * by an ACTION_SEND intent limited to that package.
 */
package com.talvetec.moji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareHelperActivity extends Activity implements View.OnClickListener {
	private String LOG_TAG = "ShareHelperActivity";
	private String mAppname = "ImageFactory";

	private Button mButtonInstagram;
	private Button mButtonLine;
	private Button mButtonWhatsapp;

	private Button mButtonFacebook;
	private Button mButtonTwitter;
	private Button mButtonTumblr;
	
	private Button mButtonKakaoTalk;
	private Button mButtonSinaWeibo;
	private Button mButtonQZONE;
	
	private Button mButtonQQtouxiang;
	private Button mButtonPengyouquan;
	private Button mButtonWeixin;
	
	private Button mButtonQQHaoYou;
	
	private Button mButtonCancle;
	private Bitmap mBitmap;

	private Context mContext;

	// 没有专门消息的应用未安装时使用
	private static final int MSG_APP_INSTALLED_FALSE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_helper);
		mContext = this;
		// 编辑页通过 BitmapStore 传来要分享的图片
		mBitmap = BitmapStore.getBitmap();

		mButtonInstagram = bindButton(R.id.btnInstagram);
		mButtonLine = bindButton(R.id.btnLine);
		mButtonWhatsapp = bindButton(R.id.btnWhatsapp);
		mButtonFacebook = bindButton(R.id.btnFacebook);
		mButtonTwitter = bindButton(R.id.btnTwitter);
		mButtonTumblr = bindButton(R.id.btnTumblr);
		mButtonKakaoTalk = bindButton(R.id.btnKakaoTalk);
		mButtonSinaWeibo = bindButton(R.id.btnSinaWeibo);
		mButtonQZONE = bindButton(R.id.btnQzone);
		mButtonQQtouxiang = bindButton(R.id.btnQQTouxiang);
		mButtonPengyouquan = bindButton(R.id.btnPengyouquan);
		mButtonWeixin = bindButton(R.id.btnWeixin);
		mButtonQQHaoYou = bindButton(R.id.btnQQHaoyou);
		mButtonCancle = bindButton(R.id.btnCancel);
	}

	/**
	 * Every bound button sends its clicks to this activity's onClick, which switches on the view
	 * id.
	 */
	private Button bindButton(int id) {
		Button button = (Button) findViewById(id);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnInstagram:
			share("com.instagram.android", "Instagram", BasicData.MSG_INSTAGRAM_INSTALLED_FLASE);
			break;
		case R.id.btnLine:
			share("jp.naver.line.android", "LINE", BasicData.MSG_LINE_INSTALLED_FLASE);
			break;
		case R.id.btnWhatsapp:
			share("com.whatsapp", "WhatsApp", BasicData.MSG_WHATSAPP_INSTALLED_FLASE);
			break;
		case R.id.btnFacebook:
			share("com.facebook.katana", "Facebook", MSG_APP_INSTALLED_FALSE);
			break;
		case R.id.btnTwitter:
			share("com.twitter.android", "Twitter", MSG_APP_INSTALLED_FALSE);
			break;
		case R.id.btnTumblr:
			share("com.tumblr", "Tumblr", BasicData.MSG_TUMBLR_INSTALLED_FLASE);
			break;
		case R.id.btnKakaoTalk:
			share("com.kakao.talk", "KakaoTalk", BasicData.MSG_KAKAO_INSTALLED_FLASE);
			break;
		case R.id.btnSinaWeibo:
			share("com.sina.weibo", "Weibo", MSG_APP_INSTALLED_FALSE);
			break;
		case R.id.btnQzone:
			share("com.qzone", "QZone", MSG_APP_INSTALLED_FALSE);
			break;
		// Each of these paired buttons maps to one target package, so the two buttons in a pair
		// behave identically.
		case R.id.btnQQTouxiang:
		case R.id.btnQQHaoyou:
			share("com.tencent.mobileqq", "QQ", MSG_APP_INSTALLED_FALSE);
			break;
		case R.id.btnWeixin:
		case R.id.btnPengyouquan:
			share("com.tencent.mm", "WeChat", BasicData.MSG_WX_INSTALLED_FLASE);
			break;
		case R.id.btnCancel:
			finish();
			break;
		default:
			break;
		}
	}

	/***
	 * 把图片写成 PNG 文件，分享给指定应用；应用未安装时交给 mHandler 提示
	 */
	private void share(String packageName, String appName, int msgNotInstalled) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which serves
			// as the installed check.
			getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app name travels as msg.obj so that the toast can name it.
			mHandler.obtainMessage(msgNotInstalled, appName).sendToTarget();
			return;
		}
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), mAppname);
			dir.mkdirs();
			// The millisecond timestamp in the name keeps repeated shares from overwriting each
			// other; two taps a second apart write two files.
			File file = new File(dir, mAppname + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Intent intent = new Intent(Intent.ACTION_SEND);
			// setPackage delivers the intent only to that app and skips the chooser.
			intent.setPackage(packageName);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(intent);
		} catch (IOException e) {
			Log.e(LOG_TAG, "share failed", e);
		}
	}

	Handler mHandler = new ShareMessageHandler();

	class ShareMessageHandler extends Handler {

		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every listed code shows the same toast with the app name from msg.obj; any other
			// code does nothing.
			switch (msg.what) {
			case MSG_APP_INSTALLED_FALSE:
			case BasicData.MSG_WX_INSTALLED_FLASE:
			case BasicData.MSG_INSTAGRAM_INSTALLED_FLASE:
			case BasicData.MSG_WHATSAPP_INSTALLED_FLASE:
			case BasicData.MSG_LINE_INSTALLED_FLASE:
			case BasicData.MSG_TUMBLR_INSTALLED_FLASE:
			case BasicData.MSG_KAKAO_INSTALLED_FLASE:
				Toast.makeText(mContext, getString(R.string.msg_app_not_installed, msg.obj), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}


}
