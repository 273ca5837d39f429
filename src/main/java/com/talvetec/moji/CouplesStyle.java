/*
 * Shows three mode buttons and a back button. Each mode button opens CreatorDoubleActivity for a
 * result, with editType "new" and dmode "0", "1" or "2". The back button returns REQBACK_CODE and
 * closes with a slide-out animation. onCreate reads the screen size once, converts it to dp and
 * sizes the button panel to the space under the title bar.
 */
package com.talvetec.moji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CouplesStyle extends Activity implements View.OnClickListener{
	private String LOG_TAG="CartoonIamge";
	
	private String appname="myotee";
	
	private  Context mContext;
	private SoundPool sp_girl,sp_boy;
	private  int music_boy,music_girl;
	private TextView btnBackIndex;
	private Button btnDMode0,btnDMode1,btnDMode2;
	//适配屏幕的属性
	private int heightdp;
	private int widthdp;
	private int heightPixels;
	private int widthPixels;
	/**
	 * Title bar height in dp, subtracted from the screen height to get the space left for content.
	 */
	private int heightdp_title=48;
	private int heightdp_show_btns;
	private int heightdp_show_all;
	
	
	private LinearLayout linearlayout_show_btns;
	



	
	/**
	  * dp和像素单位相互转化的工具类 
	  * @param context 上下文环境
	  * @param dpValue dp值
	  * @return 像素值
	  */
	 public static int dip2px(Context context, float dpValue) {
	  // Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 11 dp gives
	  // 16.5 + 0.5 = 17 px.
	  final float scale = context.getResources().getDisplayMetrics().density;
	  return (int) (dpValue * scale + 0.5f);
	 }
	 /**
	  * dp和像素单位相互转化的工具类 
	  * @param context 上下文环境
	  * @param pxValue 像素值
	  * @return dp值
	  */
	 public static int px2dip(Context context, float pxValue) {
	  final float scale = context.getResources().getDisplayMetrics().density;
	  return (int) (pxValue / scale + 0.5f);
	 }

	
	@Override
	public void onClick(View v) {
      switch(v.getId())
      {
      case R.id.btnBackIndex:
	   	// The empty intent carries only the result code; a caller that checks for REQBACK_CODE, as
	   	// HistroyActivity does, refreshes on it.
	   	setResult(BasicData.REQBACK_CODE, new Intent());
	   	finish();
   		// Called right after finish so the closing uses the slide-to-right transition.
   		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      		break;
      // The three mode cases differ only in the dmode string; the editor's result comes back with
      // REQUEST_CODE as its request code.
      case R.id.btnDMode0:
  		Intent intentDMode0 = new Intent();
  		intentDMode0.setClass(CouplesStyle.this, CreatorDoubleActivity.class);
  		Bundle bundleDMode0 = new Bundle();
  		bundleDMode0.putString("dmode", "0");
  		bundleDMode0.putString("editType", "new");
  		intentDMode0.putExtras(bundleDMode0);
  		startActivityForResult(intentDMode0, BasicData.REQUEST_CODE);
  		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
      		break;

      case R.id.btnDMode1:
  		Intent intentDMode1 = new Intent();
  		intentDMode1.setClass(CouplesStyle.this, CreatorDoubleActivity.class);
  		Bundle bundleDMode1 = new Bundle();
  		bundleDMode1.putString("dmode", "1");
  		bundleDMode1.putString("editType", "new");
  		intentDMode1.putExtras(bundleDMode1);
  		startActivityForResult(intentDMode1, BasicData.REQUEST_CODE);
  		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
      		break;

      case R.id.btnDMode2:
  		Intent intentDMode2 = new Intent();
  		intentDMode2.setClass(CouplesStyle.this, CreatorDoubleActivity.class);
  		Bundle bundleDMode2 = new Bundle();
  		bundleDMode2.putString("dmode", "2");
  		bundleDMode2.putString("editType", "new");
  		intentDMode2.putExtras(bundleDMode2);
  		startActivityForResult(intentDMode2, BasicData.REQUEST_CODE);
  		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

      		break;
      		default:
      			break;
      }
      
		
	}
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_doublemode);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		
		// 计算各个view的高度和宽度
		widthdp = px2dip(this, widthPixels);
		heightdp = px2dip(this, heightPixels);
		heightdp_show_all=heightdp-heightdp_title;
		// 配置显示的视图的高度和宽度
		heightdp_show_btns=360+(heightdp_show_all-360)/6*2;
		
		linearlayout_show_btns=(LinearLayout) findViewById(R.id.linearlayout_show_btns);
		
		// The panel gets a 360 dp base plus roughly a third of the space beyond it, with the
		// division by 6 done before doubling. For example, 1920 px at density 3.0 is 640 dp; minus
		// 48 gives 592; (592 - 360) / 6 = 38; times 2 is 76, so the panel is 436 dp, set here as
		// 1308 px. With less than 360 dp of space, the extra turns negative and the panel shrinks.
		linearlayout_show_btns.getLayoutParams().height=dip2px(this, heightdp_show_btns);  //总体展示的页面
		
		
		btnDMode0=(Button)findViewById(R.id.btnDMode0);
		btnDMode1=(Button)findViewById(R.id.btnDMode1);
		btnDMode2=(Button)findViewById(R.id.btnDMode2);
		btnBackIndex=(TextView) findViewById(R.id.btnBackIndex);
		
		btnDMode0.setOnClickListener(this);
		btnDMode1.setOnClickListener(this);
		btnDMode2.setOnClickListener(this);
        btnBackIndex.setOnClickListener(this);


		
	}
	
	
	
	
}
