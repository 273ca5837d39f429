package com.talvetec.moji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share helper, opened by the single editor's Share. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void sharesThePictureToTheChosenApp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CreatorActivity editor = CreatorActivityTest.open(CreatorActivityTest.intent("new", "female", null));
        Host.click(editor, R.id.btnShare);
        Intent open = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareHelperActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("smode1", open.getStringExtra("from"));
        Bitmap picture = BitmapStore.getBitmap();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(editor.getPackageManager()).installPackage(whatsapp);
        ShareHelperActivity helper = Robolectric.buildActivity(ShareHelperActivity.class, open).setup().get();

        Host.click(helper, R.id.btnWhatsapp);
        Intent share = shadowOf(helper).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/*", share.getType());
        Bitmap sent = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(picture.getWidth(), sent.getWidth());
        assertEquals(picture.getHeight(), sent.getHeight());

        Host.click(helper, R.id.btnLine);
        assertEquals(helper.getString(R.string.msg_app_not_installed, "LINE"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(helper).getNextStartedActivity());

        Host.click(helper, R.id.btnCancel);
        assertTrue(helper.isFinishing());
    }
}
