package com.talvetec.moji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** The history page, its records and its calls back from the page. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private static HistroyActivity open() {
        HistroyActivity history = Robolectric.buildActivity(HistroyActivity.class).setup().get();
        Host.pageLoaded(history);
        return history;
    }

    private static JSONArray shownList(HistroyActivity history) throws Exception {
        String url = Host.lastUrl(history);
        assertTrue(url.startsWith("javascript:initHistoryList("));
        return (JSONArray) Host.args(url).get(0);
    }

    private static JavaScriptObject page(HistroyActivity history) {
        return (JavaScriptObject) shadowOf(Host.web(history)).getJavascriptInterface("myjsobj");
    }

    @Test
    public void savedAvatarsReachTheHistoryAndOpenInTheirEditors() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CreatorActivity boy = CreatorActivityTest.open(CreatorActivityTest.intent("new", "male", null));
        Host.pick(boy, boy.listGridViews, BasicDataApplication.INDEX_HAIR, 2);
        Host.click(boy, R.id.btnSave);
        CreatorDoubleActivity couple = CreatorDoubleActivityTest.open(CreatorDoubleActivityTest.intent(1, null, null));
        CreatorDoubleActivityTest.tapPerson(couple, 1);
        Host.pick(couple, couple.listGridViews2, BasicDataApplication.INDEX_HAIR, 2);
        Host.click(couple, R.id.btnSave);
        Host.idleFor(200);

        HistroyActivity history = open();
        JSONArray list = shownList(history);
        assertEquals(5, list.length());
        int[] ids = {1, -2, -3, 4, -5};
        for (int i = 0; i < 5; i++) assertEquals(ids[i], list.getJSONObject(i).getInt("id"));
        Host.idleFor(BasicData.mLoadingTimeHistory);
        assertEquals(View.GONE, history.findViewById(R.id.relativelayout_myoface_loading).getVisibility());

        page(history).editRecord("1");
        Host.idle();
        Intent single = shadowOf(history).getNextStartedActivity();
        assertEquals(CreatorActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("edit", single.getStringExtra("editType"));
        assertEquals("male", single.getStringExtra("sexualType"));
        JSONObject shown = (JSONObject) Host.args(Host.lastUrl(CreatorActivityTest.open(single))).get(0);
        assertEquals(103, shown.getJSONObject("hair").getInt("id"));

        page(history).editRecord("4");
        Host.idle();
        Intent pair = shadowOf(history).getNextStartedActivity();
        assertEquals(CreatorDoubleActivity.class.getName(), pair.getComponent().getClassName());
        assertEquals("1", pair.getStringExtra("dmode"));
        List<Object> people = Host.args(Host.lastUrl(CreatorDoubleActivityTest.open(pair)));
        assertEquals(111, ((JSONObject) people.get(0)).getJSONObject("hair").getInt("id"));
        assertEquals(113, ((JSONObject) people.get(1)).getJSONObject("hair").getInt("id"));

        Host.click(history, R.id.btnGetBack);
        assertEquals(2, shadowOf(history).getResultCode());
    }

    @Test
    public void deleteEmptiesTheSlotForGood() throws Exception {
        BasicDataApplication data = (BasicDataApplication) RuntimeEnvironment.getApplication();
        data.getRecordHelper().editRecord1(2, 2, new JSONObject("{\"hair\":{\"id\":112}}"));
        HistroyActivity history = open();
        assertEquals(2, shownList(history).getJSONObject(1).getInt("id"));
        page(history).delRecord("2");
        Host.idle();
        assertEquals(-2, shownList(history).getJSONObject(1).getInt("id"));
        RecordHelper restarted = new RecordHelper(data);
        restarted.init();
        assertEquals("{\"id\":-2}", restarted.getList().get(1).toString());
    }

    @Test
    public void recordsStartAsFivePlaceholdersAndComeBackInIdOrder() throws Exception {
        RecordHelper records = new RecordHelper(RuntimeEnvironment.getApplication());
        records.init();
        assertEquals("[{\"id\":-1}, {\"id\":-2}, {\"id\":-3}, {\"id\":-4}, {\"id\":-5}]", records.getList().toString());
        records.editRecord2(5, 5, new JSONObject(), new JSONObject());
        records.editRecord1(1, 1, new JSONObject());
        RecordHelper again = new RecordHelper(RuntimeEnvironment.getApplication());
        again.init();
        List<JSONObject> list = again.getList();
        int[] ids = {1, -2, -3, -4, 5};
        for (int i = 0; i < 5; i++) assertEquals(ids[i], list.get(i).getInt("id"));
        assertEquals(2, list.get(4).getInt("count"));
        // adding to a slot replaces it; an edit of a missing id reports 0
        again.addRecord1(0, 2, new JSONObject());
        again.addRecord2(0, 3, new JSONObject(), new JSONObject());
        assertEquals(5, again.getList().size());
        assertEquals(3, again.getList().get(2).getInt("id"));
        assertEquals(0, again.editRecord1(7, 7, new JSONObject()));
        assertEquals(0, again.editRecord2(7, 7, new JSONObject(), new JSONObject()));
    }

    @Test
    public void nonNumericIdSendsNothing() {
        Handler handler = new Handler(Looper.getMainLooper());
        JavaScriptObject page = new JavaScriptObject(RuntimeEnvironment.getApplication(), handler);
        try {
            page.delRecord("two");
            fail();
        } catch (NumberFormatException expected) {
            assertFalse(handler.hasMessages(HistroyActivity.MSG_DEL_RECORD));
        }
    }
}
