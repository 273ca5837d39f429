/*
 * Runs an avatar editor screen: a WebView shows a local HTML page that draws the avatar, and a
 * swipeable row of tabbed grids lets the user pick each part. onCreate calls the setup steps in a
 * fixed order. InitDevice reads the screen size and the intent extras. InitData fills the per-part
 * option lists and the shared selection tables held by the application object. InitUI lays out the
 * panels and loads the page, and InitOp builds the grids, tabs and pager. When the page finishes
 * loading, UiHandler pushes the whole current selection to it as JSON through initHeadEdit. Each
 * later grid tap updates the shared tables and calls one page function with the new value. Save
 * and share capture the WebView's drawing cache as a centred square bitmap; save writes it as a
 * PNG and then has the handler store the selection as a history record.
 */
package com.talvetec.moji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the toolbar buttons, the settings panel, the bubble input
 * panel and its send button; onClick dispatches on the view id.
 */
public class CreatorActivity extends Activity implements OnClickListener {
	// SD卡是否有效
	private static boolean isSDCardAvailable = false;
	/**
	 * Besides being a handler code, saveImage returns this value when external storage is not
	 * mounted and passes it to ErrorMsg to choose the toast text.
	 */
	public static final int MSG_SDCARD_FALSE = 2;
	// 微信是否已安装
	public static final int MSG_WX_INSTALLED_FLASE = 3;
	// 图片长度过短
	public static final int MSG_RECORDING_TOO_SHORT = 4;

	// net is connected
	private static boolean isNetConnected = false; // 网络是否连接
	/**
	 * The MSG_ constants are the what values UiHandler switches on, and they must stay distinct
	 * because one handler receives them all.
	 */
	public static final int MSG_NET_CONNECTED_FALSE = 1;
	
	public static final int MSG_START_SHOW_SENDING = 5;
	public static final int MSG_STOP_SHOW_SENDING = 6;
	
	public static final int MSG_START_SHOW_SAVING = 7;
	public static final int MSG_STOP_SHOW_SAVING = 8;
	public static final int MSG_STOP_SHOW_LOADING = 9;
	/**
	 * Sent when the page finishes loading and after Restore in settings; the handler then sends
	 * the whole selection to the page.
	 */
	public static final int MSG_START_INIT_HEADEDIT = 10;
	/**
	 * Sent after a BasicData.mLoadingTimeRetry delay when WebView setup in InitUI throws; the
	 * handler repeats the setup once.
	 */
	public static final int MSG_START_INIT_WEBVIEW_ERR = 11;
	/**
	 * Sent after every save tap so the handler stores the current selection as a history record.
	 */
	public static final int MSG_EDIT_RECORD1 = 12;

	private String LOG_TAG="CartoonIamge";
	private String appname="ImageFactory";
	/**
	 * JSON text of a saved person, taken from the 'person' extra only when editType is 'edit';
	 * InitData parses it.
	 */
	private String sEditModePersonStr=null;
	/**
	 * Replaced by the parsed Build.VERSION.SDK value in InitDevice.
	 */
	private int sysVersion=10;
	/**
	 * Static, so the value outlives one instance of the activity within the process. It selects
	 * the row of the application's selection tables and the male or female hair and clothes lists.
	 */
	private static   int mSexual = 0;	// 0:男 1:女
    /**
     * Static as well; when it is 1, InitData overlays the saved person on top of the defaults.
     */
    private static   int mEditMode = 0;	// 0:新图   1:编辑
	private RelativeLayout relativelayoutBg;
	private RelativeLayout relativelayoutOp;
	private RelativeLayout relativelayoutWebview;
	private RelativeLayout relativelayoutLoading;
	private RelativeLayout relativelayoutUserLearn;
	private RelativeLayout relativelayoutET;
	private Button btnSave;
	private Button btnBackIndex;
	private Button btnShare;
	private Button btnSendQipao;
	private Button btnSettings;
	private EditText mEditTextQipao;
	/**
	 * Last accepted bubble text, with &el& marking the line breaks; it is sent to the page again
	 * when the editable bubble is chosen again.
	 */
	private String strEditQipao = "";
	private ImageView imageviewLoading;
	
	/**
	 * Full path of the last PNG that saveImage tried to write.
	 */
	String gCurFilePath;
	/**
	 * Index of the part tab on screen. It indexes listAllTypeElemShow, listAllTypeElemIndex and
	 * listGridViewAdapters, and changes in onPageSelected; InitData resets it to 0 in edit mode.
	 */
	private int gCurTypeIndex=0;
	private int widthPixels;
	private int heightPixels;
	/**
	 * Screen width in dp from px2dip; kept alongside the pixel sizes.
	 */
	private int widthdp;
	private int heightdp;
	/**
	 * The avatar area gets half the screen height in dp.
	 */
	private int heightdp_show;
	/**
	 * Whatever remains after the title bar and the avatar area holds the tab strip and the grids.
	 */
	private int heightdp_op;
	/**
	 * Title bar height in dp, subtracted from the screen height in InitDevice.
	 */
	private int heightdp_title=48;
	/**
	 * Height of one grid cell in dp; each adapter converts it to pixels for its cells.
	 */
	private int heightdp_griditem;
	/**
	 * True only between pausing the WebView in onPause and resuming it in onResume, so onResume
	 * never resumes a WebView that was not paused.
	 */
	private boolean isOnPause = false;
	/**
	 * Blocks a second save while one runs; it is set and cleared within one click on the UI
	 * thread.
	 */
	private boolean isSaving = false;
	private boolean isSharing = false;
	/**
	 * One list per part tab, in tab order, holding the id sent to the page for each grid position;
	 * the two color tabs reuse their show arrays here.
	 */
	private List<List<Integer>> listAllTypeElemIndex=new ArrayList<List<Integer>>();
    /**
     * One list per part tab holding the drawable id shown in each grid cell. For the color tabs
     * the same id is also passed to getString by the parameter builders, which drop its first
     * three characters.
     */
    private List<List<Integer>> listAllTypeElemShow=new ArrayList<List<Integer>>();	
	/**
	 * Parallel to listGridViews with one adapter per tab; the tap handler reaches the current one
	 * through gCurTypeIndex.
	 */
	List<GridViewSimpleAdapter> listGridViewAdapters=new ArrayList<GridViewSimpleAdapter>();
	/**
	 * The pager's pages, one grid per part, in the same order as the tabs.
	 */
	List<View> listGridViews=new ArrayList<View>();
	/**
	 * Application object that owns the shared tables: the current ids and colors per sex, their
	 * defaults, the option arrays and the part index constants.
	 */
	private BasicDataApplication mBasicDataApplication=null;
	
	// 申明Handler
	Handler mHandler = new UiHandler();
	TabHost mTabHost = null;
	private ViewPager mViewPager = null;
	/**
	 * Underline image under the tab strip; the pager listener slides it by changing its image
	 * matrix.
	 */
	ImageView gCursorImage;
	/**
	 * Width in pixels of one tab and of the cursor, 0.217 of the screen width. For example, 1080
	 * px wide gives 234.
	 */
	int gCursorWidth;
	TabWidget mTabWidget;
	// 申明LocalActivityManager
	LocalActivityManager manager = null;
	/**
	 * Scroll container of the tab strip; animateToTab scrolls it so the chosen tab sits in the
	 * middle.
	 */
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Pending scroll runnable, kept so that a newer page change can cancel an older scroll that
	 * has not run yet.
	 */
	private Runnable mTabSelector;
	private WebView mWebview;

	private View mViewSaving;
	/**
	 * Settings overlay; it starts hidden and most settings buttons hide it again.
	 */
	private View mViewSettings;
	private Button mButtonSettingsSoundS;
	private Button mButtonSettingsHY;
	private Button mButtonSettingsCancle;
	private Button mButtonSettingsUserlearn;
	private Context mContext;
	
	// 第一次用景点编辑的提醒
	SharedPreferences preferences;
	/**
	 * Editor of the 'config' preferences, used to commit the sound switch and the first-visit
	 * flag.
	 */
	SharedPreferences.Editor editor;
	// 声音
	private SoundPool sp_save;
	private SoundPool sp_share;
	private SoundPool sp_shake;
	
	// 广告
	public AdView adView;
	/**
	 * Replaced by a new instance each time loadInterstitialAd runs, including after every ad is
	 * closed.
	 */
	public InterstitialAd interstitial;
	
