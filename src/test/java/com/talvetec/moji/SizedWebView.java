package com.talvetec.moji;

import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host set-up: Robolectric's WebView is neither measured nor placed (0 x 0); on a device it takes
 * the size and place its parent gives it.
 */
@Implements(WebView.class)
public class SizedWebView extends ShadowWebView {
    @RealObject
    private WebView realWebView;

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ReflectionHelpers.callInstanceMethod(View.class, realWebView, "setMeasuredDimension",
                ClassParameter.from(int.class, MeasureSpec.getSize(widthMeasureSpec)),
                ClassParameter.from(int.class, MeasureSpec.getSize(heightMeasureSpec)));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        ReflectionHelpers.setField(realWebView, "mLeft", left);
        ReflectionHelpers.setField(realWebView, "mTop", top);
        ReflectionHelpers.setField(realWebView, "mRight", right);
        ReflectionHelpers.setField(realWebView, "mBottom", bottom);
        return true;
    }
}
