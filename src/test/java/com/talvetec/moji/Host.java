package com.talvetec.moji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import org.json.JSONException;
import org.json.JSONTokener;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helpers: what the host (the WebView, the user's taps, the looper) does around the app. */
final class Host {
    private Host() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** AsyncTasks run their background part at once, on the calling thread. */
    static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }

    /** The page has finished loading: the WebView tells its client, as it does on a device. */
    static void pageLoaded(Activity activity) {
        WebView web = web(activity);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        idle();
    }

    static String lastUrl(Activity activity) {
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    /** Opens a tab and taps the item at position in the given grids. */
    static void pick(Activity activity, List<View> grids, int tab, int position) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
        ((GridView) grids.get(tab)).performItemClick(null, position, position);
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The arguments of a "javascript:f(a, b, ...)" call, each parsed as JSON. */
    static List<Object> args(String url) throws JSONException {
        JSONTokener tokener = new JSONTokener(url.substring(url.indexOf('(') + 1));
        List<Object> args = new ArrayList<Object>();
        do {
            args.add(tokener.nextValue());
        } while (tokener.nextClean() == ',');
        return args;
    }
}
