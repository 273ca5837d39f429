/*
 * Edits two cartoon characters drawn side by side by a bundled HTML page in a WebView. Every pick
 * lives in the application object's arrays itemIndexsNum2 and itemIndexsColor2, indexed by couple
 * mode, character (0 or 1) and part. onCreate runs InitDevice (intent extras, screen sizes),
 * InitData (part lists, default or edited picks), InitUI (layout sizes, WebView) and InitOp
 * (grids, ViewPager, tab strip) in that order, because each reads fields the one before it set.
 * When the page finishes loading, mHandler sends both characters to it as JSON. Each grid click
 * then writes the arrays and calls a page function through a javascript: URL, and save and share
 * capture a square of the WebView as a PNG.
 */
package com.talvetec.moji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioManager;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves every button and panel that InitUI registers with this activity, and it
 * branches on the view id.
 */
public class CreatorDoubleActivity extends Activity implements OnClickListener
{
	/**
	 * Tag for the Log.e lines in the character-0 grid handler that record each javascript: URL
	 * sent to the page.
	 */
	private String LOG_TAG = "CartoonIamge";
	/**
	 * Used twice: as the folder name under the external storage root in getSDPath, and as the
	 * prefix of every file name that savePicture builds.
	 */
	private String appname = "ImageFactory";
    /**
     * Set only when onPause has actually paused the WebView, so that onResume resumes it only
     * after a matching pause.
     */
    private boolean isOnPause = false;
    /**
     * Blocks a second save from btnSave while a delayed MSG_SAVE_IMAGE is still queued. The
     * handler clears it once savePicture returns, and btnSave clears it when posting the message
     * throws.
     */
    private boolean isSaving = false;
	private boolean isSharing = false;

	private static boolean isSDCardAvailable = false;
	private static boolean isWXInstalled = false;
	private static boolean isNetConnected = false;
	/**
	 * Set by InitDevice from the editType extra. Because it is static, the last value written is
	 * shared by every instance of this activity.
	 */
	private static int mEditMode = 0;//为1时，代表从编辑页进入，为0代表从首页进入
    /**
     * Message codes for mHandler's switch. MSG_SDCARD_FALSE is also saveImage's error return value
     * and the key it passes to ErrorMsg.
     */
    public static final int MSG_NET_CONNECTED_FALSE = 1;
    public static final int MSG_SDCARD_FALSE = 2;
    public static final int MSG_WX_INSTALLED_FLASE = 3;
    public static final int MSG_RECORDING_TOO_SHORT = 4;
    public static final int MSG_START_SHOW_SENDING = 5;
    public static final int MSG_STOP_SHOW_SENDING = 6;
    public static final int MSG_START_SHOW_SAVING = 7;
    public static final int MSG_STOP_SHOW_SAVING = 8;
    public static final int MSG_STOP_SHOW_LOADING = 9;
    /**
     * Posted from onPageFinished and from the restore-defaults button. It pushes both characters'
     * current picks into the page.
     */
    public static final int MSG_START_INIT_HEADEDIT = 10;
    /**
     * Posted once, after a delay, when setting up the WebView in InitUI throws. The handler
     * retries the same setup.
     */
    public static final int MSG_START_INIT_WEBVIEW_ERR = 11;
    /**
     * Both codes are handled by setPosition, which switches the pager between character 0's grids
     * and character 1's.
     */
    public static final int MSG_CHANGE_POSITION_0 = 12;
    public static final int MSG_CHANGE_POSITION_1 = 13;
    /**
     * Posted 100 ms after btnSave asks the page to run cleanHalo, so the capture happens after
     * that call.
     */
    public static final int MSG_SAVE_IMAGE = 14;
    public static final int MSG_SHARE = 15;
    /**
     * Posted without delay from btnSave's finally block, so it is queued ahead of the delayed save
     * message.
     */
    public static final int MSG_EDIT_RECORD2 = 16;
    
