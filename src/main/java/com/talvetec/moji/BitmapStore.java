/*
 * Keeps a single Bitmap in a static field for hand-off between components; setBitmap overwrites
 * it, getBitmap reads it, and delBitmap recycles any unrecycled bitmap before clearing the field.
 */
package com.talvetec.moji;

import android.graphics.Bitmap;

/**
 * 用于Activiy、Fragment等不同应用核心之间，之间传输Bitmap
 * 
 */
public class BitmapStore
{
    private static Bitmap bmp = null;

    /***
     * 内部组件的Set方法，用于设置该Bitmap
     * 
     * @param img
     */
    static void setBitmap(Bitmap img)
    {
        bmp = img;
    }

    /***
     * 内部组件的Get方法，用于取得该Bitmap
     * 
     * @return
     */
    static Bitmap getBitmap()
    {
        return bmp;
    }

    /***
     * 将该Bitmap进行回收
     */
    static void delBitmap()
    {
        if(bmp != null && ! bmp.isRecycled()){
        	bmp.recycle();
        }
        bmp = null;
    }
}
