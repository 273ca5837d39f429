/*
 * Shows the saved emoji records in a local HTML page inside a WebView and lets that page open or
 * delete them. onCreate fills two sixteen-entry resource lists from the application, then loads
 * historyList.html from assets with two script bridges attached. When the page finishes loading,
 * the client posts a message; the handler then pushes the record list into the page and hides the
 * loading overlay after a delay. Edit and delete requests from the page arrive through
 * JavaScriptObject as handler messages carrying the record id. Returning from an editor with
 * REQBACK_CODE pushes the list again.
 */
package com.talvetec.moji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该Activity表示历史表情列表的页面
 * 
 *
 */
public class HistroyActivity extends Activity implements View.OnClickListener {

	// 历史表情列表  webview
	private WebView mWebview;
	private LinearLayout ll;
	// 历史表情列表的加载提示
    private RelativeLayout relativelayoutLoading;
	
	/***返回并关闭当前页*/ private Button btnGetBack;

	//定义日志标签
	private String LOG_TAG ="CartoonIamge";
	
	/**
	 * Set by onPause and cleared by onResume.
	 */
	private boolean isOnPause=false;
	
	/**
	 * Both lists are filled in onCreate with sixteen category lists in the same order, so position
	 * k names the same category in each.
	 */
	private List<List<Integer>> listAllTypeElemIndex = new ArrayList<List<Integer>>();  // 16种类型的所有贴图资源（原图） 
	private List<List<Integer>> listAllTypeElemShow  = new ArrayList<List<Integer>>();  // 16种类型的所有贴图资源（缩略图） 
	

    
    /**
     * Message codes for mHandler; JavaScriptObject sends MSG_EDIT_RECORD and MSG_DEL_RECORD with
     * the record id in the data bundle under "id".
     */
    public static final int MSG_START_INIT_HEADEDIT=0;//初始化MSG_START_INIT_HEADEDIT
    public static final  int MSG_EDIT_RECORD=1;       //编辑当前的MSG_EDIT_RECORD
    public static final  int MSG_DEL_RECORD=2;     //删除当前的记录
    public static final  int MSG_START_INIT_WEBVIEW_ERR=3;     //webView加载错误
    private BasicDataApplication mBasicDataApplication=null;
    /**
     * Created with the no-argument Handler constructor while the activity is built, so it runs on
     * the main thread. Calls from the page's script bridge arrive on another thread and reach the
     * views only through it.
     */
    Handler mHandler=new MessageHandler();

    
    class HistoryWebViewClient extends WebViewClient {

		/**
		 * Does not touch the page directly; it queues MSG_START_INIT_HEADEDIT so the list is sent
		 * once each load completes.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			
			Message msg=mHandler.obtainMessage();
			msg.what = MSG_START_INIT_HEADEDIT;
			mHandler.sendMessage(msg);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon); 
		}
    	
    }

    class MessageHandler extends Handler {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		int msgflag=msg.what;
    		switch (msgflag) {
    		case MSG_START_INIT_HEADEDIT:
    			// 页面加载完成：传入历史列表，稍后去掉加载提示
    			showHistoryList();
    			// Uses the handler's own queue; with the default mLoadingTimeHistory, the overlay
    			// disappears 1000 ms after the list is sent.
    			postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					relativelayoutLoading.setVisibility(View.GONE);
    				}
    			}, BasicData.mLoadingTimeHistory);
    			break;
    		case MSG_EDIT_RECORD:
    			// Editing does not change the list here; the page is refreshed in onActivityResult
    			// when the editor returns REQBACK_CODE.
    			editRecord(msg.getData().getInt("id"));
    			break;
    		case MSG_DEL_RECORD:
    			// JavaScriptObject.delRecord: the slot goes back to its placeholder
    			mBasicDataApplication.getRecordHelper().delRecord(msg.getData().getInt("id"));
    			// Re-sending the whole list after the delete lets the page redraw from the
    			// helper's current records.
    			showHistoryList();
    			break;
    		case MSG_START_INIT_WEBVIEW_ERR:
    			ShowToastForErrTips(getResources().getString(R.string.msg_open_fault));
    			break;
    		default:
    			break;
    		}
    	}
    }

	/***
	 * 把最新的历史列表传给网页
	 */
	private void showHistoryList() {
		// A javascript: URL runs the script in the loaded page. The helper's list is spliced in as
		// source text, so its string form must be a valid script expression, such as JSON.
		mWebview.loadUrl("javascript:initHistoryList(" + mBasicDataApplication.getRecordHelper().getList() + ")");
	}

	/***
	 * 在编辑页中打开该记录：单人（槽1男、槽2女）或双人（槽 3 + dmode）
	 */
	private void editRecord(int id) {
		try {
			JSONObject record = mBasicDataApplication.getRecordHelper().getJSONObjectById(id);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("editType", "edit");
			// Worked ids: a single record with id 1 opens as "male" and any other single id as
			// "female"; a double record with id 3 sends dmode "0", and id 5 sends "2". A missing
			// key throws JSONException, which is only printed, so nothing opens.
			if (record.getInt("count") == 1) {
				intent.setClass(HistroyActivity.this, CreatorActivity.class);
				bundle.putString("sexualType", id == 1 ? "male" : "female");
				bundle.putString("person", record.getJSONObject("personTagA").toString());
			} else {
				intent.setClass(HistroyActivity.this, CreatorDoubleActivity.class);
				bundle.putString("dmode", String.valueOf(id - 3));
				bundle.putString("person1", record.getJSONObject("personTagA").toString());
				bundle.putString("person2", record.getJSONObject("personTagB").toString());
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, BasicData.REQUEST_CODE);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	int mSexual=0;
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// 退回至上一页

			case R.id.btnGetBack:
		   	// Returning REQBACK_CODE lets a caller that checks for it, as this class does in
		   	// onActivityResult, refresh its view.
		   	setResult(BasicData.REQBACK_CODE, new Intent());
		   	finish();
	   		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
			
			 default:
	    		  break;
		}
		
	}
	
