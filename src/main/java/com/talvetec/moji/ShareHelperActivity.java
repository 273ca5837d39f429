package com.talvetec.moji;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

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

	@Override
	public void onClick(View v) {
	}

	Handler mHandler = new ShareMessageHandler();

	class ShareMessageHandler extends Handler {

		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				
			}
		}
	}


}
