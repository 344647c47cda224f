/*
 * Tests for MainActivity, the Juntos screen, which shows phrases with their author and can share a
 * room between two devices. screen() writes ADM/+18, builds the activity with EXTRA_GAME (0 mixed,
 * 1 +18 only, 2 -18 only in these tests) and idles. next() taps mud and, when a challenge was
 * drawn instead, closes it with okdesa so that a phrase is always read. A host creates a room
 * through menu entry 2, which writes JUNTOS/<code>. A guest joins through entry 1 and the typed
 * code, and seconds() lets the guest's one-second poll copy the host's phrase.
 */
package com.renretra.eununca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.ServerTree;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Juntos screen, reached from its own launcher entry. */
public class MainActivityTest extends AppTest {
    /**
     * Only the challenge at desa/20 exists; its deBR and emoji texts are what desatext and
     * desatext2 must show once a challenge is drawn.
     */
    @Before
    public void challenge() {
        server().child("desa/20/deBR").setValue("Todos trocam de lugar.");
        server().child("desa/20/emoji").setValue("🔄");
    }

    /**
     * start() drops the controller; screen() keeps it so a test can pause, stop and destroy the
     * screen later.
     */
    private static MainActivity start(String mais, int tipoGame) {
        return screen(mais, tipoGame).get();
    }

    private static ActivityController<MainActivity> screen(String mais, int tipoGame) {
        // ADM/+18 is written before setup so the first read sees it, and idle() lets the first
        // phrase arrive before the test reads it.
        server().child("ADM/+18").setValue(mais);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("EXTRA_GAME", tipoGame);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return screen;
    }

    /** Taps the next button; a challenge drawn instead is closed with its button, which loads the next phrase. */
    private static String next(MainActivity activity) {
        tap(activity, R.id.mud);
        // A drawn challenge shows desagrid and hides mud, so without okdesa the next mud tap would
        // fail tap()'s shown check.
        if (activity.findViewById(R.id.desagrid).getVisibility() == View.VISIBLE) {
            tap(activity, R.id.okdesa);
        }
        return text(activity, R.id.myAwesomeTextView);
    }

    private static void assertAuthorShown(MainActivity activity) {
        // substring(4) drops "-18 " or "+18 "; pool() makes even indices anonymous, e.g. "-18 7"
        // gives 7, so bbb2 reads "autor7", imageView3 shows and button5 is hidden.
        String index = text(activity, R.id.myAwesomeTextView).substring(4);
        boolean anonymous = Integer.parseInt(index) % 2 == 0;
        assertEquals(anonymous, activity.findViewById(R.id.button5).isShown());
        assertEquals(!anonymous, activity.findViewById(R.id.bbb2).isShown());
        assertEquals(!anonymous, activity.findViewById(R.id.imageView3).isShown());
        if (!anonymous) {
            assertEquals("autor" + index, text(activity, R.id.bbb2));
        }
    }

    /**
     * The count guards which menu is open: 5 entries normally, 3 once this device has created a
     * room.
     */
    private static AlertDialog menu(MainActivity activity, int entries) {
        tap(activity, "Menu");
        AlertDialog menu = dialog();
        assertEquals(entries, menu.getListView().getCount());
        return menu;
    }

    private static void pick(AlertDialog menu, int entry) {
        ListView list = menu.getListView();
        // The adapter's own view for the position is passed, as a real pick would, then idle()
        // delivers what the pick asked of the server.
        list.performItemClick(list.getAdapter().getView(entry, null, list), entry, entry);
        idle();
    }

