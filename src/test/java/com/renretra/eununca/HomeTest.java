/*
 * Tests for the home screen and the small screens it opens. Each test seeds ADM/mandar_frase on
 * the server, builds home and idles the main looper so the server's answers arrive before any tap.
 * One group checks the avali gate in front of mandar. Others check the dialogs behind home's text
 * buttons, the start of modo, and the view intents that links fire from home, baixar_vd and
 * mandar. The last test only checks that buy inflates one content child.
 */
package com.renretra.eununca;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Home and the small screens it opens. */
public class HomeTest extends AppTest {
    /**
     * Writes avali and msg before home is created, so its first read sees them, then idles so the
     * listeners deliver them; msg is the text that the blocked dialog shows.
     */
    private home startHome(String avali) {
        server().child("ADM/mandar_frase/avali").setValue(avali);
        server().child("ADM/mandar_frase/msg").setValue("Envio pausado.");
        home activity = Robolectric.setupActivity(home.class);
        idle();
        return activity;
    }

    @Test
    public void startHidesTheConnectionLabelAndAnOpenAvaliOpensMandar() {
        // With avali "sim", once the server has answered, the connection label is INVISIBLE and
        // mandarBut starts mandar without a dialog.
        home activity = startHome("sim");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtconecta).getVisibility());
        tap(activity, R.id.mandarBut);
        started(activity, mandar.class);
    }

    @Test
    public void aBlockedAvaliShowsTheServersMessageAndOkReadsAgain() {
        // With "não", mandarBut shows the blocked dialog, and its message is the server's msg
        // rather than a fixed text.
        home activity = startHome("não");
        tap(activity, R.id.mandarBut);
        AlertDialog blocked = dialog();
        assertEquals("Não disponível", title(blocked));
        assertEquals("Envio pausado.", message(blocked));

        // A missing avali blocks the same way as "não": after the neutral button is tapped the
        // label reads "TENTANDO CONEXÃO..." and mandarBut still gives the blocked dialog.
        server().child("ADM/mandar_frase/avali").setValue(null);
        tap(blocked.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertEquals("TENTANDO CONEXÃO...", text(activity, R.id.txtconecta));
        tap(activity, R.id.mandarBut);
        blocked = dialog();
        assertEquals("Não disponível", title(blocked));

        // Only after "sim" is written and neutral is tapped again does the next mandarBut tap
        // start mandar.
        server().child("ADM/mandar_frase/avali").setValue("sim");
        tap(blocked.getButton(AlertDialog.BUTTON_NEUTRAL));
        tap(activity, R.id.mandarBut);
        started(activity, mandar.class);
    }

    @Test
    public void comoAndGoldShowTheirDialogs() {
        home activity = startHome("sim");
        // tap(activity, word) needs exactly one shown Button whose whole text equals the word, so
        // a renamed or duplicated label fails here.
        tap(activity, "Como jogar");
        assertEquals("Tendi", dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        tap(activity, "Gold");
        assertEquals("O Gold esta em processo de desenvolvimento.\nAguarde atualizações futuras.", message(dialog()));
    }

    @Test
    public void comeOpensModo() {
        home activity = startHome("sim");
        tap(activity, "Começar");
        assertEquals("ABRINDO...", ShadowToast.getTextOfLatestToast());
        started(activity, modo.class);
    }

    @Test
    public void linksOpenInAViewIntent() {
        home activity = startHome("sim");
        tap(activity, "Termos");
        // getNextStartedActivity hands out started intents in order, so each link's intent is
        // taken before the next tap.
        assertView("http://site.example/termos", shadowOf(activity).getNextStartedActivity());
        tap(activity, "Verdade ou Desafio");
        // open() asserts that baixar_vd was started and builds it from that intent, so its Baixar
        // link is checked on the screen that home opened.
        baixar_vd download = open(activity, baixar_vd.class);
        tap(download, "Baixar");
        assertView("http://bit.ly/baixar_vd", shadowOf(download).getNextStartedActivity());
        mandar send = Robolectric.setupActivity(mandar.class);
        tap(send, "Termos");
        assertView("http://site.example/termos", shadowOf(send).getNextStartedActivity());
    }

    /**
     * Checks both the VIEW action and the full data string of the intent.
     */
    private static void assertView(String link, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }

    @Test
    public void buyOpens() {
        buy activity = Robolectric.setupActivity(buy.class);
        // Only checks that buy's content view holds one child after setup.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