    /**
     * Short toast at the bottom centre, for status text such as the saved file path.
     */
    private void ShowToast(String msg)
    {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
    /**
     * Long toast in the screen centre, used when the WebView cannot be set up.
     */
    private void ShowToastForErrTips(String msg)
    {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    int cnt0 = 0;
    int cnt1 = 0;
    /**
     * The five pools are created in InitDevice and released in onDestroy.
     */
    private SoundPool sp_save;
	private SoundPool sp_share;
	private SoundPool sp_shake;
	private SoundPool sp_boy;
	private SoundPool sp_girl;
    
    /**
     * Full path of the file saveImage last tried to write. It is assigned before the write, so it
     * changes even when the write fails.
     */
    String gCurFilePath;
    /**
     * Index of the part tab and page now shown. It selects the inner list in listAllTypeElem* and
     * the part slot in itemIndexsNum2, and onPageSelected keeps it in step with the pager.
     */
    private int gCurTypeIndex = 0;
    /**
     * Couple mode 0, 1 or 2, taken from the dmode extra. It is the first index of the shared pick
     * arrays, and it decides which hair and clothes lists each character gets and what getSexual
     * returns.
     */
    private int gMode = 0;
	/**
	 * Character (0 or 1) whose grids the pager shows. setPosition changes it, and btn_qipao uses
	 * it to decide which bubble gets the typed text.
	 */
	private int gPosition = 0;
	
	/**
	 * Screen size in pixels from InitDevice. widthPixels also sizes the tab cursor and the square
	 * layout in convertViewToBitmap.
	 */
	private int widthPixels = 0;
	private int heightPixels = 0;
	
	/**
	 * Layout heights in dp. The title height is fixed at 48, and InitDevice derives the rest from
	 * the screen height.
	 */
	private int widthdp,heightdp,heightdp_show,heightdp_title = 48,heightdp_op,heightdp_griditem;

    /**
     * For character 0, one inner list per part tab holds the item ids passed to the page. Each is
     * parallel to the thumbnail list at the same index in listAllTypeElemShow, so grid position p
     * names the same item in both. The two colour tabs use their thumbnail list here as well.
     */
    private List<List<Integer>> listAllTypeElemIndex = new ArrayList<List<Integer>>();  
    /**
     * Character 1's counterparts. In modes 1 and 2, InitData makes these refer to the very same
     * lists as character 0's.
     */
    private List<List<Integer>> listAllTypeElemIndex2 = new ArrayList<List<Integer>>();  
    private List<List<Integer>> listAllTypeElemShow = new ArrayList<List<Integer>>();  
    private List<List<Integer>> listAllTypeElemShow2 = new ArrayList<List<Integer>>();  

    /**
     * One adapter and one grid view per part tab, in tab order. A handler finds the adapter to
     * refresh by gCurTypeIndex.
     */
    List<GridViewSimpleAdapter> listGridViewAdapters = new ArrayList<GridViewSimpleAdapter>();
    List<GridViewSimpleAdapter> listGridViewAdapters2 = new ArrayList<GridViewSimpleAdapter>();
    List<View> listGridViews = new ArrayList<View>();  
    List<View> listGridViews2 = new ArrayList<View>();  
    private Context mContext;  
    private WebView mWebview;
    /**
     * Scroll runnable still waiting in animateToTab's queue. It is kept so that a newer page
     * change can cancel it.
     */
    private Runnable mTabSelector;
    /**
     * Application object that holds the item tables, the id-to-position maps and the shared pick
     * arrays read by getParamV2 and the save record.
     */
    private BasicDataApplication mBasicDataApplication = null;
    
    private LinearLayout ll;
    private RelativeLayout relativelayoutDoubleUserLearn;
    private RelativeLayout relativelayoutBg;
    private RelativeLayout relativelayoutOp;
    private RelativeLayout relativelayoutWebview;
    private RelativeLayout relativelayoutLoading;
    private RelativeLayout relativelayoutET;
    private View mViewSaving;
    private ImageView imageviewLoading;

    private EditText mEditTextQipao;
    private Button btnSendQipao;
    private Button btnSave;//保存
    private Button btnShare;//分享
    private TextView btnBackIndex;
    private Button btnSettings;
    private View mViewSettings;
    private Button mButtonSettingsHY;//还原默认
    private Button mButtonSettingsSoundS;//声音开关
    private Button mButtonSettingsCancle;//取消设置
    private Button mButtonSettingsUserlearn;
	
    TabHost mTabHost = null;
    ImageView gCursorImage;
    TabWidget mTabWidget;
    private HorizontalScrollView mHorizontalScrollView;
    int gCursorWidth;
    
	private ViewPager mViewPager = null;
    /**
     * TabHost.setup(manager) needs it because every tab's content is an Intent for EmptyActivity.
     * The pages the user sees come from mViewPager.
     */
    LocalActivityManager manager = null;  
    /**
     * One page adapter per character, and setPosition swaps which one the pager uses. They start
     * with a null list, so InitOp must call setViewList before an adapter is attached.
     */
    MyPageAdapter myPageAdapter = new MyPageAdapter(null);
    MyPageAdapter myPageAdapter2 = new MyPageAdapter(null);

    /**
     * JSON text of the two characters, read from the intent only in edit mode and parsed by
     * InitData.
     */
    private String sEditModePersonStr1 = null;
    private String sEditModePersonStr2 = null;
    /**
     * Custom bubble text last sent for character 0 and character 1. An empty string means no text
     * has been sent; btn_qipao sets them and the grid handlers resend them.
     */
    private String strEditQipao = "";
	private String strEditQipao2 = "";
    /**
     * Path of the file saveImage last wrote successfully. btnShare clears it before saving and
     * shares only when it was set again.
     */
    private String shareUri;
    /**
     * Platform API level, parsed in InitDevice from the legacy string field Build.VERSION.SDK.
     */
    private int sysVersion = 10;
    
    /**
     * Private preferences file "config". It stores the first-visit flag and the sound switch, and
     * editor writes are made lasting with commit.
     */
    SharedPreferences preferences;  
    SharedPreferences.Editor editor;  
    
    //Handler消息处理
    Handler mHandler = new Handler()
    {  
        // Runs on the thread that created the activity, because a Handler built without a Looper
        // binds to the current thread's looper. That lets the WebView callbacks and the delayed
        // posts touch views safely.
        @Override
        @SuppressLint("JavascriptInterface")
		public void handleMessage(Message msg){
            super.handleMessage(msg);  
            switch(msg.what){
			case MSG_NET_CONNECTED_FALSE:
                ShowToast(getResources().getString(R.string.msg_net_connected_false));
				break;
            case MSG_SDCARD_FALSE:
                ShowToast(getResources().getString(R.string.msg_sdcard_false));
				break;
            case MSG_WX_INSTALLED_FLASE:
                ShowToast(getResources().getString(R.string.msg_wx_installed_false));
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
                // Builds the initTwoPerson call from getParamV2 for both characters.
                // String.valueOf turns each JSONObject into its JSON text, and a null result
                // becomes the literal null.
                Log.d("MyLogs", "javascript:initTwoPerson("+String.valueOf(getParamV2(0))+","+String.valueOf(getParamV2(1))+")");

               	// The page receives both characters in a single call. The loading overlay stays up
               	// for BasicData.mLoadingTimeDouble ms more before MSG_STOP_SHOW_LOADING hides it.
               	mWebview.loadUrl("javascript:initTwoPerson("+String.valueOf(getParamV2(0))+","+String.valueOf(getParamV2(1))+")");  
                {
			       	Message message = mHandler.obtainMessage();
					message.what = MSG_STOP_SHOW_LOADING;
			        mHandler.sendMessageDelayed(message, BasicData.mLoadingTimeDouble);
                }
                break;
            case MSG_START_INIT_WEBVIEW_ERR:
            	// Repeats InitUI's WebView setup. If this second attempt throws too, an error
            	// toast is shown and nothing is posted again, so there is at most one retry.
            	try {
                	mWebview = (WebView) findViewById(R.id.webview);
                    mWebview.getSettings().setJavaScriptEnabled(true);
                    mWebview.setHorizontalScrollBarEnabled(false);
                    mWebview.setVerticalScrollBarEnabled(false);
                    
                    mWebview.setWebChromeClient(new WebChromeClient());
                    mWebview.setWebViewClient(new WebViewClient(){

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url)
                        {
                            super.onPageFinished(view, url);
                            
                            Message message = mHandler.obtainMessage();
                            message.what = MSG_START_INIT_HEADEDIT;
                            mHandler.sendMessage(message);
                        }
                    
                    });
                    
                    // Two bridges into Java: the activity itself is exposed as headEdit2, and a
                    // JavaScriptObject holding mHandler is exposed as myjsobj.
                    mWebview.addJavascriptInterface(CreatorDoubleActivity.this, "headEdit2");
                    mWebview.addJavascriptInterface(new JavaScriptObject(CreatorDoubleActivity.this,mHandler), "myjsobj");
                    
                    mWebview.loadUrl("file:///android_asset/headEdit2.html");
                    
                    mWebview.reload();
    			} catch (Exception e) {
    				e.printStackTrace();
                    
                    ShowToastForErrTips(getResources().getString(R.string.msg_open_fault));
    			}
                break;
            // Requests to switch the edited character arrive as messages and are applied by
            // setPosition on this thread.
            case MSG_CHANGE_POSITION_0:
            	setPosition(0);
            	break;
            case MSG_CHANGE_POSITION_1:
            	setPosition(1);
            	break;
            // The capture runs here on the UI thread. isSaving is cleared only afterwards, so
            // btnSave stays blocked until the file is written.
            case MSG_SAVE_IMAGE:
            	savePicture();
            	isSaving = false;
            	if(BasicData.isSoundOn){
        		}
            	break;
            case MSG_EDIT_RECORD2:
            	// The couple of mode gMode goes to history slot 3 + gMode, replacing its record.
            	mBasicDataApplication.getRecordHelper().editRecord2(3 + gMode, 3 + gMode, getParamV2(0), getParamV2(1));
            	break;
            // Only logs. Sharing itself runs directly in onClick.
            case MSG_SHARE:
            	{
					System.out.println("MSG_SHARE");
            	}
				break;
            }}  
        };  
      
	/**
	 * Fills one thumbnail list and one item-id list per part tab for each character, chosen by
	 * gMode. It then resets this mode's picks and, in edit mode, overwrites them from the intent's
	 * JSON. The order of adds must match the INDEX_ part constants and the tab pictures, because
	 * list i feeds grid i, page i and tab i; 17 entries are added per list.
	 */
	public void InitData()
	{
        mBasicDataApplication = (BasicDataApplication) getApplication();
        // Only character 0's lists are emptied here before they are refilled.
        listAllTypeElemIndex.clear();
        listAllTypeElemShow.clear();

        // Mode 0 gives character 0 the man hair and clothes lists and character 1 the female ones.
        // Mode 1 gives both characters female lists and mode 2 gives both man lists, matching
        // getSexual.
        if(gMode == 0)
        {
    		gPosition = 0;
        	listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAIR_MAN_PIC_SHOW));
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAIRCOLOR_PIC_SHOW));//毛发颜色
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.FACE_PIC_SHOW));
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.SKINCOLOR_PIC_SHOW));//皮肤颜色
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
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.QIPAO_PIC_SHOW2));
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.BIANSHEN_PIC_SHOW));

            listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.HAIR_MAN_PIC_INDEX));
            // For the colour tabs the id list is the thumbnail list itself. The colour string sent
            // to the page comes from HAIRCOLOR_PIC_SHOW_VALUE or SKINCOLOR_PIC_SHOW_VALUE instead.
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
            listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.QIPAO_PIC_INDEX2));
            listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.BIANSHEN_PIC_INDEX));

            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.HAIR_FEMALE_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.HAIRCOLOR_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.FACE_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.SKINCOLOR_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.EYEBROWS_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.EYE_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.MOUSE_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.NOSE_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.FEATURE_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.GLASS_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.CLOTHES_FEMALE_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.HAT_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.LIKE_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.BG_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.EXP_PIC_SHOW));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.QIPAO_PIC_SHOW2));
            listAllTypeElemShow2.add(getListByArray(mBasicDataApplication.BIANSHEN_PIC_SHOW));

            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.HAIR_FEMALE_PIC_INDEX));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.HAIRCOLOR_PIC_SHOW));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.FACE_PIC_INDEX));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.SKINCOLOR_PIC_SHOW));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.EYEBROWS_PIC_INDEX));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.EYE_PIC_INDEX));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.MOUSE_PIC_INDEX));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.NOSE_PIC_INDEX));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.FEATURE_PIC_INDEX));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.GLASS_PIC_INDEX));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.CLOTHES_FEMALE_PIC_INDEX));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.HAT_PIC_INDEX));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.LIKE_PIC_INDEX));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.BG_PIC_INDEX));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.EXP_PIC_INDEX));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.QIPAO_PIC_INDEX2));
            listAllTypeElemIndex2.add(getListByArray(mBasicDataApplication.BIANSHEN_PIC_INDEX));
        }
        if(gMode == 1)
        {
    		gPosition = 0;
        	listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAIR_FEMALE_PIC_SHOW));
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAIRCOLOR_PIC_SHOW));//毛发颜色
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.FACE_PIC_SHOW));
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.SKINCOLOR_PIC_SHOW));//皮肤颜色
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
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.QIPAO_PIC_SHOW2));
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.BIANSHEN_PIC_SHOW));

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
            listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.QIPAO_PIC_INDEX2));
            listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.BIANSHEN_PIC_INDEX));

            // Character 1 shares character 0's list objects here. Both sets of grids therefore
            // show the same items, and getJSFunParam reads identical ids for either character.
            listAllTypeElemShow2 = listAllTypeElemShow;
            listAllTypeElemIndex2 = listAllTypeElemIndex;
        }
        if(gMode == 2)
        {
    		gPosition = 0;
        	listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAIR_MAN_PIC_SHOW));
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAIRCOLOR_PIC_SHOW));//毛发颜色
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.FACE_PIC_SHOW));
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.SKINCOLOR_PIC_SHOW));//皮肤颜色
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
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.QIPAO_PIC_SHOW2));
            listAllTypeElemShow.add(getListByArray(mBasicDataApplication.BIANSHEN_PIC_SHOW));

            listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.HAIR_MAN_PIC_INDEX));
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
            listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.QIPAO_PIC_INDEX2));
            listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.BIANSHEN_PIC_INDEX));

            listAllTypeElemShow2 = listAllTypeElemShow;
            listAllTypeElemIndex2 = listAllTypeElemIndex;
        }

        // Resets this mode's picks to the init tables first, so that a failed edit-mode parse
        // still leaves valid defaults.
        InitElement();
		
		//编辑
		if(mEditMode == 1)
		{
	        // A JSONException from parsing either string is caught here, and the picks keep the
	        // defaults set above. gCurTypeIndex is set to the first tab only when both strings
	        // parse.
	        try {
				setIndexNumAndColorByPerson2(new JSONObject(sEditModePersonStr1),new JSONObject(sEditModePersonStr2));
				gCurTypeIndex = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies the init tables into itemIndexsNum2 for the current mode, both characters and every
	 * part from 0 through LAST_INDEX inclusive. Colour slots are copied only for the hair-colour
	 * and skin-colour parts. The restore-defaults button also calls it.
	 */
	public void InitElement()
	{
		for(int i = 0;i <= mBasicDataApplication.LAST_INDEX;i++)
		{
			Log.d("MyLogs", "gMode- "+gMode);
			mBasicDataApplication.itemIndexsNum2[gMode][0][i] = mBasicDataApplication.itemIndexsNumInit2[gMode][0][i];
			mBasicDataApplication.itemIndexsNum2[gMode][1][i] = mBasicDataApplication.itemIndexsNumInit2[gMode][1][i];
			if((i == mBasicDataApplication.INDEX_HAIRCOLOR)||(i == mBasicDataApplication.INDEX_SKINCOLOR))
			{
				mBasicDataApplication.itemIndexsColor2[gMode][0][i] = mBasicDataApplication.itemIndexsColorInit2[gMode][0][i];
				mBasicDataApplication.itemIndexsColor2[gMode][1][i] = mBasicDataApplication.itemIndexsColorInit2[gMode][1][i];
			}
		}
	}
	
	/**
	 * Copies a boxed array into a new ArrayList in the same order. A null array throws
	 * NullPointerException at array.length.
	 */
	private List<Integer> getListByArray(Integer[] array)
	{
		List<Integer> list = new ArrayList<Integer>();
		for(int i = 0;i < array.length;i++)
		{
			list.add(array[i]);
		}
		return list;
	}
	
	/**
	 * Acts only on a real change of character; asking for the current one does nothing. Setting a
	 * new adapter rebuilds the pages, and setCurrentItem then keeps the same part tab: from 0 with
	 * position 1 on tab 5, the pager shows character 1's tab 5.
	 */
	private void setPosition(int position)
	{
		if((gPosition == 0)&&(position == 1))
		{
			gPosition = 1;
			mViewPager.setAdapter(myPageAdapter2);
			mViewPager.setCurrentItem(gCurTypeIndex);
		}
		if((gPosition == 1)&&(position == 0))
		{
			gPosition = 0;
			mViewPager.setAdapter(myPageAdapter);
			mViewPager.setCurrentItem(gCurTypeIndex);
		}
	}
	
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 1.5, 33 dp gives
     * 49.5 + 0.5 = 50 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding. At density 3.0, 1080 px gives 360 + 0.5, which
     * truncates to 360 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    
	/**
	 * Must run before InitData and InitUI, which read gMode and the dp heights it sets. The intent
	 * must carry both the dmode and editType extras, because equals is called on each value.
	 */
	public void InitDevice()
	{
        preferences = getSharedPreferences("config",Activity.MODE_PRIVATE);  
        editor = preferences.edit();  
		
		sysVersion = Integer.parseInt(Build.VERSION.SDK);
        
        // Each pool allows up to 10 streams on the system audio stream, with a source-quality
        // argument of 5.
        sp_save = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        sp_share = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        sp_shake = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        sp_boy = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        sp_girl = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        
        DisplayMetrics dm = new DisplayMetrics();
        //获取默认显示屏的尺寸
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //求出来的是像素值
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        
        widthdp = px2dip(this, widthPixels);
        heightdp = px2dip(this, heightPixels);
        
        // Splits the height: half for the preview, 48 dp of title, the rest for the operation
        // area. Each grid item gets two fifths of the operation area less 44 dp. On a 640 dp
        // screen: preview 320, op 640 - 48 - 320 = 272, item (272 - 44) * 2 / 5 = 91 in integer
        // arithmetic.
        heightdp_show = heightdp/2;
        heightdp_op = heightdp - heightdp_title - heightdp_show;
        heightdp_griditem = (heightdp_op - 44) * 2/5;
		
		Bundle extras = getIntent().getExtras();
		String dmode = extras.getString("dmode");
		String editType = extras.getString("editType");

		Log.d("MyLogs", "gMode = "+dmode);
		Log.d("MyLogs", "editType = "+editType);
		
		// Any dmode other than "0", "1" or "2" leaves gMode at its initial 0.
		if(dmode.equals("0"))
		{
			gMode = 0;
		}
		if(dmode.equals("1"))
		{
			gMode = 1;
		}
		if(dmode.equals("2"))
		{
			gMode = 2;
		}
		
		// Only "edit" reads person1 and person2; any other value starts from the defaults.
		if(editType.equals("edit"))
        {
			mEditMode = 1;
            sEditModePersonStr1 = extras.getString("person1");
            sEditModePersonStr2 = extras.getString("person2");
        }
		else
		{
			mEditMode = 0;
		}
	}
	
    /**
     * Copies every part id from both persons into itemIndexsNum2[gMode][0] and [1], and the hair
     * and face colours into itemIndexsColor2. A missing key throws on the first read that needs
     * it. Each person is fully read before any of its writes, so a bad person1 changes nothing,
     * while a bad person2 leaves person1 applied and person2 untouched.
     */
    void setIndexNumAndColorByPerson2(JSONObject dPerson1,JSONObject dPerson2)
    {
        int iTmpSexual;
        int iTmpHair;
        String iTmpHairColor;
        int iTmpFace;
        String iTmpFaceColor;
        
        int iTmpEyeBrows;
        int iTmpEye;
        int iTmpMouth;
        int iTmpNose;
        int iTmpFeature;
        
        int iTmpGlass;
        int iTmpCloth;
        
        int iTmpHat;
        int iTmpBackground;
        int iTmpHobby;

        int iTmpBubble;
        int iTmpExp;

		try {
	        iTmpSexual = 1 - dPerson1.getJSONObject("sexual").getInt("id");
	        iTmpHair = dPerson1.getJSONObject("hair").getInt("id");
	        iTmpHairColor = dPerson1.getJSONObject("hair").getString("color");
	        iTmpFace = dPerson1.getJSONObject("face").getInt("id");
	        iTmpFaceColor = dPerson1.getJSONObject("face").getString("color");

	        iTmpEyeBrows = dPerson1.getJSONObject("eyebrow").getInt("id");
	        iTmpEye = dPerson1.getJSONObject("eye").getInt("id");
	        iTmpMouth = dPerson1.getJSONObject("mouth").getInt("id");
	        iTmpNose = dPerson1.getJSONObject("nose").getInt("id");
	        iTmpFeature = dPerson1.getJSONObject("feature").getInt("id");
	        
	        iTmpHat = dPerson1.getJSONObject("hat").getInt("id");
	        iTmpBackground = dPerson1.getJSONObject("background").getInt("id");
	        iTmpHobby = dPerson1.getJSONObject("hobby").getInt("id");
	        iTmpCloth = dPerson1.getJSONObject("cloth").getInt("id");
	        iTmpBubble = dPerson1.getJSONObject("bdBubble").getInt("id");
	        
	        iTmpGlass = dPerson1.getJSONObject("glass").getInt("id");
	        iTmpExp = dPerson1.getJSONObject("express").getInt("id");

	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_HAIR] = iTmpHair;
	        mBasicDataApplication.itemIndexsColor2[gMode][0][mBasicDataApplication.INDEX_HAIRCOLOR] = iTmpHairColor;
	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_FACE] = iTmpFace;
	        mBasicDataApplication.itemIndexsColor2[gMode][0][mBasicDataApplication.INDEX_SKINCOLOR] = iTmpFaceColor;
	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_EYEBROWS] = iTmpEyeBrows;
	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_EYE] = iTmpEye;
	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_MOUSE] = iTmpMouth;
	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_NOSE] = iTmpNose;
	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_FEATURE] = iTmpFeature;
	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_GLASS] = iTmpGlass;
	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_CLOTHES] = iTmpCloth;
	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_HAT] = iTmpHat;
	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_LIKE] = iTmpHobby;
	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_BLACKGROUD] = iTmpBackground;
	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_EXP] = iTmpExp;
	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_QIPAO] = iTmpBubble;
	        // The transformation pick always starts at 0, whatever the JSON holds.
	        mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_BIANSHEN] = 0;

	        iTmpSexual = 1 - dPerson2.getJSONObject("sexual").getInt("id");
	        iTmpHair = dPerson2.getJSONObject("hair").getInt("id");
	        iTmpHairColor = dPerson2.getJSONObject("hair").getString("color");
	        iTmpFace = dPerson2.getJSONObject("face").getInt("id");
	        iTmpFaceColor = dPerson2.getJSONObject("face").getString("color");

	        iTmpEyeBrows = dPerson2.getJSONObject("eyebrow").getInt("id");
	        iTmpEye = dPerson2.getJSONObject("eye").getInt("id");
	        iTmpMouth = dPerson2.getJSONObject("mouth").getInt("id");
	        iTmpNose = dPerson2.getJSONObject("nose").getInt("id");
	        iTmpFeature = dPerson2.getJSONObject("feature").getInt("id");
	        
	        iTmpHat = dPerson2.getJSONObject("hat").getInt("id");
	        iTmpBackground = dPerson2.getJSONObject("background").getInt("id");
	        iTmpHobby = dPerson2.getJSONObject("hobby").getInt("id");
	        iTmpCloth = dPerson2.getJSONObject("cloth").getInt("id");
	        iTmpBubble = dPerson2.getJSONObject("bdBubble").getInt("id");
	        
	        iTmpGlass = dPerson2.getJSONObject("glass").getInt("id");
	        iTmpExp = dPerson2.getJSONObject("express").getInt("id");

	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_HAIR] = iTmpHair;
	        mBasicDataApplication.itemIndexsColor2[gMode][1][mBasicDataApplication.INDEX_HAIRCOLOR] = iTmpHairColor;
	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_FACE] = iTmpFace;
	        mBasicDataApplication.itemIndexsColor2[gMode][1][mBasicDataApplication.INDEX_SKINCOLOR] = iTmpFaceColor;
	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_EYEBROWS] = iTmpEyeBrows;
	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_EYE] = iTmpEye;
	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_MOUSE] = iTmpMouth;
	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_NOSE] = iTmpNose;
	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_FEATURE] = iTmpFeature;
	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_GLASS] = iTmpGlass;
	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_CLOTHES] = iTmpCloth;
	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_HAT] = iTmpHat;
	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_LIKE] = iTmpHobby;
	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_BLACKGROUD] = iTmpBackground;
	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_EXP] = iTmpExp;
	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_QIPAO] = iTmpBubble;
	        mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_BIANSHEN] = 0;

		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Order matters. InitDevice reads the intent before InitData uses gMode, InitData fills the
     * lists InitOp turns into grids, and InitUI finds views that InitOp and the handler use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        InitDevice();
        
        setContentView(R.layout.activity_myoface2);
        
        // Look up the AdView as a resource and load a request.
        adView = (AdView) this.findViewById(R.id.adView);
        // adView must be found in the content view before loadBannerAd dereferences it.
        loadBannerAd();
        
        // Prepare an interstitial ad in the background so that it will be ready to be shown when we need it.
        loadInterstitialAd();
        
        mContext= this;
        
		InitData();
		
		InitUI();
		
        // The bitmap cache is set up before the grids exist, so readBitMap and BitmapWorkerTask
        // can use it.
        BitmapCacheLru.initBitmapCache(getApplicationContext());
		
		InitOp(savedInstanceState);
		
		// First-visit tutorial. The flag is cleared in memory and 0 is committed under
		// NeverEnteredEditorActivity2, so later launches can read that the overlay was shown. A
		// tap on the overlay hides it.
		if(BasicData.isNeverEnterEditorActivity2)
		{
	        relativelayoutDoubleUserLearn = (RelativeLayout)findViewById(R.id.relativelayout_double_userlearn);
	        relativelayoutDoubleUserLearn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					relativelayoutDoubleUserLearn.setVisibility(View.GONE);
				}
	        });
	        relativelayoutDoubleUserLearn.setVisibility(View.VISIBLE);
	        
	        BasicData.isNeverEnterEditorActivity2 = false;
	        editor.putInt("NeverEnteredEditorActivity2", 0);  
	        editor.commit();
		}
    }
    
    /**
     * Sizes the preview, the operation area and the tutorial panel from InitDevice's dp values. It
     * wires the buttons and the settings panel, then builds the WebView and loads the page.
     */
    @SuppressLint("JavascriptInterface")
    public void InitUI()
    {
        relativelayoutBg = (RelativeLayout)findViewById(R.id.relativelayout_bg);
        relativelayoutOp = (RelativeLayout)findViewById(R.id.relativelayout_op);
    	relativelayoutWebview = (RelativeLayout)findViewById(R.id.relativelayout_webview);
    	relativelayoutLoading = (RelativeLayout)findViewById(R.id.relativelayout_myoface_loading);
    	relativelayoutET = (RelativeLayout)findViewById(R.id.relativelayout_edittext);
    	relativelayoutET.setOnClickListener(this);
    	
        // The preview background and the WebView container both take heightdp_show converted to
        // pixels, so the two overlap exactly.
        RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams) relativelayoutBg.getLayoutParams();
        layoutParams0.height = dip2px(this,heightdp_show);
        layoutParams0.width = LayoutParams.FILL_PARENT;
        relativelayoutBg.setLayoutParams(layoutParams0);
        
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relativelayoutOp.getLayoutParams();
        layoutParams1.height = dip2px(this,heightdp_op);
        layoutParams1.width = LayoutParams.FILL_PARENT;
        relativelayoutOp.setLayoutParams(layoutParams1);
        
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) relativelayoutWebview.getLayoutParams();
        layoutParams2.height = dip2px(this,heightdp_show);
        layoutParams2.width = LayoutParams.FILL_PARENT;
        relativelayoutWebview.setLayoutParams(layoutParams2);

    	RelativeLayout relativelayout_double_userlearn2 = (RelativeLayout)findViewById(R.id.relativelayout_double_userlearn2);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) relativelayout_double_userlearn2.getLayoutParams();
        // The tutorial panel is 50 dp taller than the operation area.
        layoutParams3.height = dip2px(this,heightdp_op + 50);
        layoutParams3.width = LayoutParams.FILL_PARENT;
        relativelayout_double_userlearn2.setLayoutParams(layoutParams3);

        btnSave = (Button)findViewById(R.id.btnSave);
        btnBackIndex = (TextView)findViewById(R.id.btnBackIndex);
        btnShare = (Button)findViewById(R.id.btnShare);
        btnSettings = (Button)findViewById(R.id.btnSettings);
        btnSave.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnBackIndex.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        
        btnSendQipao = (Button)findViewById(R.id.btn_qipao);
        btnSendQipao.setOnClickListener(this);
        mEditTextQipao = (EditText)findViewById(R.id.et_qipao);
        
        // The panel starts hidden. Taps on its backdrop, on close and on each settings button hide
        // it again in onClick.
        mViewSettings = findViewById(R.id.relativelayout_settings);
        mViewSettings.setOnClickListener(this);
        mViewSettings.setVisibility(View.INVISIBLE);
        mButtonSettingsHY = (Button)findViewById(R.id.button_settings_huanyuan);
        mButtonSettingsHY.setOnClickListener(this);
        mButtonSettingsSoundS = (Button)findViewById(R.id.button_settings_soundswitch);
        mButtonSettingsSoundS.setOnClickListener(this);
        // The sound button's picture reflects BasicData.isSoundOn at start, and onClick keeps it
        // in step when toggled.
        if(BasicData.isSoundOn)
		{
        	mButtonSettingsSoundS.setBackgroundResource(R.drawable.bt_settings_soundswitch_on);
		}
        else
        {
        	mButtonSettingsSoundS.setBackgroundResource(R.drawable.bt_settings_soundswitch_off);
		}
        mButtonSettingsCancle = (Button)findViewById(R.id.button_settings_close);
        mButtonSettingsCancle.setOnClickListener(this);
        mButtonSettingsUserlearn = (Button)findViewById(R.id.button_settings_userlearn);
        mButtonSettingsUserlearn.setOnClickListener(this);

        imageviewLoading = (ImageView)findViewById(R.id.imageview_myoface_loading);
        // The loading picture depends on the couple mode; a mode other than 0 to 2 keeps the
        // layout's default.
        if(gMode == 0)
        {
        	imageviewLoading.setBackgroundResource(R.drawable.btn_loading_bg);
        }
        else if(gMode == 1)
        {
        	imageviewLoading.setBackgroundResource(R.drawable.btn_loading_gg);
        }
        else if(gMode == 2)
        {
        	imageviewLoading.setBackgroundResource(R.drawable.btn_loading_bb);
        }
        
        // JavaScript is enabled because every edit reaches the page as a javascript: URL.
        // onPageFinished posts MSG_START_INIT_HEADEDIT, so initTwoPerson runs only once the page's
        // script exists. If any step throws, the same setup is retried once after
        // BasicData.mLoadingTimeRetry ms.
        try {
        	mWebview = (WebView) findViewById(R.id.webview);
            mWebview.getSettings().setJavaScriptEnabled(true);
            mWebview.setHorizontalScrollBarEnabled(false);
            mWebview.setVerticalScrollBarEnabled(false);
            
            mWebview.setWebChromeClient(new WebChromeClient());
            mWebview.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_START_INIT_HEADEDIT;
                    mHandler.sendMessage(message);
                }
            
            });
            
            /**
             * 无URL调用
             */
            mWebview.addJavascriptInterface(this, "headEdit2");
            
            /**
             * URL调用
             */
            mWebview.addJavascriptInterface(new JavaScriptObject(this,mHandler), "myjsobj");
            
            mWebview.loadUrl("file:///android_asset/headEdit2.html");
            
            mWebview.reload();
		} catch (Exception e) {
			e.printStackTrace();
	    	Message message = mHandler.obtainMessage();
	    	message.what = MSG_START_INIT_WEBVIEW_ERR;
	        mHandler.sendMessageDelayed(message, BasicData.mLoadingTimeRetry);
		}
        
    }
    
	/**
	 * Scrolls the tab strip so the tab at position is centred. Any scroll still pending is
	 * cancelled first, so fast paging only honours the last page. position must be a valid tab
	 * index, or the posted runnable fails on a null view.
	 */
	private void animateToTab(int position)
    {
        // The tab view is read now, while the runnable runs later, after layout, when its left
        // edge and width are known.
        final View tabView = mTabWidget.getChildAt(position);
        if (mTabSelector != null){
        	mHorizontalScrollView.removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable(){
	      	  public void run(){
	      		  // Centres the tab: for a tab at left 900 px and 200 px wide in a 1000 px strip,
	      		  // it scrolls to 900 - (1000 - 200) / 2 = 500.
	      		  mHorizontalScrollView.smoothScrollTo(tabView.getLeft()-(mHorizontalScrollView.getWidth()-tabView.getWidth())/2, 0);
	      		  mTabSelector = null;
	      	  }
	    };
        mHorizontalScrollView.post(mTabSelector);
    }
	
    /**
     * Returns the type followed by the current millisecond count, or just the count when type is
     * null. Two calls within the same millisecond give equal strings.
     */
    private String buildTransaction(String type){
        if (type == null)
          return String.valueOf(System.currentTimeMillis());
        return type + System.currentTimeMillis();
      }
    
    /**
     * Returns a new ARGB_8888 bitmap the size of the background, with the foreground drawn at the
     * left edge and aligned to the bottom. With a 300x400 background and a 300x100 foreground, the
     * foreground starts at y = 300. A null background returns null, and a null foreground throws.
     */
    private Bitmap combineBitmap(Bitmap background, Bitmap foreground){
        if (background == null){
          return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();

        Bitmap newmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newmap);
        
        canvas.drawBitmap(background, 0.0F, 0.0F, null);
        canvas.drawBitmap(foreground, 0.0F, bgHeight - fgHeight, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return newmap;
      }
    
    /**
     * For the two colour tabs, returns the colour string resource named by the thumbnail id, from
     * its fourth character on. Any other tab, or a position other than 0 or 1, yields an empty
     * string.
     */
    private String getColorParam(int position,int index,int indexnum)
    {
        if(position == 0)
        {
        	if((index == mBasicDataApplication.INDEX_HAIRCOLOR)||(index == mBasicDataApplication.INDEX_SKINCOLOR))
        	{
        		return getResources().getString(listAllTypeElemShow.get(index).get(indexnum)).substring(3);
        	}
        }
        if(position == 1)
        {
        	if((index == mBasicDataApplication.INDEX_HAIRCOLOR)||(index == mBasicDataApplication.INDEX_SKINCOLOR))
        	{
        		return getResources().getString(listAllTypeElemShow2.get(index).get(indexnum)).substring(3);
        	}
        }
        
        return "";
    }
    		
    /**
     * Builds one character's JSON from the shared pick arrays, in the key layout that
     * setIndexNumAndColorByPerson2 and getIndexPos2 read: each part is {id, x: 0, y: 0}, hair and
     * face also carry colour, and background has only an id. sexual is 1 - getSexual, so mode 0
     * gives 1 for character 0 and 0 for character 1. A position other than 0 or 1 yields an empty
     * object, and any exception yields null.
     */
    private JSONObject getParamV2(int position)
    {
    	JSONObject obj = null;
    	
    	try
    	{
	        obj = new JSONObject();  
	        if(position == 0)
	        {
		        JSONObject objSexual = new JSONObject();  
		        objSexual.put("id", 1 - getSexual(gMode, position));
		        JSONObject objHair = new JSONObject();  
		        objHair.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_HAIR]);
		        objHair.put("color", mBasicDataApplication.itemIndexsColor2[gMode][position][mBasicDataApplication.INDEX_HAIRCOLOR]);
		        objHair.put("x", 0);  
		        objHair.put("y", 0);  
		        JSONObject objFace = new JSONObject();  
		        objFace.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_FACE]);
		        objFace.put("color", mBasicDataApplication.itemIndexsColor2[gMode][position][mBasicDataApplication.INDEX_SKINCOLOR]);
		        objFace.put("x", 0);  
		        objFace.put("y", 0);
		        JSONObject objMouth = new JSONObject();
		        objMouth.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_MOUSE]);
		        objMouth.put("x", 0);  
		        objMouth.put("y", 0);
		        JSONObject objEye = new JSONObject();  
		        objEye.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_EYE]);
		        objEye.put("x", 0);  
		        objEye.put("y", 0);  
		        JSONObject objEyeBrow = new JSONObject();  
		        objEyeBrow.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_EYEBROWS]);
		        objEyeBrow.put("x", 0);
		        objEyeBrow.put("y", 0);
		        JSONObject objHat = new JSONObject();  
		        objHat.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_HAT]);
		        objHat.put("x", 0);  
		        objHat.put("y", 0);  
		        JSONObject objHobby = new JSONObject();  
		        objHobby.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_LIKE]);
		        objHobby.put("x", 0);  
		        objHobby.put("y", 0);  
		        JSONObject objCloth = new JSONObject();  
		        objCloth.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_CLOTHES]);
		        objCloth.put("x", 0);  
		        objCloth.put("y", 0);  
		        JSONObject objBubble = new JSONObject();  
		        //自定义气泡(-1)按模式换成默认气泡ID
		        int tmpBubbleId = mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_QIPAO];
		        // Each mode has its own fixed default id, so the page is never sent -1.
		        if(tmpBubbleId == -1)
		        {
			        if(gMode == 0)
			        {
			        	tmpBubbleId = 50024;
			        }
			        if(gMode == 1)
			        {
			        	tmpBubbleId = 50026;
			        }
			        if(gMode == 2)
			        {
			        	tmpBubbleId = 50025;
			        }
		        }
		        objBubble.put("id", tmpBubbleId);
		        objBubble.put("x", 0);  
		        objBubble.put("y", 0);  
		        JSONObject objFeature = new JSONObject();  
		        objFeature.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_FEATURE]);
		        objFeature.put("x", 0);  
		        objFeature.put("y", 0);
		        JSONObject objGlass = new JSONObject();  
		        objGlass.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_GLASS]);
		        objGlass.put("x", 0);  
		        objGlass.put("y", 0);
		        JSONObject objExp = new JSONObject();  
		        objExp.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_EXP]);
		        objExp.put("x", 0);  
		        objExp.put("y", 0);
		        JSONObject objNose = new JSONObject();
		        objNose.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_NOSE]);
		        objNose.put("x", 0);  
		        objNose.put("y", 0);
		        JSONObject objBackground = new JSONObject();
		        objBackground.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_BLACKGROUD]);
		        
		        obj.put("sexual", objSexual);
		        obj.put("hair", objHair);
		        obj.put("face", objFace);
		        obj.put("mouth", objMouth);
		        obj.put("eye", objEye);
		        obj.put("eyebrow", objEyeBrow);
		        obj.put("hat", objHat);
		        obj.put("hobby", objHobby);
		        obj.put("cloth", objCloth);
		        obj.put("feature", objFeature);
		        obj.put("glass", objGlass);
		        obj.put("express", objExp);
		        obj.put("nose", objNose);
		        // position is 0 in this branch, so background and bdBubble are always included.
		        if(position == 0)
		        {
		        	obj.put("background", objBackground);
			        obj.put("bdBubble", objBubble);
		        }
	        }
	        else
	        {
	        	if(position == 1)
		        {
			        JSONObject objSexual = new JSONObject();  
			        objSexual.put("id", 1 - getSexual(gMode, position));
			        JSONObject objHair = new JSONObject();  
			        objHair.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_HAIR]);
			        objHair.put("color", mBasicDataApplication.itemIndexsColor2[gMode][position][mBasicDataApplication.INDEX_HAIRCOLOR]);
			        objHair.put("x", 0);  
			        objHair.put("y", 0);  
			        JSONObject objFace = new JSONObject();  
			        objFace.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_FACE]);
			        objFace.put("color", mBasicDataApplication.itemIndexsColor2[gMode][position][mBasicDataApplication.INDEX_SKINCOLOR]);
			        objFace.put("x", 0);  
			        objFace.put("y", 0);
			        JSONObject objMouth = new JSONObject();
			        objMouth.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_MOUSE]);
			        objMouth.put("x", 0);  
			        objMouth.put("y", 0);
			        JSONObject objEye = new JSONObject();  
			        objEye.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_EYE]);
			        objEye.put("x", 0);  
			        objEye.put("y", 0);  
			        JSONObject objEyeBrow = new JSONObject();  
			        objEyeBrow.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_EYEBROWS]);
			        objEyeBrow.put("x", 0);
			        objEyeBrow.put("y", 0);
			        JSONObject objHat = new JSONObject();  
			        objHat.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_HAT]);
			        objHat.put("x", 0);  
			        objHat.put("y", 0);  
			        JSONObject objHobby = new JSONObject();  
			        objHobby.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_LIKE]);
			        objHobby.put("x", 0);  
			        objHobby.put("y", 0);  
			        JSONObject objCloth = new JSONObject();  
			        objCloth.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_CLOTHES]);
			        objCloth.put("x", 0);  
			        objCloth.put("y", 0);  
			        JSONObject objFeature = new JSONObject();  
			        objFeature.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_FEATURE]);
			        objFeature.put("x", 0);  
			        objFeature.put("y", 0);
			        JSONObject objBubble = new JSONObject();  
			        //自定义气泡(-1)按模式换成默认气泡ID
			        int tmpBubbleId = mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_QIPAO];
			        if(tmpBubbleId == -1)
			        {
				        if(gMode == 0)
				        {
				        	tmpBubbleId = 50024;
				        }
				        if(gMode == 1)
				        {
				        	tmpBubbleId = 50026;
				        }
				        if(gMode == 2)
				        {
				        	tmpBubbleId = 50025;
				        }
			        }
			        objBubble.put("id", tmpBubbleId);
			        objBubble.put("x", 0);  
			        objBubble.put("y", 0);  
			        JSONObject objGlass = new JSONObject();  
			        objGlass.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_GLASS]);
			        objGlass.put("x", 0);  
			        objGlass.put("y", 0);
			        JSONObject objExp = new JSONObject();  
			        objExp.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_EXP]);
			        objExp.put("x", 0);  
			        objExp.put("y", 0);
			        JSONObject objNose = new JSONObject();
			        objNose.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_NOSE]);
			        objNose.put("x", 0);  
			        objNose.put("y", 0);
			        JSONObject objBackground = new JSONObject();
			        objBackground.put("id", mBasicDataApplication.itemIndexsNum2[gMode][position][mBasicDataApplication.INDEX_BLACKGROUD]);
			        
			        obj.put("sexual", objSexual);
			        obj.put("hair", objHair);
			        obj.put("face", objFace);
			        obj.put("mouth", objMouth);
			        obj.put("eye", objEye);
			        obj.put("eyebrow", objEyeBrow);
			        obj.put("hat", objHat);
			        obj.put("hobby", objHobby);
			        obj.put("cloth", objCloth);
			        obj.put("feature", objFeature);
			        obj.put("glass", objGlass);
			        obj.put("express", objExp);
			        obj.put("nose", objNose);
			        obj.put("background", objBackground);
			        obj.put("bdBubble", objBubble);
		        }
	        }
    	}
    	catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    	
        return obj;
    }
    
    /**
     * Fixed table, 1 for a girl and 0 for a boy: mode 0 gives 0 for position 0 and 1 for position
     * 1. Mode 1 gives 1 for both positions, and mode 2 gives 0 for both.
     */
    private int getSexual(int mode,int position)
    {
    	int sexual = 0;
    	
    	if(mode == 0)
    	{
    		if(position == 1)
    		{
    			sexual = 1;
    		}
    	}
    	else if(mode == 1)
    	{
    		sexual = 1;
    	}
    	
    	return sexual;
    }
    
    /**
     * Builds the page call "name(param)" for one grid item: the name comes from the part's string
     * resource and the parameter from the character's id list. Example: if the resource text is F
     * and list entry 2 holds 7, character 0 gets F(7) and character 1 gets FB(7). Bubble positions
     * 0 and 1 call the clean or change functions with 1 or 2 instead.
     */
    private String getJSFunParam(int position,int index,int indexnum)
    {
        String str = "";
        
        //分0,1两套人物进行
        if(position == 0)
        {
        	// Character 0's functions use the resource name as is; only the bubble positions 0 and
        	// 1 swap in the A-suffixed names below.
        	String funName = getResources().getString(mBasicDataApplication.ALL_PART_JSFUN2[index]);
        	if(index == mBasicDataApplication.INDEX_QIPAO)
        	{
            	if(indexnum == 0)
            	{
            		funName = "cleanBubbleTextA";
            	}
            	else if(indexnum == 1)
            	{
            		funName = "bubbleChangeA";
            	}
        	}
        	String param = listAllTypeElemIndex.get(index).get(indexnum).toString();
        	if((index == mBasicDataApplication.INDEX_HAIRCOLOR)||(index == mBasicDataApplication.INDEX_SKINCOLOR))
        	{
        		// Colour tabs pass a quoted CSS-style string, '#' plus the colour resource from
        		// its fourth character on, instead of a numeric id.
        		param = "'#"+getResources().getString(listAllTypeElemShow.get(index).get(indexnum)).substring(3)+"'";
        	}
        	else if(index == mBasicDataApplication.INDEX_QIPAO)
        	{
            	if(indexnum == 0)
            	{
            		param = "1";
            	}
            	else if(indexnum == 1)
            	{
            		param = "2";
            	}
        	}
        	str = funName+"("+param+")";
        }
        else
        {
        	String funName = getResources().getString(mBasicDataApplication.ALL_PART_JSFUN2[index]);
        	if(index == mBasicDataApplication.INDEX_QIPAO)
        	{
            	if(indexnum == 0)
            	{
            		funName = "cleanBubbleTextB";
            	}
            	else if(indexnum == 1)
            	{
            		funName = "bubbleChangeB";
            	}
        	}
        	// Character 1's functions carry a B suffix for every part except bubble and
        	// background. Bubble positions 0 and 1 already use B names, and background is shared.
        	if((index != mBasicDataApplication.INDEX_QIPAO)&&(index != mBasicDataApplication.INDEX_BLACKGROUD))
        	{
        		funName += "B"; 
        	}
        	String param = listAllTypeElemIndex2.get(index).get(indexnum).toString();
        	if((index == mBasicDataApplication.INDEX_HAIRCOLOR)||(index == mBasicDataApplication.INDEX_SKINCOLOR))
        	{
        		param = "'#"+getResources().getString(listAllTypeElemShow2.get(index).get(indexnum)).substring(3)+"'";
        	}
        	else if(index == mBasicDataApplication.INDEX_QIPAO)
        	{
            	if(indexnum == 0)
            	{
            		param = "1";
            	}
            	else if(indexnum == 1)
            	{
            		param = "2";
            	}
        	}
        	str = funName+"("+param+")";
        }
        
        return str;
    }
    
    private String getJsFun(int position,int index)
    {
        // Same naming rule as getJSFunParam, without the parameter: character 1 gets a B suffix
        // except for bubble and background.
        String funName = getResources().getString(mBasicDataApplication.ALL_PART_JSFUN2[index]);
    	if(position == 1)
        {
        	if((index != mBasicDataApplication.INDEX_QIPAO)&&(index != mBasicDataApplication.INDEX_BLACKGROUD))
        	{
        		funName += "B"; 
        	}
        }
        return funName;
    }
    
    // Escapes text for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String s)
    {
        // Backslashes are doubled first, so the backslashes added in front of quotes are not
        // doubled again; it's becomes it\'s. A null input returns null, which string concatenation
        // later turns into null.
        if(s == null) return null;
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
    
    /**
     * Returns true only for a non-null context whose active network reports available. With no
     * active network, or a null context, the answer is false.
     */
    public boolean CheckisNetworkConnected(Context context) 
    {
        if (context != null) 
        {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) 
            {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    
    /**
     * Turns one character's JSON back into grid positions through the application's id-to-position
     * maps, in a new array of LAST_INDEX + 1 slots. Each looked-up id must be a key of its map,
     * because the Integer result is unboxed. Slots with no lookup, such as the transformation
     * slot, stay 0. All writes to the array come after all reads, so a JSONException returns it
     * all zeros.
     */
    int[] getIndexPos2(JSONObject jsonobj)
    {
        int[] indexPos = new int[mBasicDataApplication.LAST_INDEX + 1];
        int iTmpSexual;
        int iTmpHair;
        String iTmpHairColor;
        int iTmpFace;
        String iTmpFaceColor;
        
        int iTmpEyeBrows;
        int iTmpEye;
        int iTmpMouth;
        int iTmpNose;
        int iTmpFeature;
        
        int iTmpGlass;
        int iTmpCloth;
        
        int iTmpHat;
        int iTmpBackground;
        int iTmpHobby;

        int iTmpBubble;
        int iTmpExp;
        
        int iTmpHairPos = 0;
        int iTmpHairColorPos = 0;
        int iTmpFacePos = 0;
        int iTmpFaceColorPos = 0;

        int iTmpEyeBrowsPos = 0;
        int iTmpEyePos = 0;
        int iTmpMouthPos = 0;
        int iTmpNosePos = 0;
        int iTmpFeaturePos = 0;

        int iTmpHatPos = 0;
        int iTmpBackgroundPos = 0;
        int iTmpHobbyPos = 0;
        int iTmpCloPos = 0;
        int iTmpBubblePos = 0;

        int iTmpGlassPos = 0;
        int iTmpExpPos = 0;
        
		try {
	        iTmpSexual = jsonobj.getJSONObject("sexual").getInt("id");
	        iTmpHair = jsonobj.getJSONObject("hair").getInt("id");
	        iTmpHairColor = jsonobj.getJSONObject("hair").getString("color");
	        iTmpFace = jsonobj.getJSONObject("face").getInt("id");
	        iTmpFaceColor = jsonobj.getJSONObject("face").getString("color");

	        iTmpMouth = jsonobj.getJSONObject("mouth").getInt("id");
	        iTmpEye = jsonobj.getJSONObject("eye").getInt("id");
	        iTmpEyeBrows = jsonobj.getJSONObject("eyebrow").getInt("id");
	        iTmpHat = jsonobj.getJSONObject("hat").getInt("id");
	        iTmpBackground = jsonobj.getJSONObject("background").getInt("id");
	        iTmpHobby = jsonobj.getJSONObject("hobby").getInt("id");
	        iTmpCloth = jsonobj.getJSONObject("cloth").getInt("id");
	        iTmpBubble = jsonobj.getJSONObject("bdBubble").getInt("id");
	        iTmpFeature = jsonobj.getJSONObject("feature").getInt("id");
	        iTmpGlass = jsonobj.getJSONObject("glass").getInt("id");
	        iTmpExp = jsonobj.getJSONObject("express").getInt("id");
	        iTmpNose = jsonobj.getJSONObject("nose").getInt("id");

			iTmpHairColorPos = mBasicDataApplication.get_HAIRCOLOR_PIC_SHOW_POS().get(iTmpHairColor);
			iTmpFacePos = mBasicDataApplication.get_FACE_PIC_INDEX_POS().get(iTmpFace);
			iTmpFaceColorPos = mBasicDataApplication.get_SKINCOLOR_PIC_SHOW_POS().get(iTmpFaceColor);
			iTmpMouthPos = mBasicDataApplication.get_MOUSE_PIC_INDEX_POS().get(iTmpMouth);
			iTmpEyePos = mBasicDataApplication.get_EYE_PIC_INDEX_POS().get(iTmpEye);
			iTmpEyeBrowsPos = mBasicDataApplication.get_EYEBROWS_PIC_INDEX_POS().get(iTmpEyeBrows);
			iTmpHatPos = mBasicDataApplication.get_HAT_PIC_INDEX_POS().get(iTmpHat);
            iTmpBackgroundPos = mBasicDataApplication.get_BG_PIC_INDEX_POS().get(iTmpBackground);
            iTmpHobbyPos = mBasicDataApplication.get_LIKE_PIC_INDEX_POS().get(iTmpHobby);
			iTmpBubblePos = mBasicDataApplication.get_QIPAO_PIC_INDEX2_POS().get(iTmpBubble);
			iTmpFeaturePos = mBasicDataApplication.get_FEATURE_PIC_INDEX_POS().get(iTmpFeature);
			iTmpGlassPos = mBasicDataApplication.get_GLASS_PIC_INDEX_POS().get(iTmpGlass);
			iTmpExpPos = mBasicDataApplication.get_EXP_PIC_INDEX_POS().get(iTmpExp);
			iTmpNosePos = mBasicDataApplication.get_NOSE_PIC_INDEX_POS().get(iTmpNose);
			
	        // A sexual id of 1 selects the man hair and clothes maps and 0 selects the female
	        // ones. Any other value leaves both positions at 0.
	        if(iTmpSexual == 1)
	        {
				iTmpHairPos = mBasicDataApplication.get_HAIR_MAN_PIC_INDEX_POS().get(iTmpHair);
				iTmpCloPos = mBasicDataApplication.get_CLOTHES_MAN_PIC_INDEX_POS().get(iTmpCloth);
	        }
	        if(iTmpSexual == 0)
	        {
				iTmpHairPos = mBasicDataApplication.get_HAIR_FEMALE_PIC_INDEX_POS().get(iTmpHair);
				iTmpCloPos = mBasicDataApplication.get_CLOTHES_FEMALE_PIC_INDEX_POS().get(iTmpCloth);
	        }
	        
	        indexPos[mBasicDataApplication.INDEX_HAIR] = iTmpHairPos;
	        indexPos[mBasicDataApplication.INDEX_HAIRCOLOR] = iTmpHairColorPos;
	        indexPos[mBasicDataApplication.INDEX_FACE] = iTmpFacePos;
	        indexPos[mBasicDataApplication.INDEX_SKINCOLOR] = iTmpFaceColorPos;

	        indexPos[mBasicDataApplication.INDEX_EYEBROWS] = iTmpEyeBrowsPos;
	        indexPos[mBasicDataApplication.INDEX_EYE] = iTmpEyePos;
	        indexPos[mBasicDataApplication.INDEX_MOUSE] = iTmpMouthPos;
	        indexPos[mBasicDataApplication.INDEX_NOSE] = iTmpNosePos;
	        indexPos[mBasicDataApplication.INDEX_FEATURE] = iTmpFeaturePos;
	        
	        indexPos[mBasicDataApplication.INDEX_GLASS] = iTmpGlassPos;
	        indexPos[mBasicDataApplication.INDEX_CLOTHES] = iTmpCloPos;
	        
	        indexPos[mBasicDataApplication.INDEX_HAT] = iTmpHatPos;
	        indexPos[mBasicDataApplication.INDEX_LIKE] = iTmpHobbyPos;
	        indexPos[mBasicDataApplication.INDEX_BLACKGROUD] = iTmpBackgroundPos;
	        indexPos[mBasicDataApplication.INDEX_EXP] = iTmpExpPos;
	        indexPos[mBasicDataApplication.INDEX_QIPAO] = iTmpBubblePos;
	        
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return indexPos;
    }
    
	/**
	 * Builds, per part tab, a three-column grid for each character; each grid's click handler
	 * updates the pick arrays and redraws through the page. It then sets up the tab strip with a
	 * scaled cursor, both page adapters, and listeners that keep the pager, the tabs and
	 * gCurTypeIndex in step.
	 */
	public void InitOp(Bundle savedInstanceState)
	{
		
        // One iteration per part tab. Grid i for each character is added at index i of its view
        // and adapter lists, matching tab i.
        for(int i=0;i<listAllTypeElemShow.size();i++)
        {
        	GridView gridView1 = new GridView(this);
        	gridView1.setNumColumns(3);
            gridView1.setHorizontalSpacing(1);
            gridView1.setVerticalSpacing(1);
            gridView1.setColumnWidth(0);
            gridView1.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // The selected-item highlight lives in the adapter, so it is made final for use in the
            // click handler below.
            final GridViewSimpleAdapter gridAdapter1 = new GridViewSimpleAdapter(this, listAllTypeElemShow.get(i));
            gridAdapter1.setPosition(0);
            gridAdapter1.setTypeIndex(i);
            gridView1.setAdapter(gridAdapter1);
            gridView1.setSelector(R.drawable.grid_view_item_selector_xml);
            gridView1.setOnItemClickListener(new OnItemClickListener() {

				// Character 0's grid. The handler works on gCurTypeIndex, which equals this grid's
				// tab whenever it is the page on screen.
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id){
					String url;
					// Ignores positions outside the current tab's list before any array access.
					if((position<0)||(position >= listAllTypeElemShow.get(gCurTypeIndex).size()))return;
					gridAdapter1.setSelectedItem(position);
                    
                    // Transformation tab: the picked row of BIANSHEN_PIC_INDEX_MAP overrides
                    // character 0's clothes, background, hobby and hat. Those four are then
                    // redrawn, each only when its id has a grid position.
                    if(gCurTypeIndex == mBasicDataApplication.INDEX_BIANSHEN)
                    {
                    	int iPre = mBasicDataApplication.itemIndexsNum2[gMode][gPosition][gCurTypeIndex];
                		int iAft = mBasicDataApplication.BIANSHEN_PIC_INDEX[position];

                    	mBasicDataApplication.itemIndexsNum2[gMode][gPosition][gCurTypeIndex] = iAft;                    	
                    	// Example: with the previous id 0, picking a row with a non-zero id first
                    	// saves the four current picks in BIANSHEN_INDEX_TMP2[0], then applies the
                    	// row. Later picking id 0 puts the saved four back. Switching between two
                    	// non-zero rows keeps the first saved set.
                    	if(iAft != 0)
                    	{
                    		if(iPre == 0)
                        	{
                        		mBasicDataApplication.BIANSHEN_INDEX_TMP2[0][0] = mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_CLOTHES];
                        		mBasicDataApplication.BIANSHEN_INDEX_TMP2[0][1] = mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_BLACKGROUD];
                        		mBasicDataApplication.BIANSHEN_INDEX_TMP2[0][2] = mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_LIKE];
                        		mBasicDataApplication.BIANSHEN_INDEX_TMP2[0][3] = mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_HAT];
                        	}

                    		mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_CLOTHES] = mBasicDataApplication.BIANSHEN_PIC_INDEX_MAP[position][0];
                    		mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_BLACKGROUD] = mBasicDataApplication.BIANSHEN_PIC_INDEX_MAP[position][1];
                    		mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_LIKE] = mBasicDataApplication.BIANSHEN_PIC_INDEX_MAP[position][2];
                    		mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_HAT] = mBasicDataApplication.BIANSHEN_PIC_INDEX_MAP[position][3];
                    	}
                    	else
                    	{
                    		if((iAft == 0)&&(iPre != 0))
                        	{
                        		mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_CLOTHES] = mBasicDataApplication.BIANSHEN_INDEX_TMP2[0][0];
                        		mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_BLACKGROUD] = mBasicDataApplication.BIANSHEN_INDEX_TMP2[0][1];
                        		mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_LIKE] = mBasicDataApplication.BIANSHEN_INDEX_TMP2[0][2];
                        		mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_HAT] = mBasicDataApplication.BIANSHEN_INDEX_TMP2[0][3];
                        	}
                    	}
                    	
                		// getSexual 0 means the man clothes map and 1 the female one. An id absent
                		// from the map is not redrawn.
                		int indexnum = mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_CLOTHES];
                		int iTmpSexual = getSexual(gMode,0);
                    	if(iTmpSexual == 0)
                    	{
                       		if(mBasicDataApplication.get_CLOTHES_MAN_PIC_INDEX_POS().containsKey(indexnum))
                        	{
                                url = "javascript:"+getJSFunParam(0,mBasicDataApplication.INDEX_CLOTHES,mBasicDataApplication.get_CLOTHES_MAN_PIC_INDEX_POS().get(indexnum));  
                                mWebview.loadUrl(url);
                        	}
                    	}
                    	else if(iTmpSexual == 1)
                    	{
                       		if(mBasicDataApplication.get_CLOTHES_FEMALE_PIC_INDEX_POS().containsKey(indexnum))
                        	{
                                url = "javascript:"+getJSFunParam(0,mBasicDataApplication.INDEX_CLOTHES,mBasicDataApplication.get_CLOTHES_FEMALE_PIC_INDEX_POS().get(indexnum));  
                                mWebview.loadUrl(url);
                        	}
                    	}
                        
                		indexnum = mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_BLACKGROUD];
                   		if(mBasicDataApplication.get_BG_PIC_INDEX_POS().containsKey(indexnum))
                    	{
                            url = "javascript:"+getJSFunParam(0,mBasicDataApplication.INDEX_BLACKGROUD,mBasicDataApplication.get_BG_PIC_INDEX_POS().get(indexnum));  
                            mWebview.loadUrl(url);
                    	}
                   		
                		indexnum = mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_LIKE];
                   		if(mBasicDataApplication.get_LIKE_PIC_INDEX_POS().containsKey(indexnum))
                    	{
                            url = "javascript:"+getJSFunParam(0,mBasicDataApplication.INDEX_LIKE,mBasicDataApplication.get_LIKE_PIC_INDEX_POS().get(indexnum));  
                            mWebview.loadUrl(url);
                    	}
                    	
                		indexnum = mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_HAT];
                   		if(mBasicDataApplication.get_HAT_PIC_INDEX_POS().containsKey(indexnum))
                    	{
                            url = "javascript:"+getJSFunParam(0,mBasicDataApplication.INDEX_HAT,mBasicDataApplication.get_HAT_PIC_INDEX_POS().get(indexnum));  
                            mWebview.loadUrl(url);
                    	}
                    	
                    	listGridViewAdapters.get(gCurTypeIndex).notifyDataSetChanged();
                    }
                    else
                    {
                        // A colour entry whose value is select opens the picker and returns before
                        // any pick or page call. Other colour entries store the colour string, not
                        // an id.
                        if(gCurTypeIndex == mBasicDataApplication.INDEX_HAIRCOLOR)
                        {
                        	if(mBasicDataApplication.HAIRCOLOR_PIC_SHOW_VALUE[position].equals("select"))
                        	{
                        		ShowColorPickerDialog2();
                        		return;
                        	}
                        	else
                        	{
                                mBasicDataApplication.itemIndexsColor2[gMode][0][gCurTypeIndex] = mBasicDataApplication.HAIRCOLOR_PIC_SHOW_VALUE[position];
                        	}
                        }
                    	else if(gCurTypeIndex == mBasicDataApplication.INDEX_SKINCOLOR)
                    	{
                        	if(mBasicDataApplication.SKINCOLOR_PIC_SHOW_VALUE[position].equals("select"))
                        	{
                        		ShowColorPickerDialog2();
                        		return;
                        	}
                        	else
                        	{
                                mBasicDataApplication.itemIndexsColor2[gMode][0][gCurTypeIndex] = mBasicDataApplication.SKINCOLOR_PIC_SHOW_VALUE[position];
                        	}
                    	}
                    	else
                    	{
                       	    // Non-colour tabs store the item id at the clicked position.
                       	    mBasicDataApplication.itemIndexsNum2[gMode][0][gCurTypeIndex] = listAllTypeElemIndex.get(gCurTypeIndex).get(position);
                    	}
                        // Background is written for both characters, since the page shows one
                        // shared background.
                        if(gCurTypeIndex == mBasicDataApplication.INDEX_BLACKGROUD)
                        {
                       	    mBasicDataApplication.itemIndexsNum2[gMode][0][gCurTypeIndex] = listAllTypeElemIndex.get(gCurTypeIndex).get(position);
                       	    mBasicDataApplication.itemIndexsNum2[gMode][1][gCurTypeIndex] = listAllTypeElemIndex.get(gCurTypeIndex).get(position);
                        }
                        
						// Custom bubble (-1) for character 0: character 1's bubble becomes -1 if
						// it already has text, else 0. A preset bubble is set for both characters.
						if(gCurTypeIndex == mBasicDataApplication.INDEX_QIPAO)
						{
							int indexnum = listAllTypeElemIndex.get(gCurTypeIndex).get(position);
							if(indexnum == -1)
							{
								if("".equals(strEditQipao2))
								{
									mBasicDataApplication.itemIndexsNum2[gMode][1][gCurTypeIndex] = 0;
								}
								else
								{
									mBasicDataApplication.itemIndexsNum2[gMode][1][gCurTypeIndex] = -1;
								}
							}
							if(indexnum != -1)
							{
								//气泡选择自定义一致
								 mBasicDataApplication.itemIndexsNum2[gMode][0][gCurTypeIndex] = indexnum;
								 mBasicDataApplication.itemIndexsNum2[gMode][1][gCurTypeIndex] = indexnum;
							}
						}
                       	listGridViewAdapters.get(gCurTypeIndex).notifyDataSetChanged();
                       	
                       	// Changing eyes, eyebrows, mouth or nose resets character 0's expression
                       	// to id 0, and redraws it when id 0 has a grid position.
                       	if(gCurTypeIndex == mBasicDataApplication.INDEX_EYE || gCurTypeIndex == mBasicDataApplication.INDEX_EYEBROWS || gCurTypeIndex == mBasicDataApplication.INDEX_MOUSE ||gCurTypeIndex == mBasicDataApplication.INDEX_NOSE)
                        {
                       		mBasicDataApplication.itemIndexsNum2[gMode][0][mBasicDataApplication.INDEX_EXP] = 0;
                            if(mBasicDataApplication.get_EXP_PIC_INDEX_POS().containsKey(0))
                        	{
                                url = "javascript:"+getJSFunParam(0,mBasicDataApplication.INDEX_EXP,mBasicDataApplication.get_EXP_PIC_INDEX_POS().get(0));  
                                mWebview.loadUrl(url);
                        	}
                        }
                        
						// The text panel and soft keyboard appear only for the custom bubble. Any
						// other bubble hides both.
						if(gCurTypeIndex == mBasicDataApplication.INDEX_QIPAO)
						{
							if(listAllTypeElemIndex.get(gCurTypeIndex).get(position) == -1)
							{
								 relativelayoutET.setVisibility(View.VISIBLE);
								 mEditTextQipao.setFocusable(true);
								 mEditTextQipao.setFocusableInTouchMode(true);
								 mEditTextQipao.requestFocus();
								 mEditTextQipao.setText("");
								 InputMethodManager inputManager = (InputMethodManager)mEditTextQipao.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								 inputManager.showSoftInput(mEditTextQipao, 0);
							}
							else
							{
								relativelayoutET.setVisibility(View.INVISIBLE);
								((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(mEditTextQipao.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
							}
						}

                        // The main page call for the click. For bubble positions 0 and 1 this is
                        // the clean or change call rather than an id.
                        url = "javascript:"+getJSFunParam(0,gCurTypeIndex,position);  
                        mWebview.loadUrl(url);
                        
						Log.e(LOG_TAG, "url:" + url);
                        
						if(gCurTypeIndex == mBasicDataApplication.INDEX_QIPAO)
						{
							if(listAllTypeElemIndex.get(gCurTypeIndex).get(position) == -1)
							{
	                            // After a custom bubble the stored text is sent again. Character
	                            // 1's custom bubble and text are restored only when it has text of
	                            // its own.
	                            url = "javascript:bubbleEditA('"+escapeJsString(strEditQipao)+"')";  
	                            mWebview.loadUrl(url);
	                            Log.e(LOG_TAG, "url:" + url);
								if(!"".equals(strEditQipao2))
								{
						            url = "javascript:"+getJSFunParam(1,gCurTypeIndex,position);  
						            mWebview.loadUrl(url);
									Log.e(LOG_TAG, "url:" + url);
		                            url = "javascript:bubbleEditB('"+escapeJsString(strEditQipao2)+"')";  
		                            mWebview.loadUrl(url);
		                            Log.e(LOG_TAG, "url:" + url);
								}
							}
						}
					}
				}
			});
            
            gridView1.setVerticalScrollBarEnabled(true);
            gridView1.setBackgroundResource(R.color.gridview_background_blue);  

            listGridViews.add(gridView1);
            listGridViewAdapters.add(gridAdapter1);

            // Character 1's grid, built the same way, with adapter position 1 and the second
            // thumbnail list.
            GridView gridView2 = new GridView(this);
            gridView2.setNumColumns(3);
            gridView2.setHorizontalSpacing(1);
            gridView2.setVerticalSpacing(1);
            gridView2.setColumnWidth(0);
            gridView2.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            final GridViewSimpleAdapter gridAdapter2 = new GridViewSimpleAdapter(this, listAllTypeElemShow2.get(i));
            gridAdapter2.setPosition(1);
            gridAdapter2.setTypeIndex(i);
            gridView2.setAdapter(gridAdapter2);
            gridView2.setSelector(R.drawable.grid_view_item_selector_xml);
            gridView2.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id){
					String url;
                    gridAdapter2.setSelectedItem(position);
					if((position<0)||(position >= listAllTypeElemShow2.get(gCurTypeIndex).size()))return;
                    
                    // Transformation for character 1: the four picks are saved only on a move from
                    // 0 to a non-zero id, and restored on a move from non-zero to 0. Clothes,
                    // hobby and hat are redrawn. The handler then carries on into the general code
                    // below.
                    if(gCurTypeIndex == mBasicDataApplication.INDEX_BIANSHEN)
                    {
                    	int iPre = mBasicDataApplication.itemIndexsNum2[gMode][1][gCurTypeIndex];
                		int iAft = mBasicDataApplication.BIANSHEN_PIC_INDEX[position];
                    	
        		        mBasicDataApplication.itemIndexsNum2[gMode][1][gCurTypeIndex] = iAft;
                    	if((iAft != 0)&&(iPre == 0))
                    	{
                    		mBasicDataApplication.BIANSHEN_INDEX_TMP2[1][0] = mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_CLOTHES];
                    		mBasicDataApplication.BIANSHEN_INDEX_TMP2[1][1] = mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_BLACKGROUD];
                    		mBasicDataApplication.BIANSHEN_INDEX_TMP2[1][2] = mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_LIKE];
                    		mBasicDataApplication.BIANSHEN_INDEX_TMP2[1][3] = mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_HAT];
                    	}
                		// The map row is applied only when a transformation is picked; returning to 0
                		// puts back the four saved picks.
                		if(iAft != 0)
                		{
                    		mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_CLOTHES] = mBasicDataApplication.BIANSHEN_PIC_INDEX_MAP[position][0];
                    		mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_BLACKGROUD] = mBasicDataApplication.BIANSHEN_PIC_INDEX_MAP[position][1];
                    		mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_LIKE] = mBasicDataApplication.BIANSHEN_PIC_INDEX_MAP[position][2];
                    		mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_HAT] = mBasicDataApplication.BIANSHEN_PIC_INDEX_MAP[position][3];
                		}
                		if((iAft == 0)&&(iPre != 0))
                    	{
                    		mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_CLOTHES] = mBasicDataApplication.BIANSHEN_INDEX_TMP2[1][0];
                    		mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_BLACKGROUD] = mBasicDataApplication.BIANSHEN_INDEX_TMP2[1][1];
                    		mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_LIKE] = mBasicDataApplication.BIANSHEN_INDEX_TMP2[1][2];
                    		mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_HAT] = mBasicDataApplication.BIANSHEN_INDEX_TMP2[1][3];
                    	}

        			    int indexnum = mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_CLOTHES];
            			int iTmpSexual = getSexual(gMode,1);
                    	// For character 1, getSexual 1 selects the female clothes map and 0 the
                    	// man map.
                    	if(iTmpSexual == 1)
                    	{
                       		if(mBasicDataApplication.get_CLOTHES_FEMALE_PIC_INDEX_POS().containsKey(indexnum))
                        	{
    	                            	                        url = "javascript:"+getJSFunParam(1,mBasicDataApplication.INDEX_CLOTHES,mBasicDataApplication.get_CLOTHES_FEMALE_PIC_INDEX_POS().get(indexnum));  
    	                        mWebview.loadUrl(url);
                        	}
                    	}
                    	if(iTmpSexual == 0)
                    	{
                       		if(mBasicDataApplication.get_CLOTHES_MAN_PIC_INDEX_POS().containsKey(indexnum))
                        	{
    	                            	                        url = "javascript:"+getJSFunParam(1,mBasicDataApplication.INDEX_CLOTHES,mBasicDataApplication.get_CLOTHES_MAN_PIC_INDEX_POS().get(indexnum));  
    	                        mWebview.loadUrl(url);
                        	}
                    	}
                        
                		indexnum = mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_LIKE];
                   		if(mBasicDataApplication.get_LIKE_PIC_INDEX_POS().containsKey(indexnum))
                    	{
	                        	                        url = "javascript:"+getJSFunParam(1,mBasicDataApplication.INDEX_LIKE,mBasicDataApplication.get_LIKE_PIC_INDEX_POS().get(indexnum));  
	                        mWebview.loadUrl(url);
                    	}
                    	
                		indexnum = mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_HAT];
                   		if(mBasicDataApplication.get_HAT_PIC_INDEX_POS().containsKey(indexnum))
                    	{
	                        	                        url = "javascript:"+getJSFunParam(1,mBasicDataApplication.INDEX_HAT,mBasicDataApplication.get_HAT_PIC_INDEX_POS().get(indexnum));  
	                        mWebview.loadUrl(url);
                    	}
                    	
                    	listGridViewAdapters2.get(gCurTypeIndex).notifyDataSetChanged();
                    }

                    // Hair colour mirrors character 0's rule: select opens the picker and returns.
                    // Skin colour is skipped here and stored at the end.
                    if(gCurTypeIndex == mBasicDataApplication.INDEX_HAIRCOLOR)
                    {
                    	if(mBasicDataApplication.HAIRCOLOR_PIC_SHOW_VALUE[position].equals("select"))
                    	{
                    		ShowColorPickerDialog2();
                    		return;
                    	}
                    	else
                    	{
                       	   mBasicDataApplication.itemIndexsColor2[gMode][1][gCurTypeIndex] = mBasicDataApplication.HAIRCOLOR_PIC_SHOW_VALUE[position];
                    	}
                    }
                    else if(gCurTypeIndex != mBasicDataApplication.INDEX_SKINCOLOR)
                    {
                   	    // Stores the clicked id for every tab except the two colour tabs.
                   	    mBasicDataApplication.itemIndexsNum2[gMode][1][gCurTypeIndex] = listAllTypeElemIndex2.get(gCurTypeIndex).get(position);
                    }
                    // Background is shared by both characters.
                    if(gCurTypeIndex == mBasicDataApplication.INDEX_BLACKGROUD)
                    {
                   	    mBasicDataApplication.itemIndexsNum2[gMode][0][gCurTypeIndex] = listAllTypeElemIndex2.get(gCurTypeIndex).get(position);
                    }
                    // Only meaningful inside the bubble branch below, where it is replaced by the
                    // clicked bubble id.
                    int indexnum = mBasicDataApplication.INDEX_BLACKGROUD;
					//气泡选择自定义一致
                    if(gCurTypeIndex == mBasicDataApplication.INDEX_QIPAO)
                    {
                    	// Custom bubble for character 1: if character 0 has no text, its bubble
                    	// becomes 0; otherwise both become -1. A preset bubble changes only
                    	// character 1 here.
                    	indexnum = listAllTypeElemIndex2.get(gCurTypeIndex).get(position);
						if(indexnum == -1)
						{
							if("".equals(strEditQipao))
							{
								 mBasicDataApplication.itemIndexsNum2[gMode][0][gCurTypeIndex] = 0;
							}
							else
							{
								 mBasicDataApplication.itemIndexsNum2[gMode][0][gCurTypeIndex] = indexnum;
								 mBasicDataApplication.itemIndexsNum2[gMode][1][gCurTypeIndex] = indexnum;
							}
						}
                    }
					
       				listGridViewAdapters2.get(gCurTypeIndex).notifyDataSetChanged();
                    
                    // Same rule as for character 0: a change to eyes, eyebrows, mouth or nose
                    // resets character 1's expression to id 0.
                    if(gCurTypeIndex == mBasicDataApplication.INDEX_EYE || gCurTypeIndex == mBasicDataApplication.INDEX_EYEBROWS || gCurTypeIndex == mBasicDataApplication.INDEX_MOUSE ||gCurTypeIndex == mBasicDataApplication.INDEX_NOSE)
                    {
                   		mBasicDataApplication.itemIndexsNum2[gMode][1][mBasicDataApplication.INDEX_EXP] = 0;
                        if(mBasicDataApplication.get_EXP_PIC_INDEX_POS().containsKey(0))
                    	{
	                        	                        url = "javascript:"+getJSFunParam(1,mBasicDataApplication.INDEX_EXP,mBasicDataApplication.get_EXP_PIC_INDEX_POS().get(0));  
	                        mWebview.loadUrl(url);
                    	}
                    }
                    
					if(gCurTypeIndex == mBasicDataApplication.INDEX_QIPAO)
					{
						if(listAllTypeElemIndex2.get(gCurTypeIndex).get(position) == -1)
						{
							 relativelayoutET.setVisibility(View.VISIBLE);
							 mEditTextQipao.setFocusable(true);
							 mEditTextQipao.setFocusableInTouchMode(true);
							 mEditTextQipao.requestFocus();
							 mEditTextQipao.setText("");
							 InputMethodManager inputManager = (InputMethodManager)mEditTextQipao.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							 inputManager.showSoftInput(mEditTextQipao, 0);
						}
						else
						{
							relativelayoutET.setVisibility(View.INVISIBLE);
							((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(mEditTextQipao.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
						}
					}
					
										// Page call for character 1's pick. For a preset bubble,
										// character 1's stored text is resent right after.
										url = "javascript:"+getJSFunParam(1,gCurTypeIndex,position);  
                    mWebview.loadUrl(url);
					
					if(gCurTypeIndex == mBasicDataApplication.INDEX_QIPAO)
					{
						if(listAllTypeElemIndex2.get(gCurTypeIndex).get(position) != -1)
						{
                            url = "javascript:bubbleEditB('"+escapeJsString(strEditQipao2)+"')";  
                            mWebview.loadUrl(url);
						}
					}
					// When character 0 has bubble text, its bubble is reapplied with the same
					// position and its text resent, so both characters keep their bubbles.
					if((gCurTypeIndex == mBasicDataApplication.INDEX_QIPAO)&&(!"".equals(strEditQipao)))
					{
						url = "javascript:"+getJSFunParam(0,gCurTypeIndex,position);  
			            mWebview.loadUrl(url);
                        url = "javascript:bubbleEditA('"+escapeJsString(strEditQipao)+"')";  
                        mWebview.loadUrl(url);
					}
                    
                    // Skin colour is stored after the page call. select opens the picker without
                    // returning, and leaves the stored colour unchanged.
                    if(gCurTypeIndex == mBasicDataApplication.INDEX_SKINCOLOR)
                    {
                    	if(mBasicDataApplication.SKINCOLOR_PIC_SHOW_VALUE[position].equals("select"))
                    	{
                    		ShowColorPickerDialog2();
                    	}
                    	else
                    	{
                       		mBasicDataApplication.itemIndexsColor2[gMode][1][gCurTypeIndex] = mBasicDataApplication.SKINCOLOR_PIC_SHOW_VALUE[position];
                    	}
                    }
				}
			});
            gridView2.setVerticalScrollBarEnabled(true);
            gridView2.setBackgroundResource(R.color.gridview_background_blue);  

            listGridViews2.add(gridView2);
            listGridViewAdapters2.add(gridAdapter2);
        }
        
        //初始化TABHOST
		// Gets a reference to the tab host  
        mHorizontalScrollView = (HorizontalScrollView)findViewById(R.id.scrollview);
		mTabHost = (TabHost)findViewById(R.id.tabhost);  
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);

		mTabHost.setup(); 
		// Passing the activity manager lets the tabs use intent content.
		mTabHost.setup(manager);
		mTabWidget = mTabHost.getTabWidget();  
        
        gCursorImage = (ImageView) findViewById(R.id.tab_cursor);
		Bitmap bmpCursor = BitmapFactory.decodeResource(getResources(),  
				R.drawable.cursor);
		int bmpWidth = bmpCursor.getWidth();
		int bmpHeight = bmpCursor.getHeight();

		// The cursor and each tab are 21.7% of the screen width: 1080 px gives (int) 234.36 = 234
		// px.
		gCursorWidth = (int) (0.217 * widthPixels);
		
		Matrix matrix = new Matrix();
        
		// Stretches the cursor horizontally to the tab width and keeps its height.
		matrix.postScale(gCursorWidth*1.0f/(bmpWidth*1.0f), 1.0f);// 长和宽放大缩小的比例  
		
        Bitmap resizeBmp = Bitmap
				.createBitmap(bmpCursor, 0, 0, bmpWidth, bmpHeight,
						matrix, true);
        gCursorImage.setImageBitmap(resizeBmp);
  
        // The decoded original is recycled after the scaled copy is set on the view.
        if(bmpCursor != null && !bmpCursor.isRecycled()) 
        {  
        	bmpCursor.recycle();  
        	bmpCursor = null ;  
        }  
      
        Intent intent = new Intent(this, EmptyActivity.class);
        
        //第一个为选中状态，其余为非选中状态
        for(int i=0;i < mBasicDataApplication.ALL_PART_TABPIC2.length;i++)
        {
        	// Tab i gets the tag String.valueOf(i), which onTabChanged parses back. Only tab 0
        	// starts with its selected picture.
        	View layout = LayoutInflater.from(this)
                    .inflate(R.layout.tabwidget, null);
        	// Tabs are the cursor's width and 40 dp high, so the cursor offsets in onPageScrolled
        	// line up with tab edges.
        	layout.setLayoutParams(new RelativeLayout.LayoutParams(gCursorWidth, CreatorDoubleActivity.dip2px(CreatorDoubleActivity.this,40)));
        	ImageView ivTab = (ImageView) layout.findViewById(R.id.iv_title);
            if(i ==0)
            {
            	ivTab.setBackgroundResource(mBasicDataApplication.ALL_PART_TABPIC_DOWN2[i]);
            }
            else
            {
            	ivTab.setBackgroundResource(mBasicDataApplication.ALL_PART_TABPIC2[i]);
            }

	        mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(i)).setIndicator(layout).setContent(intent));  
        }
        
        // The view lists must be set before an adapter is attached, because the adapters start
        // with a null list.
        myPageAdapter.setViewList(listGridViews);  
        myPageAdapter2.setViewList(listGridViews2);  
        
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(myPageAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener()
        {
            // The old tab is reset using gCurTypeIndex before it is updated to index; reversing
            // these lines would leave two tabs marked.
            public void onPageSelected(int index)
            {
            	//设置tab
            	animateToTab(index);
	            
	            mTabWidget.getChildAt(gCurTypeIndex).findViewById(R.id.iv_title).setBackgroundResource(mBasicDataApplication.ALL_PART_TABPIC2[gCurTypeIndex]);
	            
	            mTabWidget.getChildAt(index).findViewById(R.id.iv_title).setBackgroundResource(mBasicDataApplication.ALL_PART_TABPIC_DOWN2[index]);
	            
	            gCurTypeIndex = index;
            	
	            //如果是自定义气泡，按钮保持显示，隐藏页不消失
	             if(gCurTypeIndex != mBasicDataApplication.INDEX_QIPAO)
	             {
		             // Leaving the bubble tab hides the text panel and the keyboard; on the bubble
		             // tab they stay as they are.
		             if(relativelayoutET.getVisibility() == View.VISIBLE)
					 {
				         relativelayoutET.setVisibility(View.INVISIBLE);
						((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(CreatorDoubleActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					 }
	             }

	             
	            // Pages 1, 8 and 15 show an interstitial when one is loaded.
	            if((index%7) == 1)
	            {
				displayInterstitial();
	             }
            }

            // Moves the cursor with the swipe: with a 234 px tab, position 2 and offset 0.5, it
            // sits at 468 + 117 = 585 px.
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                Matrix mtx = new Matrix();
                mtx.setTranslate(gCursorWidth * position, 0.0F);
                mtx.postTranslate(gCursorWidth * positionOffset, 0.0F);
                gCursorImage.setImageMatrix(mtx);
            }

            public void onPageScrollStateChanged(int state)
            {
            }
        });
        
		// the tabhost onchecklistener 
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {

				@Override
				public void onTabChanged(String tag) 
				{
					// Tags are the tab indices set in the tab loop. Out-of-range values are
					// ignored.
					int index = Integer.parseInt(tag);
					
					if ((index < 0)||(index >= mBasicDataApplication.ALL_PART_TABPIC2.length))return;
					mViewPager.setCurrentItem(index);
				}
		});
		
        // Setting a click listener on a tab child replaces TabHost's own tab handling, so taps
        // move the pager directly. There is one listener per tab, 0 through 16, matching the 17
        // lists built in InitData.
        mTabWidget.getChildAt(0).setOnClickListener(new OnClickListener(){  
    	        public void onClick(View v){  
    	            mViewPager.setCurrentItem(0);  
    	        }  
        }); 
        
        mTabWidget.getChildAt(1).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(1);  
	        }  
        }); 

        mTabWidget.getChildAt(2).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(2);  
	        }  
        }); 

        mTabWidget.getChildAt(3).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(3);  
	        }  
        }); 

        mTabWidget.getChildAt(4).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(4);  
	        }  
        }); 
        
        mTabWidget.getChildAt(5).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(5);  
	        }  
        }); 

        mTabWidget.getChildAt(6).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(6);  
	        }  
        }); 

        mTabWidget.getChildAt(7).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(7);  
	        }  
        }); 
        
        mTabWidget.getChildAt(8).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(8);  
	        }  
        }); 

        mTabWidget.getChildAt(9).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(9);  
	        }  
        }); 

        mTabWidget.getChildAt(10).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(10);  
	        }  
        }); 
        
        mTabWidget.getChildAt(11).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(11);  
	        }  
        }); 

        mTabWidget.getChildAt(12).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(12);  
	        }  
        }); 

        mTabWidget.getChildAt(13).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(13);  
	        }  
        }); 
        
        mTabWidget.getChildAt(14).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(14);  
	        }  
        }); 

        mTabWidget.getChildAt(15).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(15);  
	        }  
        }); 

        mTabWidget.getChildAt(16).setOnClickListener(new OnClickListener(){  
	        public void onClick(View v){  
	            mViewPager.setCurrentItem(16);  
	        }  
        }); 
	}
	
	/**
	 * Only prints a line.
	 */
	void ShowColorPickerDialog2()
	{
		 System.out.println("showColorPickerDialog2");
	}
	
	/**
	 * Forces a square layout of widthPixels on each side, then returns the view's drawing cache.
	 * The capped width and height values are computed but not passed on.
	 */
	public Bitmap convertViewToBitmap(View view) 
	{

		view.measure(MeasureSpec.makeMeasureSpec(widthPixels,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(widthPixels,
				MeasureSpec.EXACTLY));
		view.layout(0, 0, widthPixels, widthPixels);
		int width = dip2px(this, 320);
		if (width > view.getMeasuredWidth()) {
			width = view.getMeasuredWidth();
		}
		int height = width;
		if (height > view.getMeasuredHeight()) {
			height = view.getMeasuredHeight();
		}
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	
	public String getSDPath()
	  {
	    //判断sdcard是否存在
	    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	    // With storage mounted, the folder is named by appname under the external storage root.
	    // Otherwise the app's private files folder is used.
	    if (sdCardExist){
	    	File sdDir = Environment.getExternalStorageDirectory();//获取根目录
	    	return sdDir.toString()+"/"+appname;
	    }
	    else{
	      return getFilesDir().getPath();
	    }
	  }
	
	/**
	 * adView is found in onCreate; interstitial is created in loadInterstitialAd and recreated
	 * each time an ad closes.
	 */
	public AdView adView;
	public InterstitialAd interstitial;
	
	/**
	 * Grid adapter whose items are drawable resource ids. It highlights one selected position in
	 * green, and selectItem starts at 0, so the first item shows selected until a click.
	 */
	public class GridViewSimpleAdapter extends BaseAdapter{  
		Context mcontext;
        private List<Integer> list;
        
        /**
         * Character and part tab this adapter serves, set in InitOp.
         */
        int pos = 0;
        int typeindex = 0;
        int selectItem = 0;
        public GridViewSimpleAdapter(Context mcontext, List<Integer> list) {  
            this.mcontext = mcontext;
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
  
        class ViewHolder {  
            ImageView imageView;
        }
          
        @Override  
        public View getView(final int position, View convertView, ViewGroup parent) {  
            ViewHolder holder = null;  
            if (convertView == null) {  
                holder = new ViewHolder();  
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.tab_griditem, null);  
                // Each new cell takes heightdp_griditem converted to pixels. Recycled cells keep
                // their size and reuse the ImageView through the ViewHolder tag.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
        				LayoutParams.WRAP_CONTENT,CreatorDoubleActivity.dip2px(CreatorDoubleActivity.this,CreatorDoubleActivity.this.heightdp_griditem)));  

                holder.imageView = (ImageView) convertView.findViewById(R.id.itemimage);  
                  
                // 为view设置标签  
                convertView.setTag(holder);  
            } else {  
                // 取出holder  
                holder = (ViewHolder) convertView.getTag();  
            }  
              
            	
            // The list value is a drawable id, set directly as the cell image.
            holder.imageView.setImageResource(list.get(position));
      		
            if(selectItem == position)
            {
            	holder.imageView.setBackgroundResource(R.color.gridview_selected_green);
            }
            else
            {
                holder.imageView.setBackgroundResource(R.color.white);
            }
            return convertView;  
        }
        
        public void setList(List<Integer> list) {
            this.list = list;
        }
        
        public void setPosition(int position) {
            this.pos = position;
        }
        
        public void setTypeIndex(int typeindex) {
            this.typeindex = typeindex;
        }

        /**
         * Refreshes the whole grid, so the old highlight is cleared and the new one drawn.
         */
        public void setSelectedItem(int selectItem)
        {    
        	this.selectItem = selectItem;    
        	notifyDataSetChanged();   
        }
	}
	
	/**
	 * Decodes a raw resource as RGB_565 off the main thread and caches it under the resource id's
	 * string. It hands the bitmap to the view only if the view has not been collected, since the
	 * view is held through a WeakReference.
	 */
	class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> 
	{
	    private final WeakReference<ImageView> imageViewReference;
	    private int data = 0;

	    public BitmapWorkerTask(ImageView imageView) {
	        imageViewReference = new WeakReference<ImageView>(imageView);
	    }

	    @Override
	    protected Bitmap doInBackground(Integer ...params) {
	        data = params[0];
	        BitmapFactory.Options opt = new BitmapFactory.Options();
	        opt.inPreferredConfig = Bitmap.Config.RGB_565;
	        opt.inPurgeable = true;
	        opt.inInputShareable = true;
	        
	        Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(data),
	                null, opt);		
			BitmapCacheLru.put(String.valueOf(data), bitmap);
	        return bitmap;
	    }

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
	 * Shows a fixed list of views as pages. instantiateItem returns the view itself, so
	 * isViewFromObject compares identity. POSITION_NONE makes every notifyDataSetChanged rebuild
	 * all pages, and saveState returns null, so no page state is kept.
	 */
	private class MyPageAdapter extends PagerAdapter 
	{  
	    private List<View> list;  
	  
	    private MyPageAdapter(List<View> list){  
	        this.list = list;  
	    }  
	  
	    @Override  
	    public void destroyItem(View container, int position, Object object) {  
	       ((ViewPager)container).removeView(list.get(position));  
	    }  
	  
	    @Override  
	    public int getCount() {  
	        return list.size();  
	    }  
	  
	    @Override
	    public Object instantiateItem(View container, int position) {  
	        ((ViewPager)container).addView(list.get(position));  
	        return list.get(position);  
	    }  
	  
	    @Override  
	    public boolean isViewFromObject(View container, Object object) {  
	        return container == object;  
	    }  
	    
	    public void setViewList(List<View> list)
	    {  
	    	this.list = list;  
	    }  
	  
	    @Override
	    public int getItemPosition(Object object) {  
	         return POSITION_NONE;  

	    }

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}  
		
	}

	/**
	 * Gesture callbacks that handle nothing and return false.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
    
    
    /**
     * First it will check if the bitmap is stored in the cache. If it is cached then it will be fetched
     * from the cache. If it is not cached then it will be fetched from resources.
     */
    public Bitmap readBitMap(int resId)
    {
        // The key is the resource id as a string, the same key BitmapWorkerTask uses, so both
        // share cache entries.
        Bitmap bitmap = BitmapCacheLru.get(String.valueOf(resId));
        if (bitmap == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // 获取资源图片
            bitmap = BitmapFactory.decodeStream(getResources().openRawResource(resId), null, opt);
            BitmapCacheLru.put(String.valueOf(resId), bitmap);
        }
        return bitmap;
    }

	@Override
	public void onClick(View v) {
	    // Single dispatcher for the buttons and panels that InitUI registered with this activity.
	    int id = v.getId();
	    String url;
	    switch (id)
	    {
        case R.id.btnBackIndex:
            // REQBACK_CODE tells the caller the user went back. The slide animation must be set
            // after finish() to apply to this exit.
            setResult(BasicData.REQBACK_CODE, new Intent());
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            break;
        case R.id.button_settings_huanyuan:
            // Restores both characters' defaults, redraws the page with them and closes the panel.
            InitElement();
            mHandler.sendEmptyMessage(MSG_START_INIT_HEADEDIT);
            mViewSettings.setVisibility(View.INVISIBLE);
	    	break;
        // A tap on the settings backdrop closes the panel, as the close button does.
        case R.id.relativelayout_settings:
            mViewSettings.setVisibility(View.INVISIBLE);
	    	break;
        case R.id.button_settings_close:
        	mViewSettings.setVisibility(View.INVISIBLE);
	    	break;
        // Shows the tutorial overlay again; a tap on it hides it.
        case R.id.button_settings_userlearn:
            mViewSettings.setVisibility(View.INVISIBLE);
            relativelayoutDoubleUserLearn = (RelativeLayout)findViewById(R.id.relativelayout_double_userlearn);
            relativelayoutDoubleUserLearn.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				relativelayoutDoubleUserLearn.setVisibility(View.GONE);
    			}
            });
            relativelayoutDoubleUserLearn.setVisibility(View.VISIBLE);
            
	    	break;
        // Flips the sound flag, updates the button picture and commits the value from
        // BasicData.getSoundSwitch under SwitchSoundOn.
        case R.id.button_settings_soundswitch:
        	 if(BasicData.isSoundOn)
	         {
        		 BasicData.isSoundOn = false;
        		 mButtonSettingsSoundS.setBackgroundResource(R.drawable.bt_settings_soundswitch_off);
	         }
        	 else
        	 {
        		 BasicData.isSoundOn = true;
        		 mButtonSettingsSoundS.setBackgroundResource(R.drawable.bt_settings_soundswitch_on);
        	 }
        	 editor.putInt("SwitchSoundOn", BasicData.getSoundSwitch());  
        	 editor.commit();
	    	break;
	    case R.id.btnSettings:
	    	mViewSettings.setVisibility(View.VISIBLE);
	    	break;
	    // A tap outside the bubble text field hides the panel and the keyboard.
	    case R.id.relativelayout_edittext:
	    	if(relativelayoutET.getVisibility() == View.VISIBLE)
		    {
		    	relativelayoutET.setVisibility(View.INVISIBLE);
		    	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
                		.hideSoftInputFromWindow(CreatorDoubleActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		    }
	    	break;
	    // Sends the typed text to the bubble of the character the pager shows, and stores it so
	    // that later bubble picks can resend it.
	    case R.id.btn_qipao:
		   String strEditQipaoTmp = mEditTextQipao.getText().toString();
		   if(gPosition == 0)
		   {
				url = "javascript:bubbleEditA('" + escapeJsString(strEditQipaoTmp) + "')";
				strEditQipao = strEditQipaoTmp;
			    mWebview.loadUrl(url);
		   }
		   else
		   {
				url = "javascript:bubbleEditB('" + escapeJsString(strEditQipaoTmp) + "')";
				strEditQipao2 = strEditQipaoTmp;
			    mWebview.loadUrl(url);
		   }
	       break;
	    // Shows an interstitial if one is ready, then asks the page to run cleanHalo and queues
	    // the capture 100 ms later. The finally block always queues MSG_EDIT_RECORD2 without
	    // delay, so the record of both characters is written before the image.
	    case R.id.btnSave:
	    	displayInterstitial();
	    	if(!isSaving){
    		isSaving = true;
        	try {
        		mWebview.loadUrl("javascript:cleanHalo()");  
                Message message = mHandler.obtainMessage();
                message.what = MSG_SAVE_IMAGE;
    			mHandler.sendMessageDelayed(message, 100);
			} catch (Exception e) {
				e.printStackTrace();
			    isSaving = false;
			}finally{
                Message message = mHandler.obtainMessage();
                message.what = MSG_EDIT_RECORD2;
                mHandler.sendMessage(message);
			}
	    	}
	    	break;
	    case R.id.btnShare:
			// Sharing uses the path of the file just saved, which saveImage stores in shareUri. When
			// nothing is saved, nothing is shared.
			shareUri = null;
			savePicture();
			if(shareUri != null)SharePic(shareUri);
	    	break;
	    default:
	    	break;
	    }
	}
	
	/**
	 * Offers the file through the system chooser as an image stream, using a file URI.
	 */
	private void SharePic(String uri){
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(uri)));
		intent.setType("image/*");
		startActivity(Intent.createChooser(intent, "share to ..."));
	}
	
    /**
     * Saves a square crop of the WebView as a PNG and asks the media scanner to index it. Returns
     * MSG_SDCARD_FALSE when external storage is not mounted and 0 otherwise. Write errors are only
     * logged and still return 0.
     */
    public int saveImage(String imagename,boolean isNeedMesssage)
    {
        // Crops a centred square whose side is the capture's height: 1080x540 gives x offset (1080
        // - 540) / 2 = 270 and a 540x540 bitmap. The capture must be at least as wide as it is
        // tall.
        int ret = 0;

        // 判断sdcard是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist)
        {
			// The drawing cache is enabled only around the copy; createBitmap copies the pixels
			// out before it is turned off.
			mWebview.setDrawingCacheEnabled(true);

            int tmpWidth = mWebview.getDrawingCache().getWidth();
            int tmpHeight = mWebview.getDrawingCache().getHeight();
        	Bitmap bitmap = Bitmap.createBitmap(mWebview.getDrawingCache(),(tmpWidth-tmpHeight)/2,0,tmpHeight,tmpHeight,null,false);
			mWebview.setDrawingCacheEnabled(false);
            
          if (bitmap == null)
      	  {
          	System.out.println("bitmap is null");
      	  }

          String strDir = getSDPath();
          FileOutputStream fileOut = null;
          try
          {
          	// Set before the write, so it names the target even if the write fails.
          	gCurFilePath = strDir+"/"+imagename;
          	File file = new File(strDir);
            if(!file.exists())
            {
            	file.mkdirs();
            }		
            File imageFile = new File(strDir+"/"+imagename);
            imageFile.createNewFile();
            fileOut = new FileOutputStream(imageFile);
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50,
                    fileOut);
            fileOut.flush();
            fileOut.close();
            // Asks the media scanner to index the new file so gallery apps can list it.
            Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(strDir+"/"+imagename)));
            sendBroadcast(intent);
            // Set only after the file is written and closed, which is what btnShare checks.
            shareUri = strDir+"/"+imagename;
            if(isNeedMesssage)
            {
                ShowToast(getResources().getString(R.string.picture_path)+strDir+"/"+imagename);
            }
          } catch (FileNotFoundException e)
          {
              e.printStackTrace();
          } catch (Exception e)
          {
              e.printStackTrace();
          } finally
          {
              if(fileOut != null)try{fileOut.close();}catch(IOException e){e.printStackTrace();}
          }
        } else
        {
            ret = MSG_SDCARD_FALSE;
            // The error toast text comes from ErrorMsg for the Chinese language and
            // MSG_SDCARD_FALSE.
            ShowToast(ErrorMsg.getErrorMsg(ErrorMsg.CHINESE, MSG_SDCARD_FALSE));
        }
	    
        return ret;
    }
    
    /**
     * Drops the grid views and detaches the WebView from its container before destroying it. It
     * then releases the five sound pools created in InitDevice.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        listGridViews.clear();
		mViewPager = null;
		
		if(mWebview != null)
        {
        	relativelayoutWebview.removeView(mWebview);
        	mWebview.removeAllViews();
        	mWebview.destroy();
        }
        
        isOnPause = false;
        sp_save.release();
        sp_share.release();
        sp_shake.release();
        sp_boy.release();
        sp_girl.release();
    }
    
    @Override
    protected void onPause() {
       super.onPause();
       // Pauses the WebView and records that it did, so that onResume does not resume a WebView it
       // never paused.
       try {
           if(mWebview != null)
           {
           	mWebview.onPause();
           	isOnPause = true;
           }
   		  } catch (Exception e) {
  			e.printStackTrace();
  		  }
       
    }

    @Override
    protected void onResume() {
       super.onResume();
        // Resumes the WebView only after a recorded pause, then clears the flag.
        try {
           if(isOnPause)
           {
	           if(mWebview != null)
	           {
	           	mWebview.onResume();
	           }
	           isOnPause = false;
           }
	  	  } catch (Exception e) {
	  		  e.printStackTrace();
	  	  } 	
    }
    
    /**
     * Loads a banner with a default request into the adView found in onCreate.
     */
    public void loadBannerAd(){
        AdRequest adRequest = new AdRequest.Builder().build(); 			
        adView.loadAd(adRequest);
    }
    
    // Invoke displayInterstitial() when you are ready to display an interstitial.
    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded()) {
        	// Calls before the first ad finishes loading show nothing.
        	interstitial.show();
        }
    }
    
    /**
     * Creates a fresh interstitial and starts loading it. When a shown ad closes, this runs again,
     * so the next display has a newly loaded ad.
     */
    public void loadInterstitialAd(){
		interstitial = new InterstitialAd(this);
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
        
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

    //一屏保存图片
    public void savePicture()
    {
        // The file name is appname, the current millisecond count and .png, so each save gets a
        // new file. Passing true shows the saved path in a toast.
        saveImage(appname+System.currentTimeMillis()+".png", true);
    }
}
