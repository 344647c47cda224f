/*
 * Tests for mandar, where a player sends a phrase. fill() sets up a fresh mandar and sets the
 * name, phrase and terms switch directly, before Enviar is tapped. A send is refused without the
 * terms or with a blank phrase, and then nothing is written under "Frases Mandadas". A sent phrase
 * is written under a key starting "AND - " with its text, and under "Eu Nunca/pt/<key>" with the
 * name. It also clears the phrase and switch, and the name comes back on the next mandar screen.
 */
package com.renretra.eununca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.ServerTree;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Sending a phrase. */
public class MandarTest extends AppTest {
    /**
     * Sets the fields without taps, so Enviar sees exactly these values.
     */
    private static mandar fill(String name, String phrase, boolean terms) {
        mandar activity = Robolectric.setupActivity(mandar.class);
        ((EditText) activity.findViewById(R.id.user)).setText(name);
        ((EditText) activity.findViewById(R.id.kfrase)).setText(phrase);
        ((Switch) activity.findViewById(R.id.acctermos)).setChecked(terms);
        return activity;
    }

    @Test
    public void withoutTheTermsOrWithABlankPhraseNothingIsSent() {
        // Without the terms, Enviar shows no dialog; a phrase of spaces with the terms gets the
        // "Eii" dialog, and the server keeps no "Frases Mandadas" at all.
        tap(fill("ana", "Eu nunca voei", false), "Enviar");
        assertNull(ShadowDialog.getLatestDialog());
        tap(fill("ana", "   ", true), "Enviar");
        assertEquals("Eii", title(dialog()));
        assertNull(ServerTree.at("Frases Mandadas"));
    }

    @Test
    public void aSentPhraseIsWrittenClearedAndTheNameIsKept() throws JSONException {
        mandar activity = fill("ana", "Eu nunca voei", true);
        tap(activity, "Enviar");

        JSONObject sent = ServerTree.at("Frases Mandadas");
        // "Frases Mandadas" then has two children, "Eu Nunca" and the new key, in no fixed order,
        // so the key is the name that is not "Eu Nunca".
        String key = sent.names().getString(0).equals("Eu Nunca") ? sent.names().getString(1) : sent.names().getString(0);
        assertTrue(key, key.startsWith("AND - "));
        assertEquals("Eu nunca voei", sent.getJSONObject(key).getString("frase"));
        assertEquals("ana", ServerTree.at("Frases Mandadas", "Eu Nunca", "pt", key).getString("nome"));
        // A send unchecks the terms and empties the phrase, so the next send needs both again.
        assertFalse(((Switch) activity.findViewById(R.id.acctermos)).isChecked());
        assertEquals("", text(activity, R.id.kfrase));
        AlertDialog done = dialog();
        assertEquals("PRONTO BABY", title(done));
        tap(done.getButton(AlertDialog.BUTTON_NEUTRAL));

        // A new mandar screen shows the same name, so the name outlives the screen; Voltar then
        // starts home.
        assertEquals("ana", text(Robolectric.setupActivity(mandar.class), R.id.user));
        tap(activity, "Voltar");
        started(activity, home.class);
    }
}