	/**
	 * Short toast at bottom center; ShowToastForErrTips below uses a long toast in the middle of
	 * the screen for errors.
	 */
	private  void ShowToast(final String msg)
    {
    	Toast toast= Toast.makeText(HistroyActivity.this, msg, Toast.LENGTH_SHORT);
	   	 toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	     toast.show();
    }
    
    private  void ShowToastForErrTips(final String msg)
    {
    	Toast toast= Toast.makeText(HistroyActivity.this, msg, Toast.LENGTH_LONG);
	   	 toast.setGravity(Gravity.CENTER, 0, 0);
	     toast.show();
    }
    /**
     * Copies the array elements in order into a new list; an empty array gives an empty list, and
     * a null array throws NullPointerException.
     */
    private List<Integer> getListByArray(Integer[] temp)
    {

    	ArrayList<Integer> listarray=new ArrayList<Integer>();
    	for(int n_index=0;n_index<temp.length;n_index++)
    	{
    		listarray.add(temp[n_index]);
    	}
    	return listarray;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		
		btnGetBack = (Button) this.findViewById(R.id.btnGetBack);  //返回按钮
		relativelayoutLoading= (RelativeLayout) findViewById(R.id.relativelayout_myoface_loading);
		btnGetBack.setOnClickListener(this);
		
		mBasicDataApplication=(BasicDataApplication) this.getApplication();
		// Clearing first keeps each list at exactly sixteen entries after the adds below.
		listAllTypeElemIndex.clear();
		listAllTypeElemShow.clear();
		
		
		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAIR_MAN_PIC_SHOW));
		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAIRCOLOR_PIC_SHOW)); 

		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.FACE_PIC_SHOW));
		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.SKINCOLOR_PIC_SHOW)); 
		
		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.EYEBROWS_PIC_SHOW));
		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.EYE_PIC_SHOW)); 
		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.MOUSE_PIC_SHOW)); 
		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.NOSE_PIC_SHOW)); 
		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.FEATURE_PIC_SHOW));

		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.GLASS_PIC_SHOW));   // 眼镜
		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.CLOTHES_MAN_PIC_SHOW));   // 衣服
		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.HAT_PIC_SHOW));   // 帽子
		
		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.LIKE_PIC_SHOW));   // 收藏

		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.BG_PIC_SHOW));  // 背景
		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.EXP_PIC_SHOW));  // 表情
		listAllTypeElemShow.add(getListByArray(mBasicDataApplication.QIPAO_PIC_SHOW));  // 气泡
		
		// Fills the same sixteen categories in the same order as listAllTypeElemShow above.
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
		listAllTypeElemIndex.add(getListByArray(mBasicDataApplication.QIPAO_PIC_INDEX)); 

		try {
			mWebview = (WebView) findViewById(R.id.webview);
			WebSettings webSettings = mWebview.getSettings();
			// JavaScript must be on for both the page script and the javascript: calls made by
			// showHistoryList.
			webSettings.setJavaScriptEnabled(true);
			mWebview.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
			mWebview.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
			mWebview.setWebChromeClient(new WebChromeClient());
			mWebview.setWebViewClient(new HistoryWebViewClient());
			//js自带与java交互的方式
			mWebview.addJavascriptInterface(HistroyActivity.this, "historyList");
			//新自定义的类与js交互过程
			mWebview.addJavascriptInterface(new JavaScriptObject(HistroyActivity.this, mHandler), "myjsobj");
			
			// Each load that finishes fires onPageFinished, so every completed load pushes the
			// list into the page again.
			mWebview.loadUrl("file:///android_asset/historyList.html");
			mWebview.reload();
			
		} catch (Exception e) {
			// A failure anywhere in the WebView setup is only printed; the user sees the error
			// toast after BasicData.mLoadingTimeRetry, 5000 ms by default.
			e.printStackTrace();
			Message msg=mHandler.obtainMessage();
			msg.what=MSG_START_INIT_WEBVIEW_ERR;
			mHandler.sendMessageDelayed(msg, BasicData.mLoadingTimeRetry);
		}
      
	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// mWebview can still be null if setup failed in onCreate, so the check keeps the lifecycle
    	// call from throwing.
    	try{
    		if(mWebview!=null)
    		{
    			mWebview.onPause();
    			isOnPause=true;
    		}  		
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	try{
    		if(mWebview!=null)
    		{
    				mWebview.onResume();
        			isOnPause=false; 			
    		} 		
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}

    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is ignored; only a REQBACK_CODE result from a child activity refreshes the list.
		if (resultCode == BasicData.REQBACK_CODE) {
			// 用最新的记录刷新历史列表
			showHistoryList();
		} 
	}
}
