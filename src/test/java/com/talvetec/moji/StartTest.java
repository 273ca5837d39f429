package com.talvetec.moji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talvetec.moji.Activities.BestMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Start, main menu and couple style, tried as a new user would. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherRefusesThisPackage() {
        ActivityController<LoadingPageActivity> loading = Robolectric.buildActivity(LoadingPageActivity.class);
        try {
            loading.create();
            fail("the package check passed");
        } catch (RuntimeException expected) {
            assertNull(shadowOf(loading.get()).getNextStartedActivity());
        }
    }

    private static Intent press(Activity activity, int id) {
        Host.click(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuButtonsStartTheirScreens() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        Intent boy = press(menu, R.id.btnBoy);
        assertEquals(CreatorActivity.class.getName(), boy.getComponent().getClassName());
        assertEquals("new", boy.getStringExtra("editType"));
        assertEquals("male", boy.getStringExtra("sexualType"));
        Intent girl = press(menu, R.id.btnGirl);
        assertEquals(CreatorActivity.class.getName(), girl.getComponent().getClassName());
        assertEquals("female", girl.getStringExtra("sexualType"));
        assertEquals(CouplesStyle.class.getName(), press(menu, R.id.btnCouple).getComponent().getClassName());
        assertEquals(BestMainActivity.class.getName(), press(menu, R.id.btnBest).getComponent().getClassName());
        assertEquals(HistroyActivity.class.getName(), press(menu, R.id.btnHistory).getComponent().getClassName());
    }

    @Test
    public void boyOpensTheEditorWithItsTabsAndPage() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        CreatorActivity editor = Robolectric.buildActivity(CreatorActivity.class, press(menu, R.id.btnBoy)).setup().get();
        assertEquals(17, editor.mTabWidget.getTabCount());
        assertEquals("file:///android_asset/headEdit.html", Host.lastUrl(editor));
        Host.pageLoaded(editor);
        assertTrue(Host.lastUrl(editor).startsWith("javascript:initHeadEdit({"));
    }

    @Test
    public void coupleModesOpenTheCoupleEditor() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        CouplesStyle style = Robolectric.buildActivity(CouplesStyle.class, press(menu, R.id.btnCouple)).setup().get();
        int[] modes = {R.id.btnDMode0, R.id.btnDMode1, R.id.btnDMode2};
        for (int mode = 0; mode < 3; mode++) {
            Intent intent = press(style, modes[mode]);
            assertEquals(String.valueOf(mode), intent.getStringExtra("dmode"));
            assertEquals("new", intent.getStringExtra("editType"));
            CreatorDoubleActivity editor = Robolectric.buildActivity(CreatorDoubleActivity.class, intent).setup().get();
            assertEquals(17, editor.mTabWidget.getTabCount());
            assertEquals("file:///android_asset/headEdit2.html", Host.lastUrl(editor));
        }
        Host.click(style, R.id.btnBackIndex);
        assertEquals(2, shadowOf(style).getResultCode());
        assertTrue(style.isFinishing());
    }
}
