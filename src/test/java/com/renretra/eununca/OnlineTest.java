/*
 * Exercises online rooms end to end: the onlineUm form creates or joins a room, onlineDois plays a
 * round and onlineTres shows the answers, with several activities in one process sharing one
 * server tree under "ON/<codigo>". Helpers seed rooms, build guest intents and check refusals.
 * Each test writes server nodes, taps buttons and lets time pass with seconds(...). It then checks
 * the tree through ServerTree.at, or the views and started intents. Order matters: a write made
 * between two waits is what the screens' later reads see.
 */
package com.renretra.eununca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.ServerTree;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Online rooms, two players being two activities on one server. */
public class OnlineTest extends AppTest {
    /**
     * Builds a new form, while fill below reuses one, so a form that already tapped can be filled
     * and tapped again.
     */
    private static onlineUm form(String nome, String codigo) {
        return fill(Robolectric.setupActivity(onlineUm.class), nome, codigo);
    }

    private static onlineUm fill(onlineUm activity, String nome, String codigo) {
        ((EditText) activity.findViewById(R.id.nomeON)).setText(nome);
        ((EditText) activity.findViewById(R.id.codigoON)).setText(codigo);
        return activity;
    }

    /** An open room whose slots 1, 2... hold these values, for players P1, P2... */
    private static void room(String codigo, String... valores) {
        // Rewrites status, qnts and one slot per value, numbered from 1: room("sala", "ja", "ok")
        // gives qnts 2, slot 1 {P1, ja} and slot 2 {P2, ok}. Slots above the count are left as
        // they were.
        server().child("ON/" + codigo + "/status").setValue("on");
        server().child("ON/" + codigo + "/qnts").setValue(valores.length);
        for (int slot = 1; slot <= valores.length; slot++) {
            server().child("ON/" + codigo + "/pessoas/" + slot + "/nome").setValue("P" + slot);
            server().child("ON/" + codigo + "/pessoas/" + slot + "/valor").setValue(valores[slot - 1]);
        }
    }

    /** What a round's screen gets for guest P2 of room "sala" with two players. */
    private static Intent guest(Class<?> screen) {
        // The round's extras for slot 2; proprietario is passed as the string "false", not a
        // boolean.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("nome", "P2").putExtra("codigo", "sala")
                .putExtra("qnts", 2).putExtra("proprietario", "false").putExtra("codigoPessoal", 2);
    }

    /** Taps the button on a filled form and checks the error shown, with both buttons back. */
    private static void assertRefused(String nome, String codigo, int button, String error) {
        onlineUm activity = form(nome, codigo);
        tap(activity, button);
        // The dialog text is also the failure message; startsWith lets the shown error carry more
        // after the expected part.
        assertTrue(message(dialog()), message(dialog()).startsWith(error));
        // After a refusal both buttons must be visible again, so the form can be retried.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.entrarON).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.criarON).getVisibility());
    }

