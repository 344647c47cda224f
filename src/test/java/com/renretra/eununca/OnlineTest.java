package com.renretra.eununca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.ServerTree;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs O1-O4: online rooms, two players being two activities on one server. */
public class OnlineTest extends AppTest {
    private static onlineUm form(String nome, String codigo) {
        onlineUm activity = Robolectric.setupActivity(onlineUm.class);
        ((EditText) activity.findViewById(R.id.nomeON)).setText(nome);
        ((EditText) activity.findViewById(R.id.codigoON)).setText(codigo);
        return activity;
    }

    /** Taps the button on a filled form and checks the error shown, with both buttons back. */
    private static void assertRefused(String nome, String codigo, int button, String error) {
        onlineUm activity = form(nome, codigo);
        tap(activity, button);
        assertTrue(message(dialog()), message(dialog()).startsWith(error));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.entrarON).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.criarON).getVisibility());
    }

    @Test
    public void creatingARoomChecksTheFormAndWritesTheRoom() throws JSONException {
        assertRefused("Ana", "", R.id.criarON, "DIGITE O CODIGO DA SALA AMADA");
        assertRefused("", "sala", R.id.criarON, "DIGITE SEU NOME NÉ");
        server().child("ON/velha/status").setValue("off");
        assertRefused("Ana", "velha", R.id.criarON, "A SALA JÁ EXISTE.");

        onlineUm activity = form("Ana", "sala");
        tap(activity, R.id.criarON);
        JSONObject room = ServerTree.at("ON", "sala");
        assertEquals(1, room.getInt("qnts"));
        assertTrue(room.getString("info").startsWith("ANDROID - "));
        assertEquals("Ana", room.getJSONObject("pessoas").getJSONObject("1").getString("nome"));
        assertEquals("ok", room.getJSONObject("pessoas").getJSONObject("1").getString("valor"));
        assertEquals("1", room.getString("frase"));
        assertEquals("-18", room.getString("idade"));
        assertEquals("on", room.getString("status"));
        Intent owner = started(activity, onlineDois.class);
        assertEquals("true", owner.getStringExtra("proprietario"));
        assertEquals(1, owner.getIntExtra("qnts", 0));
        assertEquals(1, owner.getIntExtra("codigoPessoal", 0));
    }

    @Test
    public void joiningNeedsAnOpenRoomWithPeopleAndWaitsForFreeSlots() throws JSONException {
        assertRefused("Bia", "nada", R.id.entrarON, "SALA NÃO EXISTE OU FOI APAGADA.");
        server().child("ON/fechada/status").setValue("off");
        assertRefused("Bia", "fechada", R.id.entrarON, "SALA NÃO EXISTE OU FOI APAGADA.");
        server().child("ON/vazia/status").setValue("on");
        server().child("ON/vazia/qnts").setValue(0);
        assertRefused("Bia", "vazia", R.id.entrarON, "A sala consta com valor de pessoas zerado.");

        server().child("ON/sala/status").setValue("on");
        server().child("ON/sala/qnts").setValue(1);
        server().child("ON/sala/pessoas/1/nome").setValue("Ana");
        server().child("ON/sala/pessoas/1/valor").setValue("ja");
        onlineUm activity = form("Bia", "sala");
        tap(activity, R.id.entrarON);
        seconds(3);
        assertEquals("JOGADORES NÃO ESTÃO PRONTOS. AGUARDANDO...", text(activity, R.id.txtON));
        server().child("ON/sala/pessoas/1/valor").setValue("nulo");
        seconds(3);
        JSONObject room = ServerTree.at("ON", "sala");
        assertEquals(2, room.getInt("qnts"));
        assertEquals("Bia", room.getJSONObject("pessoas").getJSONObject("2").getString("nome"));
        Intent guest = started(activity, onlineDois.class);
        assertEquals("false", guest.getStringExtra("proprietario"));
        assertEquals(2, guest.getIntExtra("codigoPessoal", 0));
    }

    @Test
    public void twoPlayersAnswerTheSamePhraseAndSeeEachOthersAnswers() throws JSONException {
        for (String idade : new String[] {"-18", "+18"}) {
            server().child("Eu Nunca/Frases Oficiais/" + idade + "/9/frase").setValue("Eu nunca " + idade);
            server().child("Eu Nunca/Frases Oficiais/" + idade + "/9/comen").setValue("Comentário " + idade);
        }
        onlineUm ana = form("Ana", "festa");
        tap(ana, R.id.criarON);
        onlineDois owner = open(ana, onlineDois.class);
        onlineUm bia = form("Bia", "festa");
        tap(bia, R.id.entrarON);
        seconds(2);
        onlineDois guest = open(bia, onlineDois.class);
        seconds(3);

        assertTrue(text(owner, R.id.infoON).startsWith("SALA: festa - 2 jogadores"));
        assertTrue(text(owner, R.id.fraseON).startsWith("Eu nunca "));
        assertEquals(text(owner, R.id.fraseON), text(guest, R.id.fraseON));
        assertEquals(text(owner, R.id.comentarioON), text(guest, R.id.comentarioON));
        assertEquals("nulo", ServerTree.at("ON", "festa", "pessoas", "2").getString("valor"));

        tap(owner, R.id.jaON);
        onlineTres anaResults = open(owner, onlineTres.class);
        assertEquals(text(owner, R.id.fraseON), text(anaResults, R.id.fraseShowON));
        tap(guest, R.id.nuncaON);
        onlineTres biaResults = open(guest, onlineTres.class);
        seconds(8);
        for (onlineTres results : new onlineTres[] {anaResults, biaResults}) {
            assertEquals("Ana", text(results, R.id.jaTextON));
            assertEquals("Bia", text(results, R.id.nuncaTextON));
            assertEquals(View.VISIBLE, results.findViewById(R.id.prontoON).getVisibility());
        }

        tap(anaResults, R.id.prontoON);
        assertEquals("ok", ServerTree.at("ON", "festa", "pessoas", "1").getString("valor"));
        Intent nextRound = started(anaResults, onlineDois.class);
        assertEquals(1, nextRound.getIntExtra("codigoPessoal", 0));
        assertEquals("true", nextRound.getStringExtra("proprietario"));
        assertEquals(2, Robolectric.buildActivity(onlineDois.class, nextRound).create().get().qnts);
    }
}
