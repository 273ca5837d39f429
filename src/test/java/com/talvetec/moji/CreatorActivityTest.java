/*
 * Robolectric tests of CreatorActivity, each opened with the editType, sexualType and person
 * extras and then told its page has loaded. Picks go through Host against the activity's grid
 * views. Each result is checked in two places: the last javascript: URL the editor sent, and the
 * shared BasicDataApplication tables, with row 0 for male and row 1 for female. The tests cover
 * part picks, transforms, bubble text rules, the settings panel, saving to external storage, edit
 * mode and the back button.
 */
package com.talvetec.moji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The single editor, started as MainMenu starts it. */
@RunWith(RobolectricTestRunner.class)
public class CreatorActivityTest {
    private BasicDataApplication data;

    @Before
    public void setUp() {
        data = (BasicDataApplication) RuntimeEnvironment.getApplication();
    }

    static Intent intent(String editType, String sexualType, String person) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatorActivity.class);
        intent.putExtra("editType", editType);
        intent.putExtra("sexualType", sexualType);
        intent.putExtra("person", person);
        return intent;
    }

    static CreatorActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume before the page is marked
        // loaded.
        CreatorActivity editor = Robolectric.buildActivity(CreatorActivity.class, intent).setup().get();
        Host.pageLoaded(editor);
        return editor;
    }

    private static void pick(CreatorActivity editor, int tab, int position) {
        Host.pick(editor, editor.listGridViews, tab, position);
    }

    @Test
    public void pickSendsThePartAndStoresIt() {
        CreatorActivity editor = open(intent("new", "female", null));
        // Female hair position 2 is HAIR_FEMALE_PIC_INDEX[2] = 113, stored in row 1.
        pick(editor, BasicDataApplication.INDEX_HAIR, 2);
        assertEquals("javascript:changeHair(113)", Host.lastUrl(editor));
        assertEquals(113, data.itemIndexsNum[1][BasicDataApplication.INDEX_HAIR]);
        // Skin colour position 2 sends SKINCOLOR_PIC_SHOW_VALUE[2] quoted as a string and stores
        // the string, not a number.
        pick(editor, BasicDataApplication.INDEX_SKINCOLOR, 2);
        assertEquals("javascript:changeSkinColor('#8d5524')", Host.lastUrl(editor));
        assertEquals("#8d5524", data.itemIndexsColor[1][BasicDataApplication.INDEX_SKINCOLOR]);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void transformSwapsFourPartsAndNoneRestoresThem() {
        CreatorActivity editor = open(intent("new", "male", null));
        // Clothes are changed first, to 1102, so the restore at the end can be told apart from the
        // defaults.
        pick(editor, BasicDataApplication.INDEX_CLOTHES, 1);
        int[] parts = {BasicDataApplication.INDEX_CLOTHES, BasicDataApplication.INDEX_BLACKGROUD,
                BasicDataApplication.INDEX_LIKE, BasicDataApplication.INDEX_HAT};
        int[] before = new int[4];
        for (int i = 0; i < 4; i++) before[i] = data.itemIndexsNum[0][parts[i]];
        pick(editor, BasicDataApplication.INDEX_BIANSHEN, 1);
        // Transform 2 replaces transform 1; row 2 of BIANSHEN_PIC_INDEX_MAP is 1191, 1402, 1302,
        // 0, and the hat call is the last one sent.
        pick(editor, BasicDataApplication.INDEX_BIANSHEN, 2);
        for (int i = 0; i < 4; i++) assertEquals(data.BIANSHEN_PIC_INDEX_MAP[2][i], data.itemIndexsNum[0][parts[i]]);
        assertEquals("javascript:changeHat(0)", Host.lastUrl(editor));
        // Position 0 brings back the values from before transform 1, not the ones transform 1 set.
        pick(editor, BasicDataApplication.INDEX_BIANSHEN, 0);
        for (int i = 0; i < 4; i++) assertEquals(before[i], data.itemIndexsNum[0][parts[i]]);
    }

    @Test
    public void eyePickResetsTheExpression() {
        CreatorActivity editor = open(intent("new", "male", null));
        pick(editor, BasicDataApplication.INDEX_EXP, 2);
        // Expression position 2 is EXP_PIC_INDEX[2] = 1502.
        assertEquals(1502, data.itemIndexsNum[0][BasicDataApplication.INDEX_EXP]);
        pick(editor, BasicDataApplication.INDEX_EYE, 1);
        // Picking eye 602 sets the expression back to 0.
        assertEquals(0, data.itemIndexsNum[0][BasicDataApplication.INDEX_EXP]);
        assertEquals("javascript:changeEye(602)", Host.lastUrl(editor));
    }

    private static void sendBubble(CreatorActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.et_qipao)).setText(text);
        Host.click(editor, R.id.btn_qipao);
    }

    @Test
    public void bubbleTextKeepsItsLimitsAndIsEscaped() {
        CreatorActivity editor = open(intent("new", "male", null));
        // Bubble position 1 is the editable bubble, sent with empty text.
        pick(editor, BasicDataApplication.INDEX_QIPAO, 1);
        String url = Host.lastUrl(editor);
        assertEquals("javascript:bubbleEdit('')", url);
        // 21 characters: 10 Latin, 10 Chinese and one more Latin; the editor refuses it with the
        // word-limit toast and sends no new URL.
        sendBubble(editor, "abcdefghij中文中文中文中文中文a");
        assertEquals(editor.getString(R.string.msg_words_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(url, Host.lastUrl(editor));
        // three lines close at 9 before a Chinese character, so 30 wide needs four lines
        sendBubble(editor, "aaaaaaaaa中aaaaaaa中aaaaaaa中a");
        assertEquals(editor.getString(R.string.msg_lines_limit), ShadowToast.getTextOfLatestToast());
        // The apostrophe is escaped as \' and &el& is inserted after the first ten characters,
        // "it's abcde".
        sendBubble(editor, "it's abcdefgh");
        assertEquals("javascript:bubbleEdit('it\\'s abcde&el&fgh')", Host.lastUrl(editor));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void settingsPanelSoundSwitchAndRestoreDefaults() {
        CreatorActivity editor = open(intent("new", "male", null));
        // the guide shows on the first visit only, also after the app starts again
        assertEquals(View.VISIBLE, editor.findViewById(R.id.relativelayout_userlearn).getVisibility());
        // Rerunning onCreate rereads the config preferences, so a second editor sees the flag
        // written on the first visit.
        data.onCreate();
        assertEquals(View.GONE, open(intent("new", "male", null)).findViewById(R.id.relativelayout_userlearn).getVisibility());
        Host.click(editor, R.id.btnSettings);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.relativelayout_settings).getVisibility());
        assertFalse(editor.isFinishing());

        Host.click(editor, R.id.button_settings_soundswitch);
        assertFalse(BasicData.isSoundOn);
        // Forcing the flag back on and rerunning onCreate shows that the off state was written to
        // the preferences.
        BasicData.isSoundOn = true;
        data.onCreate();
        assertFalse(BasicData.isSoundOn);

        pick(editor, BasicDataApplication.INDEX_HAIR, 2);
        Host.click(editor, R.id.button_settings_huanyuan);
        // 101 is the male hair default in itemIndexsNumInit[0].
        assertEquals(101, data.itemIndexsNum[0][BasicDataApplication.INDEX_HAIR]);
        // Restoring sends the whole person again through initHeadEdit rather than one part call.
        assertTrue(Host.lastUrl(editor).startsWith("javascript:initHeadEdit("));
        assertTrue(Host.lastUrl(editor).contains("\"hair\":{\"id\":101"));
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.relativelayout_settings).getVisibility());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void saveWritesThePictureAndTheHistorySlot() throws Exception {
        // Mounted storage lets the save write a PNG under ImageFactory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CreatorActivity editor = open(intent("new", "female", null));
        pick(editor, BasicDataApplication.INDEX_HAIR, 1);
        Host.click(editor, R.id.btnSave);
        File[] files = new File(Environment.getExternalStorageDirectory(), "ImageFactory").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png") && files[0].length() > 0);
        assertEquals(editor.getString(R.string.picture_path) + files[0].getPath(), ShadowToast.getTextOfLatestToast());
        // Record 2 holds the single person with count 1 and the hair picked at female position 1,
        // which is 112.
        JSONObject record = data.getRecordHelper().getJSONObjectById(2);
        assertEquals(1, record.getInt("count"));
        assertEquals(112, record.getJSONObject("personTagA").getJSONObject("hair").getInt("id"));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void saveWithoutCardShowsTheMessageAndWritesNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        CreatorActivity editor = open(intent("new", "male", null));
        Host.click(editor, R.id.btnSave);
        // With the card removed, the Chinese error for MSG_SDCARD_FALSE is shown and no
        // ImageFactory directory is made.
        assertEquals(ErrorMsg.getErrorMsg(ErrorMsg.CHINESE, CreatorActivity.MSG_SDCARD_FALSE), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ImageFactory").exists());
    }

    @Test
    public void editModeShowsThePerson() throws Exception {
        CreatorActivity first = open(intent("new", "male", null));
        pick(first, BasicDataApplication.INDEX_HAIR, 2);
        pick(first, BasicDataApplication.INDEX_HAIRCOLOR, 2);
        Host.pageLoaded(first);
        // The JSON person sent to the page's init call is reused as the person extra of an
        // edit-mode editor, which must show hair 103 and colour #ffd700.
        String person = Host.args(Host.lastUrl(first)).get(0).toString();
        CreatorActivity editor = open(intent("edit", "male", person));
        JSONObject shown = (JSONObject) Host.args(Host.lastUrl(editor)).get(0);
        assertEquals(103, shown.getJSONObject("hair").getInt("id"));
        assertEquals("#ffd700", shown.getJSONObject("hair").getString("color"));
    }

    @Test
    public void backReturnsResultTwo() {
        CreatorActivity editor = open(intent("new", "male", null));
        Host.click(editor, R.id.btnBackIndex);
        // Result code 2 is what the caller receives when the user goes back.
        assertEquals(2, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }
}
