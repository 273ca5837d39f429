package com.talvetec.moji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.StubServer;

/** The main menu's version check against the local server, and its More and Rate buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Host.runTasksInline();
        server = new StubServer(Integer.getInteger("stub.port", 8089), folder.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainMenu startWithVersionFile(String json) throws Exception {
        Files.write(new File(folder.getRoot(), "version.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        return Robolectric.buildActivity(MainMenu.class).setup().get();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void removedVersionAsksToMoveToTheNewOne() throws Exception {
        MainMenu menu = startWithVersionFile("{\"removed\":true,\"newUrl\":\"http://localhost/new\"}");
        assertTrue(dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://localhost/new", open.getDataString());
        assertTrue(menu.isFinishing());

        MainMenu again = Robolectric.buildActivity(MainMenu.class).setup().get();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    @Test
    public void noDialogWhenNotRemovedOrNoServer() throws Exception {
        MainMenu menu = startWithVersionFile("{\"removed\":false}");
        server.stop();
        MainMenu offline = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertFalse(menu.isFinishing() || offline.isFinishing());
    }

    @Test
    public void moreSearchesTheMarketAndRateOpensTheAppPage() throws Exception {
        MainMenu menu = startWithVersionFile("{\"removed\":false}");
        Host.click(menu, R.id.btnMore);
        assertEquals("market://search?q=pub:Example Studio", shadowOf(menu).getNextStartedActivity().getDataString());
        Host.click(menu, R.id.btnRate);
        Intent rate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().startsWith("market://details?id="));
        assertTrue(menu.getSharedPreferences(MainMenu.SHARED_MAIN, 0).getBoolean(MainMenu.KEY_IF_RATING, false));
    }
}
