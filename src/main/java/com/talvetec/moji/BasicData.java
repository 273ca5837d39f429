package com.talvetec.moji;

/**
 * 用于管理整个应用的全局变量以及应用级的状态
 * 
 * Manage all global variables for application and states for Application level
 * 
 */
public class BasicData {
	/***
	 * 判断APP是否为新的版本，以便做出相关判断
	 * 默认为false
	 */
	public static boolean isAppNewVersion=false;
	

	public static boolean isNeverEnterEditorActivity=false;    // 用来标示表情编辑窗口是否为第一次进入 Sign whether or not enter emoji edit Windows at first time
	public static boolean isNeverEnterEditorActivity2=false;   // 用来标示表情编辑窗口是否为第一次进入 Sign whether or not enter emoji edit Windows at first time


	public static boolean isShakeOn=true;                       //摇一摇开关 Shake Switch ON/Off?
	public static boolean isSoundOn=true;                       //语音开关 Music Switch ON/Off?
	/**
	 * Returns 1 when shake is on and 0 when off, the same encoding setShakeSwitch accepts.
	 */
	public static int getShakeSwitch()
	{
		
		return isShakeOn?1:0;
	}
	public static int getSoundSwitch()
	{
		return isSoundOn?1:0;
	}
	/**
	 * Only the exact value 1 turns shake on; any other value, such as 2 or -1, turns it off.
	 */
	public static void setShakeSwitch(int swtich)
	{
		if(swtich==1)
			isShakeOn=true;
		else 
			isShakeOn=false;
	}
	/**
	 * Same rule as setShakeSwitch: only 1 turns sound on, every other value turns it off.
	 */
	public static void setSoundSwitch(int swtich)
	{
		if(swtich==1)
			isSoundOn=true;
		else
			isSoundOn=false;
	}
	
	/**
	 * 加载页的时间(默认为1秒)
	 */
	public static int mLoadingTimeSingle=1*1000;
	/**
	 * Has no initializer, so it stays 0 until assigned, unlike the one-second single and history
	 * timings.
	 */
	public static int mLoadingTimeDouble;

	
	/**
	 * 历史表情编辑页的加载时间(默认为1秒)
	 */
	public static int mLoadingTimeHistory=1*1000;
	
	public static int mLoadingTimeRetry=5*1000;                //加载失败后重试前的等待时间(5秒)

	public static boolean isNetConnected=false;                //当前是否网络联通
	public static boolean isSDCardAvailable=false;             //当前SD卡是否可使用
	public static boolean isWXInstalled=false;                 //当前guest是否安装微信
	public static boolean isWBInstalled=false;                 //当前guest是否安装新浪微博
	
	//异常情况的枚举值
	public static final int MSG_NET_CONNECTED_FALSE=101;       //网络联通失败
	public static final int MSG_SDCARD_FALSE=102;              //SD卡不可用
	public static final int MSG_WX_INSTALLED_FLASE=103;        //微信未安装
	public static final int MSG_RECORDING_TOO_SHORT=104;       //录音时间太少
	public static final int MSG_START_SHOW_SENDING=105;        //开始提示用户正在发送
	public static final int MSG_STOP_SHOW_SENDING=106;         //停止发送提示
	public static final int MSG_START_SHOW_SAVING=107;         //开始提示保存文件
	public static final int MSG_STOP_SHOW_SAVING=108;          //停止提示保存文件
	public static final int MSG_INSTAGRAM_INSTALLED_FLASE=109; //instagram未安装
	public static final int MSG_WHATSAPP_INSTALLED_FLASE=110;  //whatsapp未安装
	public static final int MSG_LINE_INSTALLED_FLASE=111;      //Line未安装
	public static final int MSG_TUMBLR_INSTALLED_FLASE=112;    //Tumblr未安装
	public static final int MSG_KAKAO_INSTALLED_FLASE=113;     //Kakao未安装

	
	
	public static final int REQUEST_CODE=1;                    //打开Activity时使用的请求码
	public static final int REQBACK_CODE=2;                    //Activity结果返回时使用的结果码
}
