package com.talvetec.moji;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

/**
 * 用于提供多个应用核心类统一的Bitmap的快速查找接口。
 * 使用LruCache实现
 * 该类使用单例模式。
 * 可提供在应用核心类之间的统一添加和获取，也可通过获取核心类实现不同类别的Bitmap添加和获取
 * 
 */
public class BitmapCacheLru {
	
	protected static BitmapCacheLru sInstance = null;                   //单例模式，里面将会存储实例
	private final static String SYNC_LOCK = "sync_lock";                //线程锁
	private static LruCache<String, Bitmap> imgCache;                   //缓存的核心，底层采用LinkedHashMap实现
	
	/***
	 * 构造函数，受保护。外部无法任意实例化该类
	 * 
	 * @param maxSize 缓存的最大字节数
	 */
	protected BitmapCacheLru(int maxSize){
		// imgCache is static but assigned here, so every new instance would replace the shared
		// cache; initBitmapCache creates only the first one.
		imgCache = new BitmapSizeCache(maxSize);
	}
	
	/***
	 * 用于清除图片缓存
	 */
	public static void clearCache(){
	    // imgCache is null until initBitmapCache has run, so calling this earlier throws
	    // NullPointerException.
	    imgCache.evictAll();
	}
	
	/***
	 * 获取到图片。如果key不存在，则返回null
	 * 
	 * @param key 图片的映射关系
	 * @return
	 */
	public static Bitmap get(String key) {
		Bitmap ret = null;
		
		if(null != sInstance && null != key){
			ret = imgCache.get(key);
		}
		
	    /***用于判断缓存中的图片是否处于已被回收的状态*/
		if( ret != null && ret.isRecycled()){
			// A recycled bitmap cannot be drawn, so it is dropped from the cache and reported as a
			// miss.
			imgCache.remove(key);
			ret=null;
		}
		
		return ret;
	}
	
	/***
	 *  用于获取当前缓存的百分比
	 *  
	 * @return
	 */
	public static int getCurrentSizePercent(){
		if(null != imgCache && imgCache.maxSize() > 0) {
			// Both values are byte counts from sizeOf; for example 3 MB used of a 12 MB limit
			// gives 25, and integer division rounds down.
			return imgCache.size()*100 / imgCache.maxSize();
		}else{
			return 0;
		}
	}
	
	/**
	 * 根据当前运行机器的内存情况，设置lrucache的size
	 * 每次获取的最大内存的八分之一，但不能低于6M
	 * @param context
	 * @return
	 */
	public static int getDefaultLruCacheSize(Context context) {
		final ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
		// memoryClass is in megabytes; 64 gives max(8, 6) = 8 MB (8388608 bytes), while 32 gives
		// the 6 MB floor.
		return Math.max(memoryClass/8, 6) * 1024 * 1024;
	}
	
	/***
	 * 用于初始化缓存，在使用该工具类的时候，必需起执行
	 * 可在Application中调用
	 * 
	 * @param context
	 */
	public static void initBitmapCache(Context context){
        try {
            // Only the first successful call creates the cache, so later calls never change its
            // size.
            if (null == sInstance){
                sInstance = new BitmapCacheLru(getDefaultLruCacheSize(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/***
	 * 用于判断指定的key是有存在了对应的Bitmap
	 * 
	 * @param key 图片的映射关系
	 * @return
	 */
	public static boolean isCached(String key){
		// Unlike get, a recycled bitmap still counts as cached here, and this lookup refreshes the
		// entry's recency.
		return (null != key) && (null != imgCache.get(key));
	}
	
	/***
	 * 用于设置单例中的一张图片
	 * 
	 * @param key 图片的映射关系
	 * @param bitmap 图片对象
	 * @return
	 */
	public static void put(String key, Bitmap bitmap) {
		 if(null != sInstance && null != key){
			 // Null or recycled bitmaps are ignored, and nothing is stored before initBitmapCache
			 // has run.
			 if(bitmap != null && ! bitmap.isRecycled()){
				 imgCache.put(key, bitmap);
			 }
		 }
	}
	
	/**
	 * 按bitmap的字节大小计算缓存占用的lrucache
	 *
	 */
   class BitmapSizeCache extends  LruCache<String, Bitmap>{
	BitmapSizeCache( int maxSize){
		super(maxSize);
	}
	@Override
	protected int sizeOf(String key, Bitmap value) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
			return getByteCount(value);
		}else{
			return value.getRowBytes() * value.getHeight();
		} 
	}
	   
   }
   /**
    * 获取bitmap的字节数，取不到时按行字节数乘高度计算
    * @param bmp
   * @return 
    */
   @SuppressLint("NewApi")
public  int getByteCount(Bitmap bmp)
   {     
    	int byteCount = bmp.getByteCount();
   	   // A zero or negative count falls back to row bytes times height.
   	   if(byteCount<=0)
    	{
    	   byteCount=bmp.getRowBytes() * bmp.getHeight();
    	}
   	   return byteCount;
   }
	
}
