package com.talvetec.moji;

import android.app.Activity;

/**
 * 没有任何内容的空Activity
 * 
 */
public class EmptyActivity extends Activity{
		
}