	/**
	 * Must run before setContentView and InitData, because it sets the preferences, the
	 * screen-derived dp sizes and the static sex and mode. Example: a 1080x1920 px screen at
	 * density 3 gives 360x640 dp, a 320 dp avatar area, 640-48-320=272 dp for the tabs and
	 * (272-44)*2/5=91 dp per grid cell.
	 */
	public void InitDevice() {
		// 第一次用景点编辑的提醒
		preferences = getSharedPreferences("config", android.content.Context.MODE_PRIVATE);
        editor = preferences.edit();
		// Build.VERSION.SDK is a string, so it is parsed to an int here.
		sysVersion = Integer.parseInt(Build.VERSION.SDK);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
		widthdp = px2dip(this, widthPixels);
		heightdp = px2dip(this, heightPixels);

		heightdp_show = heightdp / 2;
		heightdp_op = heightdp - heightdp_title - heightdp_show;
		// Integer arithmetic. 44 dp is taken off first, the same amount InitUI subtracts for the
		// guide panel, and two fifths of the rest make one cell.
		heightdp_griditem = (heightdp_op - 44) * 2 / 5;
		
	    // The extras are read inside try. A missing bundle or key raises an exception that is only
	    // printed, which leaves the static sex and mode at their previous values.
	    Bundle bundle=getIntent().getExtras();
	    try{
	    	String editType=bundle.getString("editType");
			String sexualType=bundle.getString("sexualType");

		    Log.d("MyLogs","gMode = "+editType);
		    Log.d("MyLogs","sexualType = "+sexualType);

			// If neither 'male' nor 'female' matches, mSexual keeps its previous value.
			if(sexualType.equals("male")){
				mSexual=0;
			}
			if(sexualType.equals("female")){
				mSexual=1;
			}
	    	if(editType.equals("new")){
	    		mEditMode=0;	
	    	}
	    	if(editType.equals("edit")){
	    		mEditMode=1;
	    		// Only edit mode reads 'person'; in new mode sEditModePersonStr stays null and
	    		// InitData never parses it.
	    		sEditModePersonStr=bundle.getString("person");
	    	}
	    }
	    catch(Exception e){
			e.printStackTrace();
	    }
	}
	/**
	 * Only prints a line; it is called when a skin color cell whose value is 'select' is tapped.
	 */
	void ShowColorPickerDialog(){
		System.out.println("ShowColorPickerDialog");
	}	
	/*
	 * load ad views
	 */
	public void loadBannerAd(){
	    // adView must already be found in the layout, which is why onCreate calls this after
	    // setContentView.
	    AdRequest adRequest = new AdRequest.Builder()
	        .build();
	    adView.loadAd(adRequest);

	}
	/**
	 * Creates a new interstitial and starts loading it. The close listener calls this method
	 * again, so a fresh ad starts loading after each one is shown.
	 */
	public void loadInterstitialAd(){
	    AdRequest adRequest = new AdRequest.Builder().build();
    	interstitial = new InterstitialAd(this);
    	// The ad unit id comes from a string resource.
    	interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
    	interstitial.setAdListener(new AdListener() {
    	    @Override
    	    public void onAdLoaded() {
    	    }
    	    
    	    @Override
    	    public void onAdClosed() {
    	        loadInterstitialAd();
    	    }
    	    
    	});
        interstitial.loadAd(adRequest);
	}
	/**
	 * Shows the ad only if it has finished loading and otherwise does nothing. loadInterstitialAd
	 * must have run first, because interstitial is null before that.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
		interstitial.show();
		} 
	}
	/**
	 * Rounds to the nearest integer by adding 0.5 before truncating. Example: 100 px at density
	 * 1.5 gives 66.67+0.5, truncated to 67.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * Same rounding in the other direction. Example: 40 dp at density 2.75 gives 110+0.5,
	 * truncated to 110.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Returns false when there is no active network at all, and otherwise whether the active one
	 * reports itself available.
	 */
	public boolean CheckisNetworkConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null ? info.isAvailable() : false;
	}

	// 将各元素恢复为初始值
	public void InitElement() {
		// 更新数据
		 for (int i = 0; i <= mBasicDataApplication.LAST_INDEX; i++) {
			// Copies the default ids of every part index from 0 to LAST_INDEX for the current sex
			// only; the other sex's row is untouched. Color defaults are copied only for the hair
			// color and skin color parts.
			mBasicDataApplication.itemIndexsNum[mSexual][i] = mBasicDataApplication.itemIndexsNumInit[mSexual][i];
			if (i == mBasicDataApplication.INDEX_HAIRCOLOR
					|| i == mBasicDataApplication.INDEX_SKINCOLOR) {
				mBasicDataApplication.itemIndexsColor[mSexual][i] =
						mBasicDataApplication.itemIndexsColorInit[mSexual][i];
			}
		}
	}

	// 这里初始化各个GRIDVIEW，片段
	public void InitOp(Bundle bundle) {

		// Builds one grid per part list, so InitData must have filled listAllTypeElemShow first.
		for (int i = 0; i < listAllTypeElemShow.size(); i++) {

			GridView gridView = new GridView(this);
			gridView.setNumColumns(3);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			// A column width of 0 with STRETCH_COLUMN_WIDTH makes the three columns share the grid
			// width equally.
			gridView.setColumnWidth(0);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

			// Final so the tap listener below can mark the tapped cell on this grid's own adapter.
			final GridViewSimpleAdapter gridAdapter = new GridViewSimpleAdapter(
					this, listAllTypeElemShow.get(i));
			gridAdapter.setTypeIndex(i);
			gridView.setAdapter(gridAdapter);
			gridView.setSelector(R.drawable.grid_view_item_selector_xml);
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// Ignores positions outside the option list of the current tab.
					if (position < 0
							|| position >= listAllTypeElemShow.get(gCurTypeIndex).size())
						return;

					// setSelectedItem also redraws the grid, so the green highlight moves at once.
					gridAdapter.setSelectedItem(position);
					String jsfunname="";
					String jsparam="";
					String jsuri="";
					// The transform tab drives four other parts: clothes, background, hobby and
					// hat. A nonzero pick saves those four to BIANSHEN_INDEX_TMP, but only when
					// coming from 0, so switching between two transforms keeps the original
					// outfit. Picking 0 afterwards restores them.
					if (gCurTypeIndex==mBasicDataApplication.INDEX_BIANSHEN){
						int newindex=mBasicDataApplication.BIANSHEN_PIC_INDEX[position];
						int oldindex=mBasicDataApplication.itemIndexsNum[mSexual][gCurTypeIndex];
						mBasicDataApplication.itemIndexsNum[mSexual][gCurTypeIndex] = newindex;
						if(newindex!=0){
							// Example: with the transform at 0, picking position 2 saves the four
							// current ids and applies row 2 of BIANSHEN_PIC_INDEX_MAP. Picking
							// position 3 next saves nothing and applies row 3. Picking 0 then
							// brings back the ids saved at the first step.
							if(oldindex==0){
								mBasicDataApplication.BIANSHEN_INDEX_TMP[0] = mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_CLOTHES];
								mBasicDataApplication.BIANSHEN_INDEX_TMP[1] = mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_BLACKGROUD];
								mBasicDataApplication.BIANSHEN_INDEX_TMP[2] = mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_LIKE];
								mBasicDataApplication.BIANSHEN_INDEX_TMP[3] = mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_HAT];
							}
							mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_CLOTHES] = 
									mBasicDataApplication.BIANSHEN_PIC_INDEX_MAP[position][0];
							mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_BLACKGROUD] = 
									mBasicDataApplication.BIANSHEN_PIC_INDEX_MAP[position][1];
							mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_LIKE] = 
									mBasicDataApplication.BIANSHEN_PIC_INDEX_MAP[position][2];
							mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_HAT] = 
									mBasicDataApplication.BIANSHEN_PIC_INDEX_MAP[position][3];
				
						}
						else{if(newindex==0 && oldindex!=0){
							mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_CLOTHES] = 
									mBasicDataApplication.BIANSHEN_INDEX_TMP[0];
							mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_BLACKGROUD] = 
									mBasicDataApplication.BIANSHEN_INDEX_TMP[1];
							mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_LIKE] = 
									mBasicDataApplication.BIANSHEN_INDEX_TMP[2];
							mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_HAT] = 
									mBasicDataApplication.BIANSHEN_INDEX_TMP[3];							
						}
						}
						// 更新四个js
						jsfunname=getJsFun(mBasicDataApplication.INDEX_CLOTHES);
						// All four affected parts are pushed to the page, each as a bare number
						// inside a call to that part's function name from ALL_PART_JSFUN, for
						// example fn(5).
						mWebview.loadUrl( "javascript:"+jsfunname+"("+mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_CLOTHES]+")");
						jsfunname=getJsFun(mBasicDataApplication.INDEX_BLACKGROUD);
						mWebview.loadUrl( "javascript:"+jsfunname+"("+mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_BLACKGROUD]+")");		
						jsfunname=getJsFun(mBasicDataApplication.INDEX_LIKE);
						mWebview.loadUrl( "javascript:"+jsfunname+"("+mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_LIKE]+")");
						jsfunname=getJsFun(mBasicDataApplication.INDEX_HAT);
						mWebview.loadUrl( "javascript:"+jsfunname+"("+mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_HAT]+")");						
					    
						// setTypeIndex stores the same index again; notifyDataSetChanged redraws
						// the transform grid.
						listGridViewAdapters.get(gCurTypeIndex).setTypeIndex(gCurTypeIndex);
						listGridViewAdapters.get(gCurTypeIndex).notifyDataSetChanged();
					}
					else{
						// Changing an eye, eyebrow, mouth or nose sets the expression part to 0 in
						// the table and sends the expression function the id found at position 0
						// of the expression list.
						if(	gCurTypeIndex==mBasicDataApplication.INDEX_EYE || gCurTypeIndex==mBasicDataApplication.INDEX_EYEBROWS
								|| gCurTypeIndex==mBasicDataApplication.INDEX_MOUSE || gCurTypeIndex==mBasicDataApplication.INDEX_NOSE)
						{
							mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_EXP] = 0;
							jsfunname=getJsFun(mBasicDataApplication.INDEX_EXP);
							jsparam=getPicIndexParamV2(mSexual,mBasicDataApplication.INDEX_EXP,0);
							jsuri = "javascript:"+jsfunname+"("+jsparam+")";
							mWebview.loadUrl( jsuri);
						}
						// The two color tabs store a color value from their *_PIC_SHOW_VALUE
						// array; every other tab stores the id from listAllTypeElemIndex at the
						// tapped position.
						if(gCurTypeIndex==mBasicDataApplication.INDEX_HAIRCOLOR)
							mBasicDataApplication.itemIndexsColor[mSexual][gCurTypeIndex] = mBasicDataApplication.HAIRCOLOR_PIC_SHOW_VALUE[position];
						else if(gCurTypeIndex==mBasicDataApplication.INDEX_SKINCOLOR)
							mBasicDataApplication.itemIndexsColor[mSexual][gCurTypeIndex] = mBasicDataApplication.SKINCOLOR_PIC_SHOW_VALUE[position];
						else
							mBasicDataApplication.itemIndexsNum[mSexual][gCurTypeIndex] = listAllTypeElemIndex.get(gCurTypeIndex).get(position);
						jsfunname=getJsFun(gCurTypeIndex);
						// For the color tabs the parameter is a quoted '#...' string, and for the
						// other tabs it is a bare number.
						jsparam=getPicIndexParamV2(mSexual,gCurTypeIndex,position);
						jsuri = "javascript:"+jsfunname+"("+jsparam+")";
						mWebview.loadUrl( jsuri);
						
						// 选中可编辑气泡时，重新显示已输入的文字
						if(gCurTypeIndex==mBasicDataApplication.INDEX_QIPAO && listAllTypeElemIndex.get(gCurTypeIndex).get(position)==1)
						{
							jsuri="javascript:bubbleEdit('"+escapeJs(strEditQipao)+"')";
							mWebview.loadUrl( jsuri);
						}
						
						// 弹出颜色选择框
						if(gCurTypeIndex==mBasicDataApplication.INDEX_SKINCOLOR && mBasicDataApplication.SKINCOLOR_PIC_SHOW_VALUE[position].equals("select"))
							ShowColorPickerDialog();
					}
				}
			});
			gridView.setVerticalScrollBarEnabled(true);
			gridView.setBackgroundResource(R.color.gridview_background_blue);
			// Grids and adapters are added in list order, so page i, adapter i and tab i all refer
			// to part i.
			listGridViews.add(gridView);
			listGridViewAdapters.add(gridAdapter);
		}
		
		// 得到ScrollView
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// 创建LocalActivityManager
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(bundle);
		mTabHost.setup();
		mTabHost.setup(manager);
		// TabWidget
		mTabWidget = mTabHost.getTabWidget();
		gCursorImage = (ImageView) findViewById(R.id.tab_cursor);
		Bitmap gCursorbmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor);
		int bmpWidth = gCursorbmp.getWidth();
		int bmpHeight = gCursorbmp.getHeight();
		// About one fifth of the screen width per tab, so a little over four tabs are visible and
		// the strip scrolls.
		gCursorWidth = (int) (0.217 * widthPixels);

		Matrix matrix = new Matrix();
		// Scales the cursor bitmap horizontally to one tab width and leaves its height unchanged.
		matrix.postScale(gCursorWidth * 1.0f / (bmpWidth * 1.0f), 1);
		gCursorImage.setImageBitmap(Bitmap.createBitmap(gCursorbmp, 0, 0,
				bmpWidth, bmpHeight, matrix, true));
		if (gCursorbmp != null && !gCursorbmp.isRecycled()) {
			gCursorbmp.recycle();
		}

		// Every tab gets EmptyActivity as its content. The visible pages come from the ViewPager,
		// and the TabHost only supplies the indicators.
		Intent intent = new Intent(this, EmptyActivity.class);

		for (int i = 0; i < mBasicDataApplication.ALL_PART_TABPIC.length; i++) {
			// Each indicator is gCursorWidth pixels wide and 40 dp high, so the cursor width
			// matches one tab.
			RelativeLayout tabindicator = (RelativeLayout) LayoutInflater
					.from(this).inflate(R.layout.tabwidget, null);
			tabindicator.setLayoutParams(new RelativeLayout.LayoutParams(
					gCursorWidth, dip2px(this, 40)));
			ImageView image = (ImageView) tabindicator
					.findViewById(R.id.iv_title);
			// Tab 0 starts with its pressed image because the pager opens on page 0.
			if(i==0)
				image.setBackgroundResource(mBasicDataApplication.ALL_PART_TABPIC_DOWN[i]);
			else
				image.setBackgroundResource(mBasicDataApplication.ALL_PART_TABPIC[i]);
			// Tab ids are the index as a decimal string, which onTabChanged parses back.
			mTabHost.addTab(mTabHost
					.newTabSpec(String.valueOf(i))
					.setIndicator(tabindicator)
					.setContent(intent));

		}

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new MyPageAdapter(listGridViews));

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Places the cursor at the page index plus the fraction scrolled. Example:
				// position 2, offset 0.5 and width 234 give 468+117=585 px.
				Matrix mtx = new Matrix();
				mtx.setTranslate(gCursorWidth * position, 0);
				mtx.postTranslate(gCursorWidth * positionOffset, 0);
				gCursorImage.setImageMatrix(mtx);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				animateToTab(position);
				// The old tab gets its normal image before gCurTypeIndex changes, because this
				// line reads the old value; swapping the order would reset the wrong tab.
				mTabWidget.getChildAt(gCurTypeIndex).findViewById(R.id.iv_title).setBackgroundResource(mBasicDataApplication.ALL_PART_TABPIC[gCurTypeIndex]);
				mTabWidget.getChildAt(position).findViewById(R.id.iv_title).setBackgroundResource(mBasicDataApplication.ALL_PART_TABPIC_DOWN[position]);

				gCurTypeIndex = position;

				// 离开气泡页时隐藏输入框和键盘
				if(gCurTypeIndex!=mBasicDataApplication.INDEX_QIPAO){
					// Leaving the bubble tab hides the text panel and the soft keyboard only if
					// the panel is showing.
					if(relativelayoutET.getVisibility()==View.VISIBLE){
						relativelayoutET.setVisibility(View.INVISIBLE);
            			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
            			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}

				}

				// 切到第 7n+1 页时弹一次插页广告
				if(position%7==1) displayInterstitial();
			}
		});
		
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Every tab id is a number string set when the tabs were added, so the parse does
				// not fail.
				int position=Integer.valueOf(tabId);
				if (position >= 0
						&& position < mBasicDataApplication.ALL_PART_TABPIC.length) {
					// Keeps the pager in step with the tab; the pager's onPageSelected then swaps
					// the tab images and updates gCurTypeIndex.
					mViewPager.setCurrentItem(position);
					System.out.println("mTabHost OnTabChangedListener");
					// 切到第 7n+1 个Tab时弹一次插页广告
					if(position%7==1) displayInterstitial();
				}
			}
		});

		// Each tab child gets its own listener that only moves the pager. Children 0 to 16 are
		// wired one by one, so the strip must have at least 17 tabs.
		mTabWidget.getChildAt(0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		mTabWidget.getChildAt(1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
		mTabWidget.getChildAt(2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(2);
			}
		});
		mTabWidget.getChildAt(3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(3);
			}
		});
		mTabWidget.getChildAt(4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(4);
			}
		});
		mTabWidget.getChildAt(5).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(5);
			}
		});
		mTabWidget.getChildAt(6).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(6);
			}
		});
		mTabWidget.getChildAt(7).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(7);
			}
		});
		mTabWidget.getChildAt(8).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(8);
			}
		});
		mTabWidget.getChildAt(9).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(9);
			}
		});
		mTabWidget.getChildAt(10).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(10);
			}
		});
		mTabWidget.getChildAt(11).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(11);
			}
		});
		mTabWidget.getChildAt(12).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(12);
			}
		});
		mTabWidget.getChildAt(13).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(13);
			}
		});
		mTabWidget.getChildAt(14).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(14);
			}
		});
		mTabWidget.getChildAt(15).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(15);
			}
		});
		mTabWidget.getChildAt(16).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(16);
			}
		});
	}

	/**
	 * Serves the prebuilt grids as pages. instantiateItem attaches the view and returns the view
	 * itself as the key, and isViewFromObject compares by identity.
	 */
	private class MyPageAdapter extends PagerAdapter {
		private List<View> list;

		private MyPageAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page when its data set changes.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so the pager saves no state of its own.
			return null;
		}
	}

	/**
	 * The scroll is posted so it runs after layout has placed the tab. Example: a tab whose left
	 * edge is at 702 in a 1080 px strip, with a 234 px tab, scrolls to 702-(1080-234)/2=279.
	 */
	private void animateToTab(int position) {
		final View tabView = mTabWidget.getChildAt(position);
		// A scroll still waiting from an earlier page change is cancelled so only the latest
		// target is used.
		if (mTabSelector != null) {
			mHorizontalScrollView.removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				final int scrollPos = tabView.getLeft()
						- (mHorizontalScrollView.getWidth() - tabView.getWidth())
						/ 2;
				mHorizontalScrollView.smoothScrollTo(scrollPos, 0);
				// Cleared after running so the next call does not try to remove a finished
				// runnable.
				mTabSelector = null;
			}
		};
		mHorizontalScrollView.post(mTabSelector);
	}

	// 这里的顺序一定要注意和mBasicDataApplication中定义的各个资源顺序一致
	private List<Integer> getListByArray(Integer[] list) {
		// Boxes the array into a new list in the same order, since the grid positions rely on that
		// order.
		List<Integer> mlist = new ArrayList<Integer>();
		for (int i = 0; i < list.length; i++) {
			mlist.add(list[i]);
		}
		return mlist;
	}

	// 每次都初始化，注意图片与字符串的关联
	public void InitData() {
		// Must run before InitOp and any tap, which read mBasicDataApplication.
		mBasicDataApplication = (BasicDataApplication) this.getApplication();

		// 顺序一定不能错，一定要和布局中的从左向右的序号一一对应
		listAllTypeElemIndex.clear();
	    // Both lists are cleared so that a repeated call does not append a second set of tabs.
	    listAllTypeElemShow.clear();

		// The male and female sets differ only in the hair and clothes lists; everything else is
		// shared.
		if(mSexual==0){
			// 男数据
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAIR_MAN_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAIRCOLOR_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.FACE_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.SKINCOLOR_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.EYEBROWS_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.EYE_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.MOUSE_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.NOSE_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.FEATURE_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.GLASS_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.CLOTHES_MAN_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAT_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.LIKE_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.BG_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.EXP_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.QIPAO_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.BIANSHEN_PIC_SHOW));						
			
			//---- index---
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.HAIR_MAN_PIC_INDEX));
			// The color tabs reuse their show array as the index list; the tap handler and the
			// parameter builders take the color branch for these tabs instead.
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.HAIRCOLOR_PIC_SHOW));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.FACE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.SKINCOLOR_PIC_SHOW));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.EYEBROWS_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.EYE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.MOUSE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.NOSE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.FEATURE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.GLASS_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.CLOTHES_MAN_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.HAT_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.LIKE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.BG_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.EXP_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.QIPAO_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.BIANSHEN_PIC_INDEX));
		}
		if(mSexual==1){
			//女数据
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAIR_FEMALE_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAIRCOLOR_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.FACE_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.SKINCOLOR_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.EYEBROWS_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.EYE_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.MOUSE_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.NOSE_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.FEATURE_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.GLASS_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.CLOTHES_FEMALE_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAT_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.LIKE_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.BG_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.EXP_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.QIPAO_PIC_SHOW));
			listAllTypeElemShow.add(getListByArray(mBasicDataApplication.BIANSHEN_PIC_SHOW));						
			
			//---- index---
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.HAIR_FEMALE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.HAIRCOLOR_PIC_SHOW));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.FACE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.SKINCOLOR_PIC_SHOW));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.EYEBROWS_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.EYE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.MOUSE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.NOSE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.FEATURE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.GLASS_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.CLOTHES_FEMALE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.HAT_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.LIKE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.BG_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.EXP_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.QIPAO_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.BIANSHEN_PIC_INDEX));
		}
				
		
		// Defaults are restored first and edit mode then overlays the saved person. If the JSON
		// cannot be parsed, the defaults stay in place.
		InitElement();
		if(mEditMode==1)
		{
			try{
				JSONObject json=new JSONObject(sEditModePersonStr);
				setIndexNumAndColorByPerson(json);
				// Starts on the first tab after loading a saved person.
				gCurTypeIndex=0;
			}
			catch(JSONException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the color cell's string resource minus its first three characters, or an empty
	 * string for parts that are not colors.
	 */
	private String getColorParam(int sexual,int eleindex,int pos){
		String colorparam="";
		if(eleindex==mBasicDataApplication.INDEX_HAIRCOLOR || eleindex==mBasicDataApplication.INDEX_SKINCOLOR)
			colorparam=getResources().getString(listAllTypeElemShow.get(eleindex).get(pos)).substring(3);
		return colorparam;
	}
	
	// 得到html文件中调用图片的参数
	private String getPicIndexParam(int sexual, int eleindex, int pos) {
		// Same result as getPicIndexParamV2, with the two branches tested in the opposite order.
		if (eleindex != mBasicDataApplication.INDEX_HAIRCOLOR && eleindex != mBasicDataApplication.INDEX_SKINCOLOR) {
			return ""+listAllTypeElemIndex.get(eleindex).get(pos);
		}
		// 加"'#" ，中间会有一个颜色
		return "'#"+getResources().getString(listAllTypeElemShow.get(eleindex).get(pos)).substring(3)+"'";
	}

	// 生成传给网页 initHeadEdit 的头像参数
	private JSONObject getParamV2(){
		// Builds the full avatar description used by initHeadEdit and by history records. Each
		// part is an object with id, x and y, where x and y are always 0; hair and face also carry
		// a color. Returns null on failure, which String.valueOf turns into the text null.
		JSONObject json=null;
		try{
			json=new JSONObject();
			JSONObject jsobj_sexual=new JSONObject();
			// The sex id is the reverse of mSexual: male (0) becomes 1 and female (1) becomes 0.
			// setIndexNumAndColorByPerson computes 1 minus the id to undo this.
			jsobj_sexual.put("id", (mSexual==0)?1:0);
			JSONObject jsobj_hair=new JSONObject();
			jsobj_hair.put("id", mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_HAIR]);
			jsobj_hair.put("color", mBasicDataApplication.itemIndexsColor[mSexual][mBasicDataApplication.INDEX_HAIRCOLOR]);
			jsobj_hair.put("x", 0);
			jsobj_hair.put("y", 0);
			JSONObject jsobj_face=new JSONObject();
			jsobj_face.put("id", mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_FACE]);
			jsobj_face.put("color", mBasicDataApplication.itemIndexsColor[mSexual][mBasicDataApplication.INDEX_SKINCOLOR]);
			jsobj_face.put("x", 0);
			jsobj_face.put("y", 0);
			JSONObject jsobj_mouth=new JSONObject();
			jsobj_mouth.put("id", mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_MOUSE]);
			jsobj_mouth.put("x", 0);
			jsobj_mouth.put("y", 0);			
			JSONObject jsobj_eye=new JSONObject();
			jsobj_eye.put("id", mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_EYE]);
			jsobj_eye.put("x", 0);
			jsobj_eye.put("y", 0);
			JSONObject jsobj_eyeb=new JSONObject();
			jsobj_eyeb.put("id", mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_EYEBROWS]);
			jsobj_eyeb.put("x", 0);
			jsobj_eyeb.put("y", 0);
			JSONObject jsobj_hat=new JSONObject();
			jsobj_hat.put("id", mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_HAT]);
			jsobj_hat.put("x", 0);
			jsobj_hat.put("y", 0);
			JSONObject jsobj_hobby=new JSONObject();
			jsobj_hobby.put("id", mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_LIKE]);
			jsobj_hobby.put("x", 0);
			jsobj_hobby.put("y", 0);
			JSONObject jsobj_cloth=new JSONObject();
			jsobj_cloth.put("id", mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_CLOTHES]);
			jsobj_cloth.put("x", 0);
			jsobj_cloth.put("y", 0);
			JSONObject jsobj_bubble=new JSONObject();
			int bubbleid=mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_QIPAO];
			// Bubble id 1, the editable bubble, is written as 0, so neither the page's
			// initHeadEdit call nor a stored record carries it.
			if(bubbleid==1) bubbleid=0;
			jsobj_bubble.put("id", bubbleid);
			jsobj_bubble.put("x", 0);
			jsobj_bubble.put("y", 0);
			JSONObject jsobj_feature=new JSONObject();
			jsobj_feature.put("id", mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_FEATURE]);
			jsobj_feature.put("x", 0);
			jsobj_feature.put("y", 0);
			JSONObject jsobj_glass=new JSONObject();
			jsobj_glass.put("id", mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_GLASS]);
			jsobj_glass.put("x", 0);
			jsobj_glass.put("y", 0);
			JSONObject jsobj_exp=new JSONObject();
			jsobj_exp.put("id", mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_EXP]);
			jsobj_exp.put("x", 0);
			jsobj_exp.put("y", 0);
			JSONObject jsobj_nose=new JSONObject();
			jsobj_nose.put("id", mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_NOSE]);
			jsobj_nose.put("x", 0);
			jsobj_nose.put("y", 0);		
			JSONObject jsobj_bg=new JSONObject();
			jsobj_bg.put("id", mBasicDataApplication.itemIndexsNum[mSexual][mBasicDataApplication.INDEX_BLACKGROUD]);
			jsobj_bg.put("x", 0);
			jsobj_bg.put("y", 0);
			

			// These key names are the ones getIndexPos and setIndexNumAndColorByPerson read back.
			json.put("sexual", jsobj_sexual);
			json.put("hair", jsobj_hair);
			json.put("face", jsobj_face);
			json.put("mouth", jsobj_mouth);
			json.put("eye", jsobj_eye);
			json.put("eyebrow", jsobj_eyeb);
			json.put("hat", jsobj_hat);
			json.put("hobby", jsobj_hobby);
			json.put("cloth", jsobj_cloth);
			json.put("feature", jsobj_feature);
			json.put("glass", jsobj_glass);
			json.put("express", jsobj_exp);
			json.put("nose", jsobj_nose);
			json.put("background", jsobj_bg);
			json.put("bubble", jsobj_bubble);
		}
		catch(Exception e){
			json=null;
			e.printStackTrace();
		}
		return  json;
	}
	
	// 得到html文件中调用图片的参数
	private String getPicIndexParamV2(int sexual, int eleindex, int pos) {
		if (eleindex == mBasicDataApplication.INDEX_HAIRCOLOR || eleindex == mBasicDataApplication.INDEX_SKINCOLOR) {
			// 加"'#" ，中间会有一个颜色
			return "'#"+getResources().getString(listAllTypeElemShow.get(eleindex).get(pos)).substring(3)+"'";
		} else {
			return ""+listAllTypeElemIndex.get(eleindex).get(pos);
		}
	}
	/**
	 * Maps a part index to the name of its page function through the string resource listed in
	 * ALL_PART_JSFUN.
	 */
	private String getJsFun(int index){
		return getResources().getString(mBasicDataApplication.ALL_PART_JSFUN[index]);
	}

	// 转义后放进单引号 JS 字符串，防止引号等字符截断或注入脚本
	private static String escapeJs(String s) {
		// Null comes back as null, which concatenates as the text null. Backslashes are doubled
		// first, so the backslashes added for quotes and line breaks are not doubled again.
		// Example: it's becomes it\'s, and a newline becomes the two characters \n.
		if (s == null) return null;
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Converts a saved person into grid positions per part, using the application's maps from id
	 * or color to position. A sex id of 1 selects the male hair and clothes maps, matching
	 * getParamV2's encoding. A missing key is caught and leaves every slot at 0.
	 */
	int[]  getIndexPos(JSONObject json){
		int []res=new int[mBasicDataApplication.LAST_INDEX + 1];
		try{
			int sexual=json.getJSONObject("sexual").getInt("id");
			int hair_id=json.getJSONObject("hair").getInt("id");
			String hair_color=json.getJSONObject("hair").getString("color");
			int face_id=json.getJSONObject("face").getInt("id");
			String skin_color=json.getJSONObject("face").getString("color");
			int mouth_id=json.getJSONObject("mouth").getInt("id");
			int eye_id=json.getJSONObject("eye").getInt("id");
			int eyeb_id=json.getJSONObject("eyebrow").getInt("id");
			int hat_id=json.getJSONObject("hat").getInt("id");
			int background_id=json.getJSONObject("background").getInt("id");
			int hobby_id=json.getJSONObject("hobby").getInt("id");
			int cloth_id=json.getJSONObject("cloth").getInt("id");
			int bubble_id=json.getJSONObject("bubble").getInt("id");
			int feature_id=json.getJSONObject("feature").getInt("id");
			int glass_id=json.getJSONObject("glass").getInt("id");
			int exp_id=json.getJSONObject("express").getInt("id");
			int nose_id=json.getJSONObject("nose").getInt("id");
			
			int pos_hair_color =  mBasicDataApplication.get_HAIRCOLOR_PIC_SHOW_POS().get(hair_color);
			int pos_face = mBasicDataApplication.get_FACE_PIC_INDEX_POS().get(face_id);
			int pos_skin_color = mBasicDataApplication.get_SKINCOLOR_PIC_SHOW_POS().get(skin_color);
			int pos_mouth = mBasicDataApplication.get_MOUSE_PIC_INDEX_POS().get(mouth_id);
			int pos_eye = mBasicDataApplication.get_EYE_PIC_INDEX_POS().get(eye_id);		
			int pos_eyeb = mBasicDataApplication.get_EYEBROWS_PIC_INDEX_POS().get(eyeb_id);
			int pos_hat = mBasicDataApplication.get_HAT_PIC_INDEX_POS().get(hat_id);
			int pos_background = mBasicDataApplication.get_BG_PIC_INDEX_POS().get(background_id);
			int pos_hobby = mBasicDataApplication.get_LIKE_PIC_INDEX_POS().get(hobby_id);
			int pos_bubble = mBasicDataApplication.get_QIPAO_PIC_INDEX_POS().get(bubble_id);
			int pos_feature = mBasicDataApplication.get_FEATURE_PIC_INDEX_POS().get(feature_id);
			int pos_glass = mBasicDataApplication.get_GLASS_PIC_INDEX_POS().get(glass_id);
			int pos_exp = mBasicDataApplication.get_EXP_PIC_INDEX_POS().get(exp_id);
			int pos_nose = mBasicDataApplication.get_NOSE_PIC_INDEX_POS().get(nose_id);
			int pos_hair=0;
			int pos_cloth=0;
			if(sexual==1){
				pos_hair = mBasicDataApplication.get_HAIR_MAN_PIC_INDEX_POS().get(hair_id);
				pos_cloth = mBasicDataApplication.get_CLOTHES_MAN_PIC_INDEX_POS().get(cloth_id);	
			}
			if(sexual==0){
				pos_hair = mBasicDataApplication.get_HAIR_FEMALE_PIC_INDEX_POS().get(hair_id);
				pos_cloth = mBasicDataApplication.get_CLOTHES_FEMALE_PIC_INDEX_POS().get(cloth_id);
			}

			res[mBasicDataApplication.INDEX_HAIR]=pos_hair;
			res[mBasicDataApplication.INDEX_HAIRCOLOR]=pos_hair_color;
			res[mBasicDataApplication.INDEX_FACE]=pos_face;
			res[mBasicDataApplication.INDEX_SKINCOLOR]=pos_skin_color;
			res[mBasicDataApplication.INDEX_EYEBROWS]=pos_eyeb;
			res[mBasicDataApplication.INDEX_EYE]=pos_eye;
			res[mBasicDataApplication.INDEX_MOUSE]=pos_mouth;
			res[mBasicDataApplication.INDEX_NOSE]=pos_nose;
			res[mBasicDataApplication.INDEX_FEATURE]=pos_feature;
			res[mBasicDataApplication.INDEX_GLASS]=pos_glass;
			res[mBasicDataApplication.INDEX_CLOTHES]=pos_cloth;
			res[mBasicDataApplication.INDEX_HAT]=pos_hat;
			res[mBasicDataApplication.INDEX_LIKE]=pos_hobby;
			res[mBasicDataApplication.INDEX_BLACKGROUD]=pos_background;
			res[mBasicDataApplication.INDEX_EXP]=pos_exp;
			res[mBasicDataApplication.INDEX_QIPAO]=pos_bubble;				
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		return res;
	}	

	/**
	 * Returns the ImageFactory folder under external storage when it is mounted, and the app's
	 * internal files directory otherwise.
	 */
	public String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().toString()
					+ "/" + appname;
		}

		return getFilesDir().getPath();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackIndex:
			// Back returns REQBACK_CODE, closes the editor and slides out.
			setResult(BasicData.REQBACK_CODE, new Intent());
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.button_settings_huanyuan:
			// Restores the defaults, redraws the page with them and closes the panel.
			InitElement();
			// InitElement reset only the current sex's row; the handler then sends those defaults
			// to the page through initHeadEdit.
			mHandler.sendEmptyMessage(MSG_START_INIT_HEADEDIT);
			mViewSettings.setVisibility(View.INVISIBLE);
			break;
		case R.id.relativelayout_settings:
			mViewSettings.setVisibility(View.INVISIBLE);
			break;
		case R.id.button_settings_close:
			mViewSettings.setVisibility(View.INVISIBLE);
			break;

		case R.id.button_settings_userlearn:
			mViewSettings.setVisibility(View.INVISIBLE);
	    	// The guide overlay is looked up here and closes itself when tapped.
	    	relativelayoutUserLearn=(RelativeLayout)findViewById(R.id.relativelayout_userlearn);
	    	relativelayoutUserLearn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
		    		relativelayoutUserLearn.setVisibility(View.GONE);
				}
			});
	    	relativelayoutUserLearn.setVisibility(View.VISIBLE);
			break;
		case R.id.button_settings_soundswitch:
			// Flips the global sound flag and the button image to match.
			if(BasicData.isSoundOn){
				BasicData.isSoundOn=false;
				mButtonSettingsSoundS.setBackgroundResource(R.drawable.bt_settings_soundswitch_off);
			}
			else{
				BasicData.isSoundOn=true;
				mButtonSettingsSoundS.setBackgroundResource(R.drawable.bt_settings_soundswitch_on);		
			}
			// Stored under SwitchSoundOn as the int from BasicData.getSoundSwitch and committed at
			// once.
			editor.putInt("SwitchSoundOn", BasicData.getSoundSwitch());
			editor.commit();
			break;
	case R.id.btnSettings:
    	mViewSettings.setVisibility(View.VISIBLE);
		break;
	case R.id.relativelayout_edittext:
		// Tapping the bubble panel's background hides the panel and the keyboard, but only if the
		// panel is showing.
		if(relativelayoutET.getVisibility()==View.VISIBLE){
			relativelayoutET.setVisibility(View.INVISIBLE);
    		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
    		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		break;
	case R.id.btn_qipao:
		String strcmt = mEditTextQipao.getText().toString();
		int allcnt=0;
		String newstr="";
		int i=0;
		// 汉字计 2、其他字符计 1，总宽不超过 30
		for (i = 0; i < strcmt.length(); i++)
		{
			// Each UTF-16 unit is tested alone against the CJK ideograph range 4E00 to 9FA5.
			if (strcmt.substring(i, i + 1).matches("[\\u4E00-\\u9FA5]+"))
				allcnt = allcnt + 2;
			else
				allcnt++;
		}
		// Example: 12 Han characters and 6 other characters count 30 and pass; 16 Han characters
		// count 32 and are refused.
		if (allcnt > 30){
			ShowToast(getResources().getString(R.string.msg_words_limit));
			break;
		}
		
		// 每行宽 10，超出时插入换行标记 &el&，最多 3 行
		int cnt=0,lines=1;
		for (i = 0; i < strcmt.length(); i++)
		{	
			int tmpcnt=1;
			if (strcmt.substring(i, i + 1).matches("[\\u4E00-\\u9FA5]+"))
				tmpcnt = 2;
			else
				tmpcnt = 1;
			cnt=cnt+tmpcnt;
			// A line holds a width of 10. A Han character that would overflow moves whole to the
			// next line, so the line restarts at that character's width. Example: five Han
			// characters fill 10, and the sixth makes 12, so &el& goes before it and the new line
			// starts at 2.
			if(cnt>10){
				cnt=tmpcnt;
				newstr=newstr+"&el&";
				lines++;
			}
			newstr=newstr+strcmt.charAt(i);
		}
		// Because a line can end short, text within the width of 30 can still need four lines. For
		// example, 9 letters, then 10 Han characters, then 1 letter total 30 but take four lines,
		// so the text is refused.
		if (lines > 3){
			ShowToast(getResources().getString(R.string.msg_lines_limit));
			break;
		}
		
		// The page receives the text with its &el& break marks, escaped for a single-quoted JS
		// string.
		String jsuri="javascript:bubbleEdit('"+escapeJs(newstr)+"')";
		mWebview.loadUrl(jsuri);
		// Stored only after the text passes both limits.
		this.strEditQipao=newstr;
		break;
	case R.id.btnSave:
		// The ad is tried on every save tap, before the isSaving check.
		displayInterstitial();
		if (isSaving) {
			break;
		}
		// savePicture runs synchronously on the UI thread, so isSaving is false again before the
		// next tap can be handled.
		try {
				isSaving = true;
				savePicture();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The record message is sent in finally, so the selection is stored even when writing
			// the picture failed or storage was missing.
			isSaving = false;
			// 存储记录
			Message message = mHandler.obtainMessage();
			message.what = MSG_EDIT_RECORD1;
			mHandler.sendMessage(message);
			
		}
		
		
		break;
	case R.id.btnShare:
		if (isSharing) {
			break;
		}
		try {
			isSharing = true;
			Intent intent = new Intent(this, ShareHelperActivity.class);
	        this.mWebview.setDrawingCacheEnabled(true);
			// The drawing cache is on only while the bitmap is copied.
			int bitmap_w_0=this.mWebview.getDrawingCache().getWidth();
			int bitmap_h_0=this.mWebview.getDrawingCache().getHeight();
			// Crops a centred square whose side is the cache height. Example: a 1080x960 cache
			// gives an x offset of 60 and a 960x960 bitmap. The cache width must be at least its
			// height.
			Bitmap webview_bitmap =Bitmap.createBitmap(this.mWebview.getDrawingCache(), (bitmap_w_0-bitmap_h_0)/2, 0, bitmap_h_0,bitmap_h_0, null, false);
			this.mWebview.setDrawingCacheEnabled(false);
			if (webview_bitmap==null){
				Log.e(LOG_TAG,"webview_bitmap is null.");
			}
			// The bitmap reaches ShareHelperActivity through BitmapStore; only the 'from' string
			// travels in the extras.
			BitmapStore.setBitmap(webview_bitmap);
	        Bundle mBundle = new Bundle(); 
	        // smode0 marks the male editor and smode1 the female one.
	        String strfrom="smode0";
			if(mSexual==0) strfrom="smode0";
			if(mSexual==1) strfrom="smode1";
	        mBundle.putString("from",strfrom);
	        intent.putExtras(mBundle);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared as soon as startActivityForResult returns, not when the share screen
			// finishes.
			isSharing = false;
		}

		

		break;
	default:

		break;
	}
}

	/**
	 * Shows each drawable id as one cell and highlights the cell at selectItem in green.
	 * selectItem starts at 0, so the first cell is highlighted until the user taps another.
	 */
	public class GridViewSimpleAdapter extends BaseAdapter {

		private List<Integer> list;
		Context mcontext;
		int typeindex=0;
		int selectItem=0;
		
		public GridViewSimpleAdapter(Context context, List<Integer> list) {
			this.mcontext = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled cells through the holder tag, so each cell is inflated only once.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.tab_griditem, null);
				// The cell height in pixels comes from heightdp_griditem; the width is left to the
				// grid's stretched columns.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, dip2px(
								CreatorActivity.this, heightdp_griditem)));
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.itemimage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imageView.setImageResource(list.get(position));
			if(selectItem==position )
				holder.imageView.setBackgroundResource(R.color.gridview_selected_green);
			else
				holder.imageView.setBackgroundResource(R.color.white);
				
			return convertView;
		}

		public void setTypeIndex(int index) {
			typeindex=index;
		}
		
		public void setSelectedItem(int position) {
			selectItem=position;
			this.notifyDataSetChanged();
		}

		class ViewHolder {
			ImageView imageView;

		}
	}

	/**
	 * Measures and lays the view out as a widthPixels square and returns the view's own drawing
	 * cache.
	 */
	public Bitmap convertViewToBitmap(View view) {
		view.measure(
				MeasureSpec.makeMeasureSpec(widthPixels,
						MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(widthPixels,
						MeasureSpec.EXACTLY));
		view.layout(0, 0, widthPixels, widthPixels);

		int bitmap_w_0=dip2px(this,320);
		int bitmap_h_0=dip2px(this,320);
		if(bitmap_w_0>view.getMeasuredWidth()) bitmap_w_0=view.getMeasuredWidth();
		if(bitmap_h_0>view.getMeasuredHeight()) bitmap_h_0=view.getMeasuredHeight();

		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// InitDevice comes before setContentView because it sets the sizes and the static sex that
		// InitData and InitUI use. InitUI and InitOp need the inflated layout, and InitOp needs
		// the lists that InitData builds.
		InitDevice();
		setContentView(R.layout.q);
        // Look up the AdView as a resource and load a request.
        adView = (AdView)this.findViewById(R.id.adView);
        loadBannerAd();
        // Loading starts here, before any tab change or save can call displayInterstitial.
        loadInterstitialAd();
		mContext=this;
		InitData();
		InitUI();
		
		// The bitmap cache must exist before readBitMap or BitmapWorkerTask store anything in it.
		BitmapCacheLru.initBitmapCache(getApplicationContext());
		InitOp(savedInstanceState);
		// On the first visit the guide is shown, and the flag is cleared both in memory and in
		// preferences so the guide does not appear again.
		if(BasicData.isNeverEnterEditorActivity){
			Log.e("isNeverEnterEditActivit", "TRUE");	
	    	relativelayoutUserLearn=(RelativeLayout)findViewById(R.id.relativelayout_userlearn);
	    	relativelayoutUserLearn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
		    		relativelayoutUserLearn.setVisibility(View.GONE);
				}
			});
	    	relativelayoutUserLearn.setVisibility(View.VISIBLE);
			BasicData.isNeverEnterEditorActivity=false;
			editor.putInt("NeverEnteredEditorActivity", 0);
			editor.commit();
		}
	}

	/**
	 * Sizes the panels, wires the buttons and loads the avatar page. The page's onPageFinished
	 * starts the first initHeadEdit through the handler.
	 */
	@SuppressLint("JavascriptInterface")
	public void InitUI() {

		relativelayoutBg = (RelativeLayout) findViewById(R.id.relativelayout_bg);
		relativelayoutOp = (RelativeLayout) findViewById(R.id.relativelayout_op);
		relativelayoutWebview = (RelativeLayout) findViewById(R.id.relativelayout_webview);
		relativelayoutLoading = (RelativeLayout) findViewById(R.id.relativelayout_myoface_loading);
		
		relativelayoutET=(RelativeLayout)findViewById(R.id.relativelayout_edittext);
		relativelayoutET.setOnClickListener(this);
		// 计算四个RELATIVELAYOUT大小

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) relativelayoutBg.getLayoutParams();
		// The background and the WebView areas both take heightdp_show; the tab area takes
		// heightdp_op, and the guide panel takes heightdp_op minus 44 dp.
		params1.height = dip2px(this,heightdp_show);
		params1.width=RelativeLayout.LayoutParams.MATCH_PARENT;
		relativelayoutBg.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) relativelayoutOp.getLayoutParams();
		params2.height = dip2px(this,heightdp_op);
		params2.width=RelativeLayout.LayoutParams.MATCH_PARENT;
		relativelayoutOp.setLayoutParams(params2);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) relativelayoutWebview.getLayoutParams();
        params3.height = dip2px(this,heightdp_show);
        params3.width=RelativeLayout.LayoutParams.MATCH_PARENT;
        relativelayoutWebview.setLayoutParams(params3);
        
        RelativeLayout relativelayout_userlearn2=(RelativeLayout)findViewById(R.id.relativelayout_userlearn2);
        RelativeLayout.LayoutParams params4=(RelativeLayout.LayoutParams) relativelayout_userlearn2.getLayoutParams();
        params4.height=dip2px(this,heightdp_op-44);
        params4.width=RelativeLayout.LayoutParams.MATCH_PARENT;
        relativelayout_userlearn2.setLayoutParams(params4);

		// 按钮的属性
        btnSave = (Button) findViewById(R.id.btnSave);
        btnBackIndex=(Button)findViewById(R.id.btnBackIndex);
        btnShare = (Button) findViewById(R.id.btnShare);
        btnSettings=(Button)findViewById(R.id.btnSettings);
        btnSave.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnBackIndex.setOnClickListener(this);
        btnSettings.setOnClickListener(this);

        // 气泡相关按钮
        btnSendQipao=(Button)findViewById(R.id.btn_qipao);
        btnSendQipao.setOnClickListener(this);
        mEditTextQipao=(EditText)findViewById(R.id.et_qipao);
        // 设置相关按钮
        mViewSettings=findViewById(R.id.relativelayout_settings);
        mViewSettings.setOnClickListener(this);
		mViewSettings.setVisibility(View.INVISIBLE);
		mButtonSettingsHY=(Button)findViewById(R.id.button_settings_huanyuan);
		mButtonSettingsHY.setOnClickListener(this);
		mButtonSettingsSoundS=(Button)findViewById(R.id.button_settings_soundswitch);
		mButtonSettingsSoundS.setOnClickListener(this);
		if(BasicData.isSoundOn){
			mButtonSettingsSoundS.setBackgroundResource(R.drawable.bt_settings_soundswitch_on);
		}
		else{
			mButtonSettingsSoundS.setBackgroundResource(R.drawable.bt_settings_soundswitch_off);
		}
		mButtonSettingsCancle=(Button)findViewById(R.id.button_settings_close);
		mButtonSettingsCancle.setOnClickListener(this);
		mButtonSettingsUserlearn=(Button)findViewById(R.id.button_settings_userlearn);
		mButtonSettingsUserlearn.setOnClickListener(this);

		imageviewLoading=(ImageView)findViewById(R.id.imageview_myoface_loading);
		// Uses the boy or girl loading image to match the current sex.
		if(mSexual == 0)
			imageviewLoading.setBackgroundResource(R.drawable.btn_1_boy_loading);
		else
			imageviewLoading.setBackgroundResource(R.drawable.btn_1_girl_loading);
		
		try {
			mWebview = (WebView) findViewById(R.id.webview);
			// JavaScript must be on for every javascript: call sent to the page.
			mWebview.getSettings().setJavaScriptEnabled(true);
			mWebview.setHorizontalScrollBarEnabled(false);
			mWebview.setVerticalScrollBarEnabled(false);
			mWebview.setWebChromeClient(new WebChromeClient());
			mWebview.setWebViewClient(new WebViewClient() {
				// 页面加载完后初始化头像编辑
				@Override
				public void onPageFinished(WebView view,
						String url) {
					super.onPageFinished(view, url);
					// Goes through the handler instead of calling loadUrl directly, so the setup
					// runs as a separate message on the UI thread.
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_START_INIT_HEADEDIT;
					mHandler.sendMessage(msg);
				}
		
				@Override
				public void onPageStarted(WebView view,
						String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}				
			});
			// 注入一个供JavaScript调用的对象，要在调用loadUrl前注入
			mWebview.addJavascriptInterface(this, "headEdit");
			// The object named headEdit is added before this load so the page can reach it.
			mWebview.loadUrl("file:///android_asset/headEdit.html");
			mWebview.reload();
			
		} catch (Exception e) {
			e.printStackTrace();
			// Retries the setup after BasicData.mLoadingTimeRetry through
			// MSG_START_INIT_WEBVIEW_ERR.
			Message message = mHandler.obtainMessage();
			message.what = MSG_START_INIT_WEBVIEW_ERR;
			mHandler.sendMessageDelayed(message, BasicData.mLoadingTimeRetry);
		}
	}
	

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		listGridViews.clear();
		this.mViewPager = null;
		if (this.mWebview != null) {
			// The WebView is detached from its parent before destroy is called.
			this.relativelayoutWebview.removeView(this.mWebview);
			this.mWebview.removeAllViews();
			this.mWebview.destroy();
		}
		this.isOnPause = false;
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		try {
			if (mWebview != null) {
				this.mWebview.onPause();
				this.isOnPause = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		try {
			// Resumes only a WebView that onPause actually paused.
			if (this.isOnPause && this.mWebview != null) {
					this.mWebview.onResume();
					this.isOnPause = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes a raw image resource off the UI thread in RGB_565 and caches it under the resource
	 * id as text. It sets the result on the ImageView only if that view is still reachable through
	 * the weak reference.
	 */
	class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {

		private int data = 0;
		private final WeakReference<ImageView> imageViewReference;

		public BitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(Integer... params) {
			data = params[0];
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			// 获取资源图片
			InputStream is = getResources().openRawResource(data);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
			try { is.close(); } catch (IOException e) { e.printStackTrace(); }
			// Uses the same key format as readBitMap, so the two share cache entries.
			BitmapCacheLru.put(String.valueOf(data), bitmap);
			return bitmap;
		}

		// Once complete, see if ImageView is still around and set bitmap.
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Synchronous version of BitmapWorkerTask: a cache hit returns without decoding, and a miss
	 * decodes the resource and caches it.
	 */
	public Bitmap readBitMap(int resId) {

		Bitmap bitmap = BitmapCacheLru.get(String.valueOf(resId));
		if (bitmap == null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			// 获取资源图片
			InputStream is = getResources().openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(is, null, opt);
			try { is.close(); } catch (IOException e) { e.printStackTrace(); }
			BitmapCacheLru.put(String.valueOf(resId), bitmap);
		}
		return bitmap;
	}


	/**
	 * Returns 0 whenever storage is mounted, even if writing failed, because those exceptions are
	 * only printed. Returns MSG_SDCARD_FALSE after showing a toast otherwise.
	 */
	public int saveImage(String name, boolean isShowToast) {
		int ret=0;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			this.mWebview.setDrawingCacheEnabled(true);
			int bitmap_w_0=this.mWebview.getDrawingCache().getWidth();
			int bitmap_h_0=this.mWebview.getDrawingCache().getHeight();
			// Uses the same centred square crop as share, with the height as the side length.
			Bitmap webview_bitmap =Bitmap.createBitmap(this.mWebview.getDrawingCache(), (bitmap_w_0-bitmap_h_0)/2, 0, bitmap_h_0,bitmap_h_0, null, false);
			this.mWebview.setDrawingCacheEnabled(false);
			if (webview_bitmap==null){
				System.out.println("webview_bitmap is null.");
			}
			String sdpath=getSDPath();
			FileOutputStream imageout = null;
			try {
				// Recorded before any write happens, so it holds the path even if writing fails.
				gCurFilePath = sdpath + "/" + name;
				File dirfill = new File(sdpath);
				if (!dirfill.exists()) {
					// Creates the folder and any missing parents on first use.
					dirfill.mkdirs();
				}
				File imageFile = new File(sdpath + "/" + name);
				imageFile.createNewFile();
				imageout = new FileOutputStream(imageFile);
				// PNG is lossless, so the quality value 50 has no effect.
				webview_bitmap.compress(Bitmap.CompressFormat.PNG, 50, imageout);
				imageout.flush();
				imageout.close();

				// Asks the media scanner to index the new file so galleries can show it.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(sdpath + "/" + name));
				intent.setData(uri);
				sendBroadcast(intent);
				// Path kept for SharePic.
				shareUri=sdpath + "/" + name;
				if (isShowToast){
					ShowToast(getResources().getString(R.string.picture_path)+sdpath + "/"
							+ name);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();				
			} finally {
				// Closing again after the normal close has no effect; this close covers paths
				// where an exception skipped the first one.
				if (imageout != null) try { imageout.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		} else {
			ret=MSG_SDCARD_FALSE;
			ShowToast(ErrorMsg.getErrorMsg(ErrorMsg.CHINESE, MSG_SDCARD_FALSE));
		}
		return ret;
	}

	public void savePicture() {
		// The file name is appname, then the current time in milliseconds, then .png, so each save
		// gets a new file.
		saveImage(appname + System.currentTimeMillis() + ".png", true);
	}
	
	/*
 	 ************** 转发相关 *******************************************/
	private String shareUri;
		
	/**
	 * Offers the saved file as an image to any app that accepts ACTION_SEND, through the system
	 * chooser.
	 */
	private void SharePic(String imageUri){
		Intent shareIntent = new  Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageUri)));
		shareIntent.setType("image/*");
		//设置分享列表的标题
		startActivity(Intent.createChooser(shareIntent, "share to ..."));
	}
	
	// 负责消息的过滤与处理
	class UiHandler extends Handler {
		/**
		 * The handler binds to the Looper of the thread that builds it; the activity's field
		 * initialiser runs on the main thread, so every message is handled on the UI thread.
		 */
		public UiHandler() {
			super();
		}

		@SuppressLint("JavascriptInterface")
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case MSG_NET_CONNECTED_FALSE:
				ShowToast(getResources().getString(
						R.string.msg_net_connected_false));
				break;
			case MSG_SDCARD_FALSE:
				ShowToast(getResources().getString(
						R.string.msg_sdcard_false));
				break;
			case MSG_WX_INSTALLED_FLASE:
				ShowToast(getResources().getString(
						R.string.msg_wx_installed_false));
				break;
			case MSG_START_SHOW_SAVING:
				mViewSaving.setVisibility(View.VISIBLE);
				break;
			case MSG_STOP_SHOW_SAVING:
				mViewSaving.setVisibility(View.INVISIBLE);
				break;
			case MSG_STOP_SHOW_LOADING:
				relativelayoutLoading.setVisibility(View.GONE);
				break;
			case MSG_START_INIT_HEADEDIT:	
				Log.d("MyLogs",
						"MSG_START_INIT_HEADEDIT");
				Log.d("MyLogs",
						"javascript:initHeadEdit("
								+ String.valueOf(getParamV2())+")");
				// Sends the full selection to the page, then hides the loading overlay after
				// BasicData.mLoadingTimeSingle.
				mWebview.loadUrl( "javascript:initHeadEdit("+ String.valueOf(getParamV2())+")");
				
		        Message msg = mHandler.obtainMessage();
		        msg.what=MSG_STOP_SHOW_LOADING;
				mHandler.sendMessageDelayed(msg,BasicData.mLoadingTimeSingle);
				
				break;
			case MSG_START_INIT_WEBVIEW_ERR:
				try {
					// Repeats the WebView setup from InitUI. If this second attempt also throws, a
					// long centred toast is shown and no further retry is made.
					mWebview = (WebView) findViewById(R.id.webview);
					mWebview.getSettings().setJavaScriptEnabled(true);
					mWebview.setHorizontalScrollBarEnabled(false);
					mWebview.setVerticalScrollBarEnabled(false);
					mWebview.setWebChromeClient(new WebChromeClient());
					mWebview.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
						}
				
						// 页面加载完后初始化头像编辑
						@Override
						public void onPageFinished(WebView view,
								String url) {
							super.onPageFinished(view, url);
							Message msg = mHandler.obtainMessage();
							msg.what = MSG_START_INIT_HEADEDIT;
							mHandler.sendMessage(msg);
						}
		
						@Override
						public void onReceivedError(WebView view, int errorCode,
								String description, String failingUrl) {
						}
					});
					// 注入一个供JavaScript调用的对象，要在调用loadUrl前注入
					mWebview.addJavascriptInterface(CreatorActivity.this, "headEdit");
					mWebview.loadUrl("file:///android_asset/headEdit.html");
					mWebview.reload();
				} catch (Exception e) {
					e.printStackTrace();
					ShowToastForErrTips(getResources().getString(R.string.msg_open_fault));
				}
				break;
				
				case MSG_EDIT_RECORD1:
					try{
						// The record uses the same JSON that is sent to the page, so a bubble id
						// of 1 is stored as 0.
						JSONObject json=getParamV2();
						int edittype=1;
						if(mSexual==0) edittype=1;
						else edittype=2;
						// History slot 1 is male and 2 is female. The record replaces the slot's
						// record and is stored.
						mBasicDataApplication.getRecordHelper().editRecord1(edittype, edittype, json);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				
				break;
			default:
				break;
			}
		}

	}
    
    /**
     * Short toast at the bottom centre, used for limits and storage messages.
     */
    private void ShowToast(String val) {
    	Toast toast = Toast.makeText(this, val, Toast.LENGTH_SHORT);
    	toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    	toast.show();
    }

    /**
     * Long toast in the middle of the screen, used for the failure to open the page.
     */
    private void ShowToastForErrTips(String val) {
    	Toast toast = Toast.makeText(this, val, Toast.LENGTH_LONG);
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.show();
    }

	// 生成随机元素
	public void randomElement() {
		int[] r = new int[16];
		for(int i=0;i<r.length;i++){
			r[i] = (int)(1000*Math.random());
		}		
	}

	// 按保存的人物数据恢复各元素的编号和颜色
	void setIndexNumAndColorByPerson(JSONObject json_person){
		// Every value is read before any is stored, so a missing key leaves the tables unchanged.
		try{
			// One minus the stored id undoes getParamV2's encoding: id 1 becomes row 0, the male
			// row.
			int sexual=1-json_person.getJSONObject("sexual").getInt("id");
			int hair_id=json_person.getJSONObject("hair").getInt("id");
			String hair_color=json_person.getJSONObject("hair").getString("color");
			int face_id=json_person.getJSONObject("face").getInt("id");
			String skin_color=json_person.getJSONObject("face").getString("color");
			int mouth_id=json_person.getJSONObject("mouth").getInt("id");
			int eyeb_id=json_person.getJSONObject("eyebrow").getInt("id");
			int eye_id=json_person.getJSONObject("eye").getInt("id");
			int cloth_id=json_person.getJSONObject("cloth").getInt("id");
			int hat_id=json_person.getJSONObject("hat").getInt("id");
			int hobby_id=json_person.getJSONObject("hobby").getInt("id");
			int nose_id=json_person.getJSONObject("nose").getInt("id");
			int feature_id=json_person.getJSONObject("feature").getInt("id");
			int bg_id=json_person.getJSONObject("background").getInt("id");
			int bubble_id=json_person.getJSONObject("bubble").getInt("id");
			int glass_id=json_person.getJSONObject("glass").getInt("id");
			int exp_id=json_person.getJSONObject("express").getInt("id");

			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_HAIR]=hair_id;
			mBasicDataApplication.itemIndexsColor[sexual][mBasicDataApplication.INDEX_HAIRCOLOR]=hair_color;
			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_FACE]=face_id;
			mBasicDataApplication.itemIndexsColor[sexual][mBasicDataApplication.INDEX_SKINCOLOR]=skin_color;
			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_EYEBROWS]=eyeb_id;
			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_EYE]=eye_id;
			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_MOUSE]=mouth_id;
			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_NOSE]=nose_id;
			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_FEATURE]=feature_id;
			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_GLASS]=glass_id;
			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_CLOTHES]=cloth_id;
			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_HAT]=hat_id;
			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_LIKE]=hobby_id;
			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_BLACKGROUD]=bg_id;
			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_EXP]=exp_id;
			// Bubble and transform are always reset to 0. The four parts the transform drives keep
			// their stored ids.
			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_QIPAO]=0;
			mBasicDataApplication.itemIndexsNum[sexual][mBasicDataApplication.INDEX_BIANSHEN]=0;	
		}
		catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws the foreground over the background on a new ARGB_8888 bitmap the size of the
	 * background, aligned to the bottom-left; it returns null when the background is null.
	 * Example: a 400x400 background with a 400x100 foreground draws the foreground at y 300.
	 */
	private Bitmap combineBitmap(Bitmap background,Bitmap foreground)
	{
		if (background == null) {
			return null;
		}
		int bgWidth = background.getWidth();
		int bgHeight = background.getHeight();
		int fgWidth = foreground.getWidth();
		int fgHeight = foreground.getHeight();
		Bitmap newmap = Bitmap.createBitmap(bgWidth, bgHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(newmap);
		canvas.drawBitmap(background, 0, 0, null);
		canvas.drawBitmap(foreground,0,bgHeight-fgHeight, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return newmap;
	}

}