    /**
     * Searches depth-first for the first EditText, so the code field is found without knowing its
     * id.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Entry 1 opens the dialog that asks for a code, and its positive button submits what was
     * typed.
     */
    private static void join(MainActivity guest, String code) {
        pick(menu(guest, 5), 1);
        AlertDialog ask = dialog();
        input(ask.getWindow().getDecorView()).setText(code);
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void aPhraseShowsWithItsAuthorAndMudLoadsTheNextOneAlsoFromTheCache() {
        pool("-18", 1, 2);
        // With entries 1 and 2 either may come first; the comment text must carry the same index
        // as the phrase.
        MainActivity first = start("on", 2);
        String shown = text(first, R.id.myAwesomeTextView);
        assertTrue(shown, shown.startsWith("-18 "));
        assertEquals("comentário " + shown.substring(4), text(first, R.id.cococo));
        assertAuthorShown(first);
        assertNotEquals(shown, next(first));
        assertAuthorShown(first);

        // With "Eu Nunca" deleted, a new screen still shows a "-18 " phrase and mud still gives a
        // different one and stays enabled, so phrases come from what was kept after the first
        // screen.
        server().child("Eu Nunca").setValue(null);
        MainActivity cached = start("on", 2);
        shown = text(cached, R.id.myAwesomeTextView);
        assertTrue(shown, shown.startsWith("-18 "));
        assertNotEquals(shown, next(cached));
        assertTrue(cached.findViewById(R.id.mud).isEnabled());
    }

    @Test
    public void aRegionThatHasShownEveryNumberStartsOver() {
        pool("-18", ALL);
        MainActivity activity = start("on", 2);
        Set<String> shown = new HashSet<>(Set.of(text(activity, R.id.myAwesomeTextView)));
        // The first phrase plus 399 taps give 400 distinct phrases although the pool has 499, and
        // the 401st is one of them, so the region restarts after 400 numbers.
        for (int tap = 1; tap < 400; tap++) {
            shown.add(next(activity));
        }
        assertEquals(400, shown.size());
        assertTrue(shown.contains(next(activity)));
    }

    @Test
    public void tipoGameOneShowsOnlyPlusEighteenAndItsTwentyFifthTapOpensModo() {
        pool("-18", ALL);
        pool("+18", ALL);
        MainActivity activity = start("on", 1);
        assertTrue(text(activity, R.id.myAwesomeTextView).startsWith("+18 "));
        // With tipoGame 1 every phrase is "+18"; the first phrase and 24 more start nothing, and
        // the 25th mud tap starts modo with akl 1.
        for (int tap = 1; tap < 25; tap++) {
            assertTrue(next(activity).startsWith("+18 "));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(activity, R.id.mud);
        assertEquals(1, started(activity, modo.class).getIntExtra("akl", 0));
    }

    @Test
    public void theMixedGameShowsPlusEighteenOnlyWhileItIsOn() {
        pool("-18", ALL);
        pool("+18", ALL);
        // "off" runs first: 20 phrases then show only "-18"; with "on" both prefixes appear. mais
        // is the assertion message.
        for (String mais : new String[] {"off", "on"}) {
            MainActivity activity = start(mais, 0);
            Set<String> pools = new HashSet<>();
            for (int tap = 0; tap < 20; tap++) {
                pools.add(next(activity).substring(0, 3));
            }
            assertEquals(mais, mais.equals("on") ? Set.of("-18", "+18") : Set.of("-18"), pools);
        }
    }

    @Test
    public void aChallengeShowsOverThePhraseAndDoneLoadsTheNextPhrase() {
        pool("-18", ALL);
        MainActivity activity = start("on", 2);
        // Taps up to 200 times until a challenge shows; if none shows, the isShown check below
        // fails.
        for (int tap = 0; tap < 200 && activity.findViewById(R.id.desagrid).getVisibility() != View.VISIBLE; tap++) {
            tap(activity, R.id.mud);
        }
        assertTrue(activity.findViewById(R.id.desagrid).isShown());
        assertEquals("Todos trocam de lugar.", text(activity, R.id.desatext));
        assertEquals("🔄", text(activity, R.id.desatext2));
        // While the challenge is up mud is hidden, so okdesa is the only way on, and it brings a
        // new phrase and restores mud shown and enabled.
        assertFalse(activity.findViewById(R.id.mud).isShown());
        String before = text(activity, R.id.myAwesomeTextView);
        tap(activity, R.id.okdesa);
        assertFalse(activity.findViewById(R.id.desagrid).isShown());
        assertNotEquals(before, text(activity, R.id.myAwesomeTextView));
        assertTrue(activity.findViewById(R.id.mud).isShown() && activity.findViewById(R.id.mud).isEnabled());
    }

    @Test
    public void aGuestJoinsTheHostsRoomAndFollowsItsPhrases() throws JSONException {
        pool("-18", ALL);
        pool("+18", ALL);
        MainActivity host = start("on", 0);
        pick(menu(host, 5), 2);
        String code = text(host, R.id.sharecode);
        // The code is three digits and two capitals, e.g. "123AB".
        assertTrue(code, code.matches("[0-9]{3}[A-Z]{2}"));
        assertEquals("SALA CRIADA COM SUCESSO", title(dialog()));
        // The room holds status "on" and a data field; after the host's next phrase its idade and
        // frase equal the host's regiao and number fields.
        JSONObject room = ServerTree.at("JUNTOS", code);
        assertEquals("on", room.getString("status"));
        assertTrue(room.has("data"));
        next(host);
        assertEquals(host.regiao, room.getString("idade"));
        assertEquals(host.number, room.getString("frase"));

        ActivityController<MainActivity> guestScreen = screen("on", 0);
        MainActivity guest = guestScreen.get();
        join(guest, code);
        // Joining raises pessoas to 2; the guest shows the code and hides mud, so only the host
        // moves the game on.
        assertEquals(2, room.getInt("pessoas"));
        assertEquals(code, text(guest, R.id.sharecode));
        assertFalse(guest.findViewById(R.id.mud).isShown());
        // Two seconds let the guest's one-second poll run, copying the host's phrase and adding
        // the room count line to cococo.
        seconds(2);
        assertEquals(text(host, R.id.myAwesomeTextView), text(guest, R.id.myAwesomeTextView));
        assertTrue(text(guest, R.id.cococo).endsWith("\nJUNTOS: 2 pessoas na sala"));
        next(host);
        seconds(2);
        assertEquals(text(host, R.id.myAwesomeTextView), text(guest, R.id.myAwesomeTextView));

        tap(host, R.id.sharecode);
        // Tapping sharecode starts an intent whose EXTRA_INTENT is an ACTION_SEND carrying the
        // bare code.
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(code, send.getStringExtra(Intent.EXTRA_TEXT));

        // After the guest screen is destroyed, the host's next phrase no longer reaches it, so its
        // poll ends with the screen.
        guestScreen.pause().stop().destroy();
        String left = text(guest, R.id.myAwesomeTextView);
        next(host);
        seconds(2);
        assertEquals(left, text(guest, R.id.myAwesomeTextView));
    }

    @Test
    public void anUnknownCodeIsNotFound() {
        pool("-18", ALL);
        MainActivity guest = start("on", 0);
        // "000AA" has the right shape but no room and gets a dialog; "000.A" gets a toast with the
        // same text instead.
        join(guest, "000AA");
        assertEquals("O código não foi encontrado.", message(dialog()));
        tap(dialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        join(guest, "000.A");
        assertEquals("O código não foi encontrado.", ShadowToast.getTextOfLatestToast());

        MainActivity host = start("on", 0);
        pick(menu(host, 5), 2);
        String code = text(host, R.id.sharecode);
        join(guest, code);
        // optInt gives 0 when pessoas is absent, so the join must write it as 2.
        assertEquals(2, ServerTree.at("JUNTOS", code).optInt("pessoas"));
        assertEquals(code, text(guest, R.id.sharecode));
    }

    @Test
    public void menuEntriesAndLinks() {
        pool("-18", ALL);
        MainActivity activity = start("on", 2);
        // Entry 0 opens the how-to dialog, entry 3 starts baixar_vd and entry 4 fires the support
        // link.
        pick(menu(activity, 5), 0);
        assertEquals("Eu Nunca +18 - Como jogar?", title(dialog()));
        pick(menu(activity, 5), 3);
        started(activity, baixar_vd.class);
        pick(menu(activity, 5), 4);
        assertEquals("http://app.example/suporte", shadowOf(activity).getNextStartedActivity().getDataString());
        // Phrases are drawn until an anonymous one (even index) shows button5, which opens a fixed
        // profile link; then until a named one shows bbb2, whose link ends with the author.
        while (!activity.findViewById(R.id.button5).isShown()) {
            next(activity);
        }
        tap(activity, R.id.button5);
        assertEquals("http://instagram.com/exampleapp", shadowOf(activity).getNextStartedActivity().getDataString());
        while (!activity.findViewById(R.id.bbb2).isShown()) {
            next(activity);
        }
        tap(activity, R.id.bbb2);
        assertEquals("http://instagram.com/" + text(activity, R.id.bbb2), shadowOf(activity).getNextStartedActivity().getDataString());

        // After entry 2 creates a room the menu has 3 entries, and entry 1 then starts baixar_vd.
        pick(menu(activity, 5), 2);
        pick(menu(activity, 3), 1);
        started(activity, baixar_vd.class);
    }
}
