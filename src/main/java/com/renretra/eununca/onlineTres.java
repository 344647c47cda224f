/*
 * Records this player's answer for the current phrase, then polls every numbered player slot of
 * the room and sorts the players' names into two lists by their answer. onCreate writes the choice
 * to the player's own slot and starts buscarN. Each permitted tick reads one slot's valor and, for
 * "ja" or "nunca", its nome, appends it to iJa or iNunca, and calls calcular. The timer and the
 * database callbacks share podeContinuar, indice, indiceTexto and valor. Once calcular counts qnts
 * answers the lists stay on screen, and prontoClick marks this player "ok" and opens onlineDois.
 */
package com.renretra.eununca;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class onlineTres extends AppCompatActivity {
    DatabaseReference database = FirebaseDatabase.getInstance().getReference();
    DatabaseReference myRef = database.child("ON");

    String nome, codigo,proprietario, valor, frase;
    int qnts;
    /**
     * A tick starts a read only while this is true, and sets it false first. Each callback path
     * sets it back, so ticks that arrive during a slow read do nothing instead of reading a second
     * slot.
     */
    boolean podeContinuar = true;
    /**
     * Slot being read, from 1 to qnts. It is 0 between passes and is raised before each read.
     */
    int indice = 0;
    String indiceTexto;
    int numeroPropa;
    int codigoPessoal;
    /**
     * Shown as they are if a pass ends before a name of that kind has replaced them. After each
     * display they are emptied.
     */
    String iJa = "...";
    String iNunca = "...";
    /**
     * Answers of each kind found in the current pass. The first name replaces the list text, and
     * later names are appended after a line break.
     */
    int nJa = 0;
    int nNunca = 0;
    CountDownTimer cont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_tres);
        findViewById(R.id.prontoON).setVisibility(View.INVISIBLE);
        nome = getIntent().getStringExtra("nome");
        codigo = getIntent().getStringExtra("codigo");
        // Number of player slots. With the default 0, indice 1 is already past it, so every tick
        // takes the wrap branch and no slot is read.
        qnts = getIntent().getIntExtra("qnts",0);
        proprietario = getIntent().getStringExtra("proprietario");
        frase = getIntent().getStringExtra("frase");
        String escolha = getIntent().getStringExtra("escolha");
        codigoPessoal = getIntent().getIntExtra("codigoPessoal",0);
        numeroPropa = getIntent().getIntExtra("np",0);
        String pessoa = String.valueOf(codigoPessoal);
        // Written before polling starts, so this player's own answer is in place for the pass to
        // count like any other slot.
        myRef.child(codigo).child("pessoas").child(pessoa).child("valor").setValue(escolha);
        TextView fraseShow = findViewById(R.id.fraseShowON);
        fraseShow.setText(frase);

        buscarN();
    }

    /**
     * Each timer lives one second. onTick fires once at start and onFinish starts a new timer, so
     * this repeats about once a second until calcular ends the round.
     */
    void buscarN() {
        cont = new CountDownTimer(1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("INFERNO 1" , "onTick: " + podeContinuar);
                if (podeContinuar) {
                    podeContinuar = false;
                    indice++;
                    Log.d("INFERNO 2" , "onTick: " + indice + " - " + qnts);
                    // Past the last slot, the screen shows what the pass collected and a new pass
                    // starts from slot 1. Example: qnts 3 with slots holding "ja", "nunca" and
                    // "ok" gives nJa 1 and nNunca 1. The sum 2 never reaches 3, so the two
                    // one-name lists are shown here and rebuilt on the next pass.
                    if (indice > qnts) {

                        TextView tJa = findViewById(R.id.jaTextON);
                        tJa.setText(iJa);
                        TextView tNunca = findViewById(R.id.nuncaTextON);
                        tNunca.setText(iNunca);
                        iJa = "";
                        iNunca = "";
                        nJa = 0;
                        nNunca = 0;

                        indice = 0;
                        podeContinuar = true;
                    } else {
                        indiceTexto = String.valueOf(indice);
                        Log.d("INFERNO 5" , "onTick: " + indiceTexto);
                        // The nested nome read below uses the field indiceTexto again. It still
                        // names this slot because podeContinuar keeps the next tick from changing
                        // it until the chain ends.
                        myRef.child(codigo).child("pessoas").child(indiceTexto).child("valor").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                valor = dataSnapshot.getValue(String.class);
                                Log.d("INFERNO 6" , "onTick: " + valor);
                                // A missing value, or one containing "nulo", counts as an empty
                                // slot and is skipped without reading the name.
                                if (valor == null) {
                                    podeContinuar = true;
                                } else if (valor.contains("nulo")) {
                                    podeContinuar = true;
                                } else {
                                    myRef.child(codigo).child("pessoas").child(indiceTexto).child("nome").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            String nomin = dataSnapshot.getValue(String.class);
                                            Log.d("INFERNO 7" , "onTick: " + nomin);
                                            if (valor.contains("nulo")) {
                                                podeContinuar = true;
                                            } else if (valor.equals("ja")) {
                                                Log.d("INFERNO 7-1" , "onTick: " + valor);
                                                nJa++;
                                                // nJa is 1 for the first "ja" name of a pass, so
                                                // that name replaces the old text, whether that is
                                                // the placeholder or the empty string left by the
                                                // last display.
                                                if (nJa == 1) {
                                                    iJa = nomin;
                                                } else {
                                                    iJa = iJa + "\n" + nomin;
                                                }
                                                calcular();

                                            } else if (valor.equals("nunca")) {
                                                Log.d("INFERNO 7-2" , "onTick: " + valor);
                                                nNunca++;
                                                if (nNunca == 1) {
                                                    iNunca = nomin;
                                                } else {
                                                    iNunca = iNunca + "\n" + nomin;
                                                }
                                                calcular();
                                            } else {
                                                // Any other value, such as "ok", is not an answer.
                                                podeContinuar = true;
                                            }

                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {
                                            podeContinuar = true;
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                podeContinuar = true;
                            }
                        });
                    }
                }
            }

            @Override
            public void onFinish() {

                        buscarN();

            }
        };
        cont.start();
    }
    /**
     * Every slot has answered only when nJa + nNunca equals qnts exactly. Below that, the pass
     * goes on. On a match the prontoON button appears and podeContinuar stays false, so no later
     * tick reads again. Example: qnts 2 with "ja" in slot 1 and "nunca" in slot 2 reaches 2 at the
     * second slot.
     */
    void calcular() {
        Log.d("INFERNO 8" , "calcular: nJa:" + nJa + " -nNunca: "+nNunca);
        int jnunca = nJa + nNunca;

        Log.d("INFERNO 9" , "calcular: " + jnunca + " - " + qnts );
        if (jnunca == qnts) {
            Log.d("INFERNO 10" , "calcular: " + jnunca + " - " + qnts );
            findViewById(R.id.prontoON).setVisibility(View.VISIBLE);
            TextView tJa = findViewById(R.id.jaTextON);
            tJa.setText(iJa);
            TextView tNunca = findViewById(R.id.nuncaTextON);
            tNunca.setText(iNunca);
            iJa = "";
            iNunca = "";
            nJa = 0;
            nNunca = 0;

            indice = 0;
            // The chain stops, and the shown lists stay as they are.
            cont.cancel();
            podeContinuar = false;
        } else {
            podeContinuar = true;
        }
    }
    public void prontoClick(View v) {
        String cP = String.valueOf(codigoPessoal);
        // Replaces this player's answer with "ok", which the polling here does not count as an
        // answer, then returns to onlineDois with the room data and this player's slot.
        myRef.child(codigo).child("pessoas").child(cP).child("valor").setValue("ok");



        Intent intent = new Intent(getBaseContext(),onlineDois.class);
        intent.putExtra("nome", nome);
        intent.putExtra("codigo", codigo);
        intent.putExtra("qnts", qnts);
        intent.putExtra("proprietario", proprietario);
        intent.putExtra("codigoPessoal", codigoPessoal);
        intent.putExtra("np", numeroPropa);
        startActivity(intent);
    }
}
