/*
 * Robolectric tests of BestMainActivity run against a StubServer serving files from the stubs
 * directory, started before and stopped after each test. Helpers move the pager to a position,
 * find that page's DetailFragment by its pager tag, read its text views, and read the checked
 * state of its favourite menu item by reflection. Saved favourites are checked through
 * Transform.toObject. The offline case stops the server so the activity falls back to the saved
 * favourites.
 */
package com.talvetec.moji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.talvetec.moji.Activities.BestMainActivity;
import com.talvetec.moji.Fragments.DetailFragment;
import com.talvetec.moji.Helpers.Transform;
import com.talvetec.moji.Objects.TwitObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import stubs.StubServer;

/** Best: tweets with a picture from the local stand-in of Twitter's search, and favourites. */
@RunWith(RobolectricTestRunner.class)
public class BestTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Host.runTasksInline();
        // The port comes from the stub.port system property, 8089 when unset.
        server = new StubServer(Integer.getInteger("stub.port", 8089), new File("stubs"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ViewPager pager(BestMainActivity best) {
        return (ViewPager) best.findViewById(R.id.container);
    }

    private static DetailFragment page(BestMainActivity best, int position) {
        // Moving to the position and idling first means the page fragment has been added before it
        // is looked up by the tag android:switcher:<container id>:<position>.
        pager(best).setCurrentItem(position);
        Host.idle();
        Fragment page = best.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
        return (DetailFragment) page;
    }

    private static String text(DetailFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static boolean shownAsFavourite(DetailFragment page) {
        // mFavoriteItem is private to DetailFragment, so it is read with ReflectionHelpers.
        return ((MenuItem) ReflectionHelpers.getField(page, "mFavoriteItem")).isChecked();
    }

    private static void toggleFavourite(BestMainActivity best) {
        shadowOf(best).clickMenuItem(R.id.action_favorite);
        Host.idle();
    }

    private static ArrayList<Long> savedIds() {
        // Returns an empty list, not null, when nothing was ever saved.
        ArrayList<Long> ids = new ArrayList<Long>();
        ArrayList<TwitObject> saved = Transform.toObject(RuntimeEnvironment.getApplication());
        if (saved != null) {
            for (TwitObject tweet : saved) ids.add(tweet.id);
        }
        return ids;
    }

    @Test
    public void pagesThroughTheTweetsWithAPicture() {
        BestMainActivity best = Robolectric.buildActivity(BestMainActivity.class).setup().get();
        // Two pages means the served results held two tweets with media.
        assertEquals(2, pager(best).getAdapter().getCount());
        DetailFragment first = page(best, 0);
        assertEquals("My new moji avatar!", text(first, R.id.tvText));
        assertEquals("@mojifan", text(first, R.id.tvUserAcc));
        assertEquals("Moji Fan", text(first, R.id.tvUserName));
        assertEquals("We made a couple moji", text(page(best, 1), R.id.tvText));
    }

    @Test
    public void favouritesAreSavedShownAndRemoved() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<BestMainActivity> visit = Robolectric.buildActivity(BestMainActivity.class).setup();
        page(visit.get(), 0);
        toggleFavourite(visit.get());
        page(visit.get(), 1);
        toggleFavourite(visit.get());
        // The activity is taken through destroy before the saved ids are read, and the ids appear
        // in the order the pages were favourited.
        visit.pause().stop().destroy();
        assertEquals("[1001, 1002]", savedIds().toString());

        ActivityController<BestMainActivity> again = Robolectric.buildActivity(BestMainActivity.class).setup();
        DetailFragment first = page(again.get(), 0);
        // A new activity shows page 0 as a favourite because tweet 1001 is in the saved list;
        // toggling it again removes it, leaving only 1002.
        assertTrue(shownAsFavourite(first));
        toggleFavourite(again.get());
        assertFalse(shownAsFavourite(first));
        again.pause().stop().destroy();
        assertEquals("[1002]", savedIds().toString());
    }

    @Test
    public void deniedPermissionSavesNothing() {
        BestMainActivity best = Robolectric.buildActivity(BestMainActivity.class).setup().get();
        DetailFragment first = page(best, 0);
        toggleFavourite(best);
        // No storage permission was granted in this test, so the toggle asks for it and the test
        // answers with a denial.
        ShadowActivity.PermissionsRequest request = shadowOf(best).getLastRequestedPermission();
        best.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(best.getString(R.string.permission_not_granted), ShadowToast.getTextOfLatestToast());
        assertFalse(shownAsFavourite(first));
    }

    @Test
    public void offlineShowsTheSavedFavourites() {
        server.stop();
        // With the server stopped the search fails, and with no favourites saved yet the fallback
        // list is empty, so there are zero pages.
        assertEquals(0, pager(Robolectric.buildActivity(BestMainActivity.class).setup().get()).getAdapter().getCount());
        TwitObject saved = new TwitObject();
        saved.id = 7;
        saved.statusText = "kept offline";
        // toJSON appends to the saved list, creating it when absent, so the next activity pages
        // through this one tweet.
        Transform.toJSON(RuntimeEnvironment.getApplication(), saved);
        BestMainActivity best = Robolectric.buildActivity(BestMainActivity.class).setup().get();
        assertEquals(1, pager(best).getAdapter().getCount());
        DetailFragment page = page(best, 0);
        assertEquals("kept offline", text(page, R.id.tvText));
        assertTrue(shownAsFavourite(page));
    }
}
