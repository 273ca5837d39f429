/*
 * Robolectric tests of CreatorDoubleActivity, started with a dmode extra of 0, 1 or 2, an editType
 * of new or edit, and up to two JSON people. Switching between the two people goes through
 * setPosition on the page's JavaScript interface, which moves the pager between the first person's
 * grids and the second's. Checks read the last javascript: URL, where the second person's calls
 * carry a B suffix, and itemIndexsNum2, indexed [mode][person][part]. Saving, sharing, restoring
 * defaults, edit mode and the back button are covered as in the single editor.
 */
package com.talvetec.moji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

/** The couple editor, started as CouplesStyle starts it. */
@RunWith(RobolectricTestRunner.class)
public class CreatorDoubleActivityTest {
    private static final int HAIR = BasicDataApplication.INDEX_HAIR;
    private static final int BG = BasicDataApplication.INDEX_BLACKGROUD;
    private BasicDataApplication data;

    @Before
    public void setUp() {
        data = (BasicDataApplication) RuntimeEnvironment.getApplication();
    }

    static Intent intent(int mode, String person1, String person2) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatorDoubleActivity.class);
        // The mode goes in as a string; editType is derived from whether a first person was given.
        intent.putExtra("dmode", String.valueOf(mode));
        intent.putExtra("editType", person1 == null ? "new" : "edit");
        intent.putExtra("person1", person1);
        intent.putExtra("person2", person2);
        return intent;
    }

    static CreatorDoubleActivity open(Intent intent) {
        CreatorDoubleActivity editor = Robolectric.buildActivity(CreatorDoubleActivity.class, intent).setup().get();
        Host.pageLoaded(editor);
        return editor;
    }

    /** The page: tapping a person calls myjsobj.setPosition. */
    static void tapPerson(CreatorDoubleActivity editor, int position) {
        ((JavaScriptObject) shadowOf(Host.web(editor)).getJavascriptInterface("myjsobj")).setPosition(position);
        // Idles after the call so its effects are in place before the next check.
        Host.idle();
    }

    static void sendBubble(CreatorDoubleActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.et_qipao)).setText(text);
        Host.click(editor, R.id.btn_qipao);
    }

    @Test
    public void initSendsBothPeopleWithTheirSexualIds() throws Exception {
        int[][] boys = {{1, 0}, {0, 0}, {1, 1}}; // a boy is 1, as in the single editor
        // Expected hair per mode and person, from itemIndexsNumInit2: 101 is the male default and
        // 111 the female one.
        int[][] hair = {{101, 111}, {111, 111}, {101, 101}};
        for (int mode = 0; mode < 3; mode++) {
            List<Object> people = Host.args(Host.lastUrl(open(intent(mode, null, null))));
            for (int p = 0; p < 2; p++) {
                JSONObject person = (JSONObject) people.get(p);
                assertEquals(boys[mode][p], person.getJSONObject("sexual").getInt("id"));
                assertEquals(hair[mode][p], person.getJSONObject("hair").getInt("id"));
            }
        }
    }

    @Test
    public void picksOfEachPersonReachThePageAndAreStored() {
        CreatorDoubleActivity editor = open(intent(0, null, null));
        // In mode 0 the first person is male, so position 1 sends 102.
        Host.pick(editor, editor.listGridViews, HAIR, 1);
        assertEquals("javascript:changeHair(102)", Host.lastUrl(editor));
        tapPerson(editor, 1);
        // Tapping person 1 makes myPageAdapter2 the pager's adapter, so the next picks go through
        // listGridViews2.
        assertSame(editor.myPageAdapter2, ((ViewPager) editor.findViewById(R.id.viewpager)).getAdapter());
        Host.pick(editor, editor.listGridViews2, HAIR, 2);
        // The second person, female in mode 0, gets HAIR_FEMALE_PIC_INDEX[2] = 113 through the B
        // variant of the call.
        assertEquals("javascript:changeHairB(113)", Host.lastUrl(editor));
        assertEquals(102, data.itemIndexsNum2[0][0][HAIR]);
        assertEquals(113, data.itemIndexsNum2[0][1][HAIR]);
        Host.pick(editor, editor.listGridViews2, BG, 2);
        // Background is one value for the couple: the call has no B suffix and both people store
        // 1403.
        assertEquals("javascript:changeBackground(1403)", Host.lastUrl(editor));
        assertEquals(1403, data.itemIndexsNum2[0][0][BG]);
        assertEquals(1403, data.itemIndexsNum2[0][1][BG]);
        tapPerson(editor, 0);
        assertSame(editor.myPageAdapter, ((ViewPager) editor.findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void bubbleTextGoesToThePersonShownOnly() {
        CreatorDoubleActivity editor = open(intent(1, null, null));
        sendBubble(editor, "it's A");
        // Mode 1 starts on the first person, so the text goes to bubbleEditA with the apostrophe
        // escaped.
        assertEquals("javascript:bubbleEditA('it\\'s A')", Host.lastUrl(editor));
        tapPerson(editor, 1);
        sendBubble(editor, "B");
        assertEquals("javascript:bubbleEditB('B')", Host.lastUrl(editor));
        // the first person's bubble is resent for bubble picks only
        Host.pick(editor, editor.listGridViews2, HAIR, 1);
        assertEquals("javascript:changeHairB(112)", Host.lastUrl(editor));
        // In mode 1 both people start at 111; only the second person moves to 112.
        assertEquals(111, data.itemIndexsNum2[1][0][HAIR]);
        // a preset bubble while no view has focus
        assertNull(editor.getCurrentFocus());
        // Position 3 of QIPAO_PIC_INDEX2 is 50024.
        Host.pick(editor, editor.listGridViews2, BasicDataApplication.INDEX_QIPAO, 3);
        tapPerson(editor, 0);
        Host.pick(editor, editor.listGridViews, BasicDataApplication.INDEX_QIPAO, 3);
        // The second person keeps 50024 after the first person picks the same bubble.
        assertEquals(50024, data.itemIndexsNum2[1][1][BasicDataApplication.INDEX_QIPAO]);
    }

    @Test
    public void secondPersonsTransformAndCustomBubbleFollowTheFirstPersonsRules() {
        int[] parts = {BasicDataApplication.INDEX_CLOTHES, BG, BasicDataApplication.INDEX_LIKE, BasicDataApplication.INDEX_HAT};
        // For the second person in mode 0, these are the default clothes 1111 and background 1401,
        // plus the like and hat picked at position 1, which are 1301 and 1201.
        int[] picked = {1111, 1401, 1301, 1201};
        CreatorDoubleActivity editor = open(intent(0, null, null));
        tapPerson(editor, 1);
        Host.pick(editor, editor.listGridViews2, BasicDataApplication.INDEX_HAT, 1);
        Host.pick(editor, editor.listGridViews2, BasicDataApplication.INDEX_LIKE, 1);
        // Transform 0 with no transform active must leave these four parts as they are.
        Host.pick(editor, editor.listGridViews2, BasicDataApplication.INDEX_BIANSHEN, 0);
        for (int k = 0; k < 4; k++) {
            assertEquals(picked[k], data.itemIndexsNum2[0][1][parts[k]]);
        }
        Host.pick(editor, editor.listGridViews2, BasicDataApplication.INDEX_BIANSHEN, 1);
        // Row 1 of BIANSHEN_PIC_INDEX_MAP starts with clothes 1190.
        assertEquals(1190, data.itemIndexsNum2[0][1][BasicDataApplication.INDEX_CLOTHES]);
        Host.pick(editor, editor.listGridViews2, BasicDataApplication.INDEX_BIANSHEN, 0);
        for (int k = 0; k < 4; k++) {
            assertEquals(picked[k], data.itemIndexsNum2[0][1][parts[k]]);
        }

        // the custom bubble: the first person keeps -1 only with text
        int bubble = BasicDataApplication.INDEX_QIPAO;
        tapPerson(editor, 0);
        // Position 2 of QIPAO_PIC_INDEX2 is -1, the custom bubble.
        Host.pick(editor, editor.listGridViews, bubble, 2);
        tapPerson(editor, 1);
        Host.pick(editor, editor.listGridViews2, bubble, 2);
        // Without text, the first person's -1 has become 0 after the second person's custom pick.
        assertEquals(0, data.itemIndexsNum2[0][0][bubble]);
        tapPerson(editor, 0);
        Host.pick(editor, editor.listGridViews, bubble, 2);
        sendBubble(editor, "A says hi");
        tapPerson(editor, 1);
        Host.pick(editor, editor.listGridViews2, bubble, 2);
        assertEquals(-1, data.itemIndexsNum2[0][0][bubble]);
        assertEquals(-1, data.itemIndexsNum2[0][1][bubble]);
    }

    @Test
    public void saveWritesThePictureAndTheCoupleSlot() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CreatorDoubleActivity editor = open(intent(1, null, null));
        Host.pick(editor, editor.listGridViews, HAIR, 2);
        tapPerson(editor, 1);
        Host.pick(editor, editor.listGridViews2, HAIR, 1);
        Host.click(editor, R.id.btnSave);
        // The clock is advanced 200 ms before checking that cleanHalo is the last call sent.
        Host.idleFor(200);
        assertEquals("javascript:cleanHalo()", Host.lastUrl(editor));
        File[] files = new File(Environment.getExternalStorageDirectory(), "ImageFactory").listFiles();
        assertEquals(1, files.length);
        // Record 4 holds count 2 and both people: 113 for the first at position 2 and 112 for the
        // second at position 1, both female in mode 1.
        JSONObject record = data.getRecordHelper().getJSONObjectById(4);
        assertEquals(2, record.getInt("count"));
        assertEquals(113, record.getJSONObject("personTagA").getJSONObject("hair").getInt("id"));
        assertEquals(112, record.getJSONObject("personTagB").getJSONObject("hair").getInt("id"));
    }

    @Test
    public void shareSavesAndOffersThePicture() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        CreatorDoubleActivity editor = open(intent(2, null, null));
        Host.click(editor, R.id.btnShare);
        // Removed storage means nothing is saved and no chooser is started.
        assertNull(shadowOf(editor).getNextStartedActivity());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.click(editor, R.id.btnShare);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose EXTRA_STREAM points to the saved,
        // non-empty file.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(picture.getPath()).length() > 0);
        // a failed save offers no earlier picture
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Host.click(editor, R.id.btnShare);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void restoreDefaultsPutsBothPeopleBack() throws Exception {
        CreatorDoubleActivity editor = open(intent(0, null, null));
        Host.pick(editor, editor.listGridViews, HAIR, 2);
        tapPerson(editor, 1);
        Host.pick(editor, editor.listGridViews2, HAIR, 2);
        Host.click(editor, R.id.button_settings_huanyuan);
        // Restoring sends both people again, the first with the male default 101 and the second
        // with the female default 111 in mode 0.
        List<Object> people = Host.args(Host.lastUrl(editor));
        assertEquals(101, ((JSONObject) people.get(0)).getJSONObject("hair").getInt("id"));
        assertEquals(111, ((JSONObject) people.get(1)).getJSONObject("hair").getInt("id"));
        assertEquals(101, data.itemIndexsNum2[0][0][HAIR]);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void editModeShowsBothPeople() throws Exception {
        CreatorDoubleActivity first = open(intent(2, null, null));
        // Mode 2 has two males: position 2 gives 103 for the first and position 1 gives 102 for
        // the second.
        Host.pick(first, first.listGridViews, HAIR, 2);
        tapPerson(first, 1);
        Host.pick(first, first.listGridViews2, HAIR, 1);
        Host.pageLoaded(first);
        // After pageLoaded, the two JSON people sent to the page become the person1 and person2
        // extras of an edit-mode editor.
        List<Object> saved = Host.args(Host.lastUrl(first));
        CreatorDoubleActivity editor = open(intent(2, saved.get(0).toString(), saved.get(1).toString()));
        List<Object> shown = Host.args(Host.lastUrl(editor));
        assertEquals(103, ((JSONObject) shown.get(0)).getJSONObject("hair").getInt("id"));
        assertEquals(102, ((JSONObject) shown.get(1)).getJSONObject("hair").getInt("id"));
    }

    @Test
    public void backReturnsResultTwo() {
        CreatorDoubleActivity editor = open(intent(0, null, null));
        Host.click(editor, R.id.btnBackIndex);
        // The back button gives the same result code 2 as in the single editor.
        assertEquals(2, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }
}
