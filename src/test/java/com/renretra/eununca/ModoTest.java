/*
 * Tests for modo, the mode picker. startModo() writes ADM/+18 and builds modo with the given
 * intent, then idles. button8, button9 and button10 start jogo with EXTRA_GAME 2, 3 or none.
 * button2 swaps the mode buttons for the pv offer, where pv5 swaps back and pv4 starts jogo with
 * 1. An "off" or missing ADM/+18 hides button2 and makes it refuse, and akl 1 in the intent opens
 * a dialog when the screen starts.
 */
package com.renretra.eununca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mode picker. */
public class ModoTest extends AppTest {
    /**
     * The two groups are shown in turn: while OFFER is VISIBLE every MODES button is INVISIBLE,
     * and the other way round.
     */
    private static final int[] OFFER = {R.id.pv1, R.id.pv2, R.id.pv3, R.id.pv4, R.id.pv5};
    private static final int[] MODES = {R.id.button2, R.id.button8, R.id.button9, R.id.button10};

    private modo startModo(String mais, Intent intent) {
        server().child("ADM/+18").setValue(mais);
        modo activity = Robolectric.buildActivity(modo.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void assertVisibility(modo activity, int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(visibility, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void eachModeButtonOpensJogoWithItsMode() {
        modo activity = startModo("on", null);
        tap(activity, R.id.button8);
        assertEquals("CARREGANDO -18...", ShadowToast.getTextOfLatestToast());
        // Each tap takes its own started intent, so each EXTRA_GAME is read from the jogo that
        // this button started.
        assertEquals(2, started(activity, jogo.class).getIntExtra("EXTRA_GAME", 0));
        tap(activity, R.id.button9);
        assertEquals("CARREGANDO MIX...", ShadowToast.getTextOfLatestToast());
        assertEquals(3, started(activity, jogo.class).getIntExtra("EXTRA_GAME", 0));
        tap(activity, R.id.button10);
        // button10 starts jogo with no EXTRA_GAME at all, not with 0.
        assertFalse(started(activity, jogo.class).hasExtra("EXTRA_GAME"));
    }

    @Test
    public void plusEighteenOnOffersTheAdWhoseRewardOpensJogoInMode1() {
        modo activity = startModo("on", null);
        tap(activity, R.id.button2);
        assertVisibility(activity, View.VISIBLE, OFFER);
        assertVisibility(activity, View.INVISIBLE, MODES);
        tap(activity, R.id.pv5);
        assertVisibility(activity, View.INVISIBLE, OFFER);
        assertVisibility(activity, View.VISIBLE, MODES);

        tap(activity, R.id.button2);
        tap(activity, R.id.pv4);
        assertEquals("CARREGANDO +18...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, started(activity, jogo.class).getIntExtra("EXTRA_GAME", 0));
        // pv4 is still shown and enabled after the first start, and a second tap starts jogo with
        // 1 again.
        tap(activity, R.id.pv4);
        assertEquals(1, started(activity, jogo.class).getIntExtra("EXTRA_GAME", 0));
    }

    @Test
    public void beforeTheAdHasLoadedMostrarAdAsksToWait() {
        // Only created, never set up or idled, so the ad has not loaded and mostrarAd(null)
        // answers with the "SÓ UM MINUTO" dialog.
        modo activity = Robolectric.buildActivity(modo.class).create().get();
        activity.mostrarAd(null);
        assertEquals("SÓ UM MINUTO", title(dialog()));
    }

    @Test
    public void plusEighteenOffOrMissingHidesItsButtonAndMaisRefuses() {
        // null removes ADM/+18, and that case behaves like "off".
        for (String mais : new String[] {"off", null}) {
            modo activity = startModo(mais, null);
            assertVisibility(activity, View.INVISIBLE, R.id.button2);
            // performClick is called directly because tap() refuses the hidden button; the click
            // still answers with the refusal message and leaves the offer hidden.
            activity.findViewById(R.id.button2).performClick();
            assertEquals("Não disponível no momento.", message(dialog()));
            assertVisibility(activity, View.INVISIBLE, OFFER);
        }
    }

    @Test
    public void aklOneShowsTheEndOfThePlusEighteenPeriod() {
        startModo("on", null);
        // Without akl no dialog opens on start; with akl 1 the "MODO SÓ COM FRASES +18" dialog
        // opens.
        assertNull(ShadowDialog.getLatestDialog());
        startModo("on", new Intent(RuntimeEnvironment.getApplication(), modo.class).putExtra("akl", 1));
        assertEquals("MODO SÓ COM FRASES +18", title(dialog()));
    }

    @Test
    public void onlineAndVdOpenTheirScreens() {
        modo activity = startModo("on", null);
        // These text buttons start onlineUm and baixar_vd; tap() needs the exact, unique label.
        tap(activity, "Online");
        started(activity, onlineUm.class);
        tap(activity, "Verdade ou Desafio");
        started(activity, baixar_vd.class);
    }
}