    @Test
    public void creatingARoomChecksTheFormAndWritesTheRoom() throws JSONException {
        // An empty code and a code holding "." get the same refusal; a "." could not be used in a
        // server path.
        assertRefused("Ana", "", R.id.criarON, "DIGITE O CODIGO DA SALA AMADA");
        assertRefused("Ana", "sala.1", R.id.criarON, "DIGITE O CODIGO DA SALA AMADA");
        assertRefused("", "sala", R.id.criarON, "DIGITE SEU NOME NÉ");
        // A room that exists blocks creation even when its status is "off".
        server().child("ON/velha/status").setValue("off");
        assertRefused("Ana", "velha", R.id.criarON, "A SALA JÁ EXISTE.");

        onlineUm activity = form("Ana", "sala");
        tap(activity, R.id.criarON);
        // Creation writes the whole room at once: one person, owner's slot 1 marked "ok", phrase
        // "1", age group "-18", status "on".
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
        // A missing room and one with status "off" get the same message; an open room with qnts 0
        // or with no qnts node gets the other.
        assertRefused("Bia", "nada", R.id.entrarON, "SALA NÃO EXISTE OU FOI APAGADA.");
        server().child("ON/fechada/status").setValue("off");
        assertRefused("Bia", "fechada", R.id.entrarON, "SALA NÃO EXISTE OU FOI APAGADA.");
        server().child("ON/vazia/status").setValue("on");
        server().child("ON/vazia/qnts").setValue(0);
        assertRefused("Bia", "vazia", R.id.entrarON, "A sala consta com valor de pessoas zerado.");
        server().child("ON/semconta/status").setValue("on");
        assertRefused("Bia", "semconta", R.id.entrarON, "A sala consta com valor de pessoas zerado.");

        server().child("ON/sala/status").setValue("on");
        server().child("ON/sala/qnts").setValue(1);
        server().child("ON/sala/pessoas/1/nome").setValue("Ana");
        // A slot valued "ja" keeps the joiner waiting; once it turns "nulo", the joiner takes the
        // next slot and qnts rises from 1 to 2.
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
    public void aWaitCountsWhoJoinedMeanwhileAndEndsWithItsScreen() throws JSONException {
        room("sala", "ja");
        onlineUm bia = form("Bia", "sala");
        tap(bia, R.id.entrarON);
        seconds(2);
        // Another player joins during the wait, and the rewrite at the next step sets qnts back to
        // 2. Bia then lands in slot 3, which shows the join counts the room as it stands when she
        // finally enters.
        room("sala", "ja", "ok");
        seconds(3);
        room("sala", "nulo", "nulo");
        seconds(3);
        JSONObject pessoas = ServerTree.at("ON", "sala", "pessoas");
        assertEquals(3, ServerTree.at("ON", "sala").getInt("qnts"));
        assertEquals("P2", pessoas.getJSONObject("2").getString("nome"));
        assertEquals("Bia", pessoas.getJSONObject("3").getString("nome"));

        room("outra", "ja");
        // A controller, not setupActivity, so this form can be destroyed mid-wait; the destroyed
        // form must not join, leaving qnts at 1.
        ActivityController<onlineUm> leaving = Robolectric.buildActivity(onlineUm.class).setup();
        tap(fill(leaving.get(), "Caio", "outra"), R.id.entrarON);
        seconds(2);
        leaving.pause().stop().destroy();
        room("outra", "nulo");
        seconds(3);
        assertEquals(1, ServerTree.at("ON", "outra").getInt("qnts"));
    }

    @Test
    public void aFormThatJoinedJoinsAgainAndCreatesARoomOfOne() throws JSONException {
        room("um", "nulo");
        room("dois", "nulo");
        onlineUm bia = form("Bia", "um");
        tap(bia, R.id.entrarON);
        seconds(2);
        started(bia, onlineDois.class);
        // The same form, after joining "um" as slot 2, joins "dois" as slot 2 again and then
        // creates "nova" as slot 1, so earlier joins leave no personal code behind.
        tap(fill(bia, "Bia", "dois"), R.id.entrarON);
        seconds(2);
        assertEquals(2, started(bia, onlineDois.class).getIntExtra("codigoPessoal", 0));
        tap(fill(bia, "Bia", "nova"), R.id.criarON);
        assertEquals(1, started(bia, onlineDois.class).getIntExtra("codigoPessoal", 0));
        assertEquals(1, ServerTree.at("ON", "nova").getInt("qnts"));
    }

    @Test
    public void aGuestWaitsForTheOwnersDrawAndReadsTheCountOnlyWhileShown() {
        room("sala", "ok", "ok");
        server().child("ON/sala/msg").setValue("");
        server().child("ON/sala/frase").setValue("1");
        server().child("ON/sala/idade").setValue("-18");
        // Phrases are read from "Eu Nunca/Frases Oficiais/<idade>/<frase>", so setting frase to
        // "9" makes the guest show this entry.
        server().child("Eu Nunca/Frases Oficiais/-18/9/frase").setValue("Eu nunca -18");
        server().child("Eu Nunca/Frases Oficiais/-18/9/comen").setValue("Comentário -18");
        ActivityController<onlineDois> screen = Robolectric.buildActivity(onlineDois.class, guest(onlineDois.class)).setup();
        onlineDois round = screen.get();
        seconds(4);
        server().child("ON/sala/frase").setValue("9");
        seconds(2);
        assertEquals("Eu nunca -18", text(round, R.id.fraseON));
        assertTrue(round.findViewById(R.id.jaON).isShown());

        // While stopped, the screen keeps the old count of 2; after restart it reads 3. When qnts
        // is removed it keeps 3 rather than clearing the text.
        screen.pause().stop();
        server().child("ON/sala/qnts").setValue(3);
        seconds(2);
        assertTrue(text(round, R.id.infoON).startsWith("SALA: sala - 2 jogadores"));
        screen.restart().resume();
        seconds(2);
        assertTrue(text(round, R.id.infoON).startsWith("SALA: sala - 3 jogadores"));
        server().child("ON/sala/qnts").setValue(null);
        seconds(2);
        assertTrue(text(round, R.id.infoON).startsWith("SALA: sala - 3 jogadores"));
    }

    @Test
    public void resultsGoOnPastASlotThatHoldsNoAnswer() {
        // Slot 1 holds "ok", which is not an answer, so the ready button stays hidden until that
        // slot answers "ja". Then P1 is listed under ja and P2 under nunca.
        room("sala", "ok", "nunca");
        Intent answered = guest(onlineTres.class).putExtra("frase", "Eu nunca").putExtra("escolha", "nunca");
        onlineTres results = Robolectric.buildActivity(onlineTres.class, answered).setup().get();
        seconds(4);
        assertFalse(results.findViewById(R.id.prontoON).isShown());
        server().child("ON/sala/pessoas/1/valor").setValue("ja");
        seconds(4);
        assertEquals("P1", text(results, R.id.jaTextON));
        assertEquals("P2", text(results, R.id.nuncaTextON));
        assertTrue(results.findViewById(R.id.prontoON).isShown());
    }

    @Test
    public void twoPlayersAnswerTheSamePhraseAndSeeEachOthersAnswers() throws JSONException {
        // Both age groups get a phrase at number 9, so the round has text under either group.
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
        // Once the round is shown, the guest's slot has been reset to "nulo" for a new answer.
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

        // Ready writes "ok" to the owner's slot and starts the next round as owner. That round,
        // read on create, knows two players.
        tap(anaResults, R.id.prontoON);
        assertEquals("ok", ServerTree.at("ON", "festa", "pessoas", "1").getString("valor"));
        Intent nextRound = started(anaResults, onlineDois.class);
        assertEquals(1, nextRound.getIntExtra("codigoPessoal", 0));
        assertEquals("true", nextRound.getStringExtra("proprietario"));
        assertEquals(2, Robolectric.buildActivity(onlineDois.class, nextRound).create().get().qnts);
    }
}
