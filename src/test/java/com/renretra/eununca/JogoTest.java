/*
 * Tests for jogo, the single-device game, reached the way the program reaches it. play() writes
 * ADM/+18 "on", sets up modo, taps its buttons and opens the jogo intent that modo started, so
 * jogo receives modo's EXTRA_GAME. A round taps passar_jogo and reads frase_jogo after the looper
 * has idled. pool() stores each phrase as "<idade> <index>", so the prefix shows which pool
 * answered and the index's parity shows whether the author is anonymous. The tests cover the pools
 * per mode and a tap before the mode is read. They also cover restarting and re-drawing, the
 * ADM/+18 switch, the return to modo on the 30th round and the interstitial counter.
 */
package com.renretra.eununca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The single-device game, started from modo as the program does. */
public class JogoTest extends AppTest {
    /** Taps through modo (ADM/+18 "on") and opens the game it starts. */
    private static jogo play(int... taps) {
        // ADM/+18 must be "on" before modo reads it; with "off" or no value button2 stays
        // INVISIBLE and tap() fails its shown-and-enabled check.
        server().child("ADM/+18").setValue("on");
        modo picker = Robolectric.setupActivity(modo.class);
        idle();
        for (int id : taps) {
            tap(picker, id);
        }
        // open() checks that modo started jogo and builds jogo from that very intent, extras
        // included.
        return open(picker, jogo.class);
    }

    /**
     * tap() idles the looper, so the phrase read here is the server's answer to this tap.
     */
    private static String round(jogo game) {
        tap(game, R.id.passar_jogo);
        return text(game, R.id.frase_jogo);
    }

    @Test
    public void eachModeShowsAPhraseOfItsPool() {
        pool("-18", 5);
        pool("+18", 7);
        // button8 gives EXTRA_GAME 2; with the only "-18" entry at 5, an odd index, the author
        // "autor5" is visible and tampa stays hidden.
        jogo minus = play(R.id.button8);
        assertEquals("-18 5", round(minus));
        assertEquals("comentário 5", text(minus, R.id.comen_jogo));
        assertEquals("autor5", text(minus, R.id.ignome_jogo));
        assertEquals(View.VISIBLE, minus.findViewById(R.id.ignome_jogo).getVisibility());
        assertEquals(View.INVISIBLE, minus.findViewById(R.id.tampa).getVisibility());

        // button2 then pv4 gives EXTRA_GAME 1, the +18 game, and there tampa is visible.
        jogo plus = play(R.id.button2, R.id.pv4);
        assertEquals("+18 7", round(plus));
        assertEquals(View.VISIBLE, plus.findViewById(R.id.tampa).getVisibility());

        jogo mixed = play(R.id.button9);
        // Set.of throws on equal elements, so two equal rounds end the test with an exception; two
        // different rounds must be one phrase from each one-entry pool.
        assertEquals(Set.of("-18 5", "+18 7"), Set.of(round(mixed), round(mixed)));
    }

    @Test
    public void aTapBeforeTheModeIsReadPlaysTheChosenModeAndAMissingModeForcesMinusEighteen() {
        pool("-18", 5);
        pool("+18", ALL);
        // The screen is only created, neither set up nor idled, so proximo_click(null) runs before
        // the mode is read from the server.
        Intent plus = new Intent(RuntimeEnvironment.getApplication(), jogo.class).putExtra("EXTRA_GAME", 1);
        jogo game = Robolectric.buildActivity(jogo.class, plus).create().get();
        game.proximo_click(null);
        idle();
        // The first tap serves the requested +18 pool; ADM/+18 was emptied before the test, so
        // once the server has answered, the second tap gives "-18 5", the only -18 entry.
        assertTrue(text(game, R.id.frase_jogo).startsWith("+18 "));
        game.proximo_click(null);
        idle();
        assertEquals("-18 5", text(game, R.id.frase_jogo));
    }

    @Test
    public void aGameThatHasShownEveryPhraseStartsThePoolOver() {
        pool("-18", ALL);
        jogo game = play(R.id.button8);
        Set<String> shown = new HashSet<>();
        // ALL holds 499 indices (1 to 499): 499 rounds yield 499 distinct phrases, so nothing
        // repeats until every index is drawn, and the 500th round repeats one already shown.
        for (int i = 0; i < ALL.length; i++) {
            shown.add(round(game));
        }
        assertEquals(ALL.length, shown.size());
        assertTrue(shown.contains(round(game)));
    }

    @Test
    public void entriesWithAnEmptyAuthorAreDrawnAgain() {
        pool("-18", IntStream.rangeClosed(1, 10).toArray());
        for (int index = 1; index < 10; index++) {
            // Indices 1 to 9 get an empty nome; only 10 keeps one ("Anônimo", as 10 is even), so
            // the first round must land on "-18 10".
            server().child("Eu Nunca/Frases Oficiais/-18/" + index + "/nome").setValue("");
        }
        assertEquals("-18 10", round(play(R.id.button8)));
    }

    @Test
    public void plusEighteenOffForcesMinusEighteen() {
        pool("-18", 5);
        pool("+18", ALL);
        server().child("ADM/+18").setValue("on");
        modo picker = Robolectric.setupActivity(modo.class);
        idle();
        tap(picker, R.id.button2);
        tap(picker, R.id.pv4);
        // The picks are made while ADM/+18 is "on"; switching it to "off" before jogo opens makes
        // the game serve "-18 5" and hide tampa although mode 1 was chosen.
        server().child("ADM/+18").setValue("off");
        jogo game = open(picker, jogo.class);
        assertEquals("-18 5", round(game));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.tampa).getVisibility());
    }

    @Test
    public void aMinusEighteenGameShowsNoPlusEighteenPhraseAndNoRepeat() {
        pool("-18", 11, 22, 33, 44, 55);
        pool("+18", ALL);
        jogo game = play(R.id.button8);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            String phrase = round(game);
            // shown.add returns false on a repeat, so five rounds over five "-18" entries must
            // cover all five without one "+18" phrase.
            assertTrue(phrase, phrase.startsWith("-18 ") && shown.add(phrase));
        }
    }

    @Test
    public void aPlusEighteenOnlyGameOpensModoWithAklFromThe30thRound() {
        pool("+18", ALL);
        jogo game = play(R.id.button2, R.id.pv4);
        // Rounds 1 to 29 start nothing; the 30th starts modo with akl 1.
        for (int i = 1; i < 30; i++) {
            round(game);
        }
        assertNull(shadowOf(game).getNextStartedActivity());
        round(game);
        assertEquals(1, started(game, modo.class).getIntExtra("akl", 0));
    }

    @Test
    public void aLoadedInterstitialShowsOnAMinusEighteenRoundFromThe6th() throws ReflectiveOperationException {
        pool("-18", ALL);
        jogo game = play(R.id.button8);
        // mInterstitialAd is private, so it is read by reflection to compare identities before and
        // after the ad's turn.
        Field ad = jogo.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        Object loaded = ad.get(game);
        for (int i = 1; i < 6; i++) {
            round(game);
        }
        // contarpropaganda counts rounds since the last ad: 5 after five rounds, back to 0 after
        // the sixth, and the field then holds a different object.
        assertEquals(5, (int) game.contarpropaganda);
        round(game);
        assertEquals(0, (int) game.contarpropaganda);
        assertNotSame(loaded, ad.get(game));
    }
}
