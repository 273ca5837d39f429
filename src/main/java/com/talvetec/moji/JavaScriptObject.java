package com.talvetec.moji;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

//供WebView中的js调用，把页面事件转为Handler消息
public class JavaScriptObject{
 
 
 Context  mContxt = null;
 Handler  mHandler = null;
 
 public JavaScriptObject(Context  contxt, Handler  handler){
  mContxt = contxt;
  mHandler =  handler;
 }

	/***
	 * 当删除单个表情的时候，通知主线程删除当前的表情信息
	 * 
	 * @param recordId 表情记录的id
	 */
	@JavascriptInterface
	public void delRecord(String recordId) {
		Message msg = mHandler.obtainMessage();

		// A non-numeric or null recordId throws NumberFormatException here, and then no message is
		// sent.
		int id = Integer.valueOf(recordId);
		// The id travels in the data bundle under the key "id", tagged with MSG_DEL_RECORD.
		msg.what = HistroyActivity.MSG_DEL_RECORD;

		Bundle msgBundle = new Bundle();
		msgBundle.putInt("id", id);
		msg.setData(msgBundle);

		mHandler.sendMessage(msg);
	}

	/***
	 * 当编辑某个单个表情的时候，通知主线程编辑当前的表情信息
	 * 
	 * @param recordId 表情记录的id
	 */
	@JavascriptInterface
	public void editRecord(String recordId) {
		Message msg = mHandler.obtainMessage();

		int id = Integer.valueOf(recordId);
		msg.what = HistroyActivity.MSG_EDIT_RECORD;

		Bundle msgBundle = new Bundle();
		msgBundle.putInt("id", id);
		msg.setData(msgBundle);

		mHandler.sendMessage(msg);
	}

	//按type发送位置消息： 0 发送12 ； 1 发送13
	@JavascriptInterface
	public void setPosition(int type){
		Message msg = mHandler.obtainMessage();
		
		// Any type other than 0 or 1 leaves what at 0, which equals
		// HistroyActivity.MSG_START_INIT_HEADEDIT.
		if(type == 0){
			msg.what = CreatorDoubleActivity.MSG_CHANGE_POSITION_0;
		}
		if(type == 1){
			msg.what = CreatorDoubleActivity.MSG_CHANGE_POSITION_1;
		}
		mHandler.sendMessage(msg);
	}

}
