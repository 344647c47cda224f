/*
 * Lets a player either create an online room under a typed code or join an existing one, then
 * opens onlineDois with the room data. The entrar and criar buttons only set the entrar flag and
 * both call verificar. verificar reads the two fields, hides the buttons, and shows an error
 * dialog for a bad code or an empty name. cCriar refuses any code that already has a status and
 * otherwise writes a new room with this player in slot 1. eEntrar checks the room's status and
 * count, then buscarN and calcular poll the slots until all are free and take the next slot.
 */
package com.renretra.eununca;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class onlineUm extends AppCompatActivity {
    DatabaseReference database = FirebaseDatabase.getInstance().getReference();
    DatabaseReference myRef = database.child("ON");

    /**
     * Room data under ON/codigo. valor holds the slot value last read by the poller and is shared
     * with its callbacks.
     */
    String nome, codigo, valor;
    /**
     * Player count as last read. It is raised by one when this player joins and is then passed on
     * as both qnts and codigoPessoal.
     */
    int qnts = 0;
    /**
     * Tells verificar which path to take after validation: true to join, false to create.
     */
    boolean entrar = false;

    /**
     * A tick starts a read only while this is true, and sets it false first. Each callback path
     * sets it back, so only one slot read is pending at a time.
     */
    boolean podeContinuar = true;
    int indice = 0;
    String indiceTexto;
    int livres = 0;
    CountDownTimer cont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_um);
    }

    public void entrar(View v) {
        entrar = true;
        verificar();
    }

    public void criar(View v) {
        entrar = false;
        verificar();
    }

    void verificar() {
        EditText nE = findViewById(R.id.nomeON);
        nome = nE.getText().toString();
        EditText cE = findViewById(R.id.codigoON);
        codigo = cE.getText().toString();

        // Both buttons stay hidden while a check or read runs, so a second tap cannot start
        // another attempt. Each path that ends the attempt calls tirarErro.
        findViewById(R.id.entrarON).setVisibility(View.INVISIBLE);
        findViewById(R.id.criarON).setVisibility(View.INVISIBLE);

        // The room code is checked before the name, so with both empty only the code error
        // appears. A code with a character that database keys can't hold counts as no code.
        if (codigo == null || codigo.equals("") || codigo.matches(".*[.#$\\[\\]].*")) {
            final AlertDialog alerta;
            alerta = new AlertDialog.Builder(onlineUm.this).create();
            alerta.setTitle("ERRO");
            alerta.setMessage("DIGITE O CODIGO DA SALA AMADA");
            alerta.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alerta.dismiss();

                }
            });

            // The Ok button only dismisses the dialog. tirarErro right after shows the buttons
            // again so the user can correct the fields and retry.
            alerta.show();
            tirarErro();
        } else if (nome == null || nome.equals("")) {
            final AlertDialog alerta;
            alerta = new AlertDialog.Builder(onlineUm.this).create();
            alerta.setTitle("ERRO");
            alerta.setMessage("DIGITE SEU NOME NÉ");
            alerta.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alerta.dismiss();

                }
            });

            alerta.show();
            tirarErro();
        } else {
            if (entrar) {
                Toast.makeText(getApplicationContext(),"ENTRANDO NA SALA EU NUNCA ONLINE...", Toast.LENGTH_SHORT).show();
                TextView txt = findViewById(R.id.txtON);
                // Only the join path sets this text. buscarN replaces it whenever it finds a busy
                // slot.
                txt.setText("VERIFICANDO SE TODOS ESTÃO PRONTOS...");
                eEntrar();
            } else {
                Toast.makeText(getApplicationContext(),"CRIANDO SALA EU NUNCA ONLINE...", Toast.LENGTH_SHORT).show();
                cCriar();
            }
        }
    }
    void eEntrar() {
        myRef.child(codigo).child("status").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String status = dataSnapshot.getValue(String.class);
                // "off".equals(status) is false for null, so the separate null test is what turns
                // a missing room into the same error.
                if ("off".equals(status) || status == null) {
                    final AlertDialog alerta;
                    alerta = new AlertDialog.Builder(onlineUm.this).create();
                    alerta.setTitle("ERRO");
                    alerta.setMessage("SALA NÃO EXISTE OU FOI APAGADA.\nVerifique espaços e letras.");
                    alerta.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alerta.dismiss();
                        }
                    });

                    alerta.show();
                    tirarErro();
                } else {

                    // The count is read only after the status passes. It sets how many slots
                    // buscarN must find free.
                    myRef.child(codigo).child("qnts").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            Integer lido = dataSnapshot.getValue(Integer.class);
                            qnts = lido == null ? 0 : lido;
                            // A room with zero players, or with no count, is refused. Otherwise
                            // joining waits in buscarN until every slot is free.
                            if (qnts == 0) {
                                final AlertDialog alerta;
                                alerta = new AlertDialog.Builder(onlineUm.this).create();
                                alerta.setTitle("ERRO");
                                alerta.setMessage("A sala consta com valor de pessoas zerado.\nVerifique sua internet ou o nome da sala" );
                                alerta.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alerta.dismiss();
                                    }
                                });

                                alerta.show();
                                tirarErro();
                            } else {
                                buscarN();
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // A failed count read ends the attempt: it shows its own dialog and
                            // brings the buttons back.
                            final AlertDialog alerta;
                            alerta = new AlertDialog.Builder(onlineUm.this).create();
                            alerta.setTitle("ERRO");
                            alerta.setMessage("Não foi possível fazer a verificação da quantidade de pessoas na sala.\nVerifique sua internet ou o nome da sala" );
                            alerta.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alerta.dismiss();
                                }
                            });

                            alerta.show();
                            tirarErro();
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed status read ends the attempt in the same way as a missing room: a
                // dialog, then the buttons come back.
                final AlertDialog alerta;
                alerta = new AlertDialog.Builder(onlineUm.this).create();
                alerta.setTitle("ERRO");
                alerta.setMessage("Não foi possível fazer a verificação do status da sala.\nVerifique sua internet ou o nome da sala" );
                alerta.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alerta.dismiss();
                    }
                });

                alerta.show();
                tirarErro();
            }
        });
    }

    void buscarN() {
        // A one-second timer whose onTick fires once at start and whose onFinish calls buscarN
        // again, which puts a new timer in cont. The result is a chain of roughly one tick per
        // second. Each permitted tick reads slot indice: free slots go to calcular, and busy ones
        // only update the status text.
        cont = new CountDownTimer(1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("INFERNO 1" , "onTick: " + podeContinuar);
                if (podeContinuar) {
                    // Cleared before the read so that ticks arriving while it is pending do
                    // nothing. indice is raised first, so slots are read in order from 1 to qnts.
                    podeContinuar = false;
                    indice++;
                    Log.d("INFERNO 2" , "onTick: " + indice + " - " + qnts);
                    if (indice > qnts) {
                        // livres counts free slots within a single pass, so it restarts at each
                        // wrap. One busy slot keeps the whole pass from reaching qnts. The count is
                        // read again, so a player who joined meanwhile is in the next pass.
                        livres = 0;

                        indice = 0;
                        // podeContinuar comes back only when the fresh count arrives, so the next
                        // pass waits for it.
                        myRef.child(codigo).child("qnts").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                Integer lido = dataSnapshot.getValue(Integer.class);
                                qnts = lido == null ? 0 : lido;
                                podeContinuar = true;
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                podeContinuar = true;
                            }
                        });
                    } else {
                        indiceTexto = String.valueOf(indice);
                        Log.d("INFERNO 5" , "onTick: " + indiceTexto);
                        // The read uses the field indiceTexto, which cannot move on until
                        // podeContinuar is set again.
                        myRef.child(codigo).child("pessoas").child(indiceTexto).child("valor").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                valor = dataSnapshot.getValue(String.class);
                                Log.d("INFERNO 6" , "onTick: " + valor);
                                // Example: with qnts 2, slot 1 holding "nulo" and slot 2 missing,
                                // livres reaches 2 at the second slot and calcular lets the player
                                // in.
                                if (valor == null || valor.contains("nulo")) {
                                    livres = livres + 1;
                                    calcular();
                                } else {

                                    // A busy slot leaves livres unchanged. The pass still runs to
                                    // its end, where the wrap resets the count.
                                    TextView txt = findViewById(R.id.txtON);
                                    txt.setText("JOGADORES NÃO ESTÃO PRONTOS. AGUARDANDO...");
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
            }

            @Override
            public void onFinish() {
                buscarN();
            }
        };
        cont.start();
    }

    /**
     * Called after each free slot. While livres is below qnts it only lets the next tick read on.
     * Example: qnts 3 with all three slots free gives livres 3, so the player takes slot 4, writes
     * a count of 4 and passes 4 as codigoPessoal.
     */
    void calcular() {
        if (livres == qnts) {
            indice = 0;
            livres = 0;
            // The wait ends: the timer chain stops, and a later join from this screen starts anew.
            cont.cancel();
            podeContinuar = true;
            qnts = qnts + 1;
            String pessoa = String.valueOf(qnts);
            // qnts comes from the last read of the count, and this write sets the new count to
            // that value plus one.
            myRef.child(codigo).child("qnts").setValue(qnts);
            // The new slot gets the name and "ok". "ok" has no "nulo" in it, so a later joiner's
            // poll counts this slot as busy.
            myRef.child(codigo).child("pessoas").child(pessoa).child("nome").setValue(nome);
            myRef.child(codigo).child("pessoas").child(pessoa).child("valor").setValue("ok");




            tirarErro();

            Intent intent = new Intent(getBaseContext(),onlineDois.class);
            intent.putExtra("nome", nome);
            intent.putExtra("codigo", codigo);
            intent.putExtra("qnts", qnts);
            // A joining player is passed as not the owner; cCriar passes "true".
            intent.putExtra("proprietario", "false");
            intent.putExtra("codigoPessoal", qnts);
            intent.putExtra("frase", 0);
            startActivity(intent);
        } else {
            podeContinuar = true;
        }
    }
    void cCriar() {
        // Any existing status, even "off", means the code is taken. Creation only proceeds when
        // the code has no status node.
        myRef.child(codigo).child("status").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String status = dataSnapshot.getValue(String.class);
                if (status != null) {
                    final AlertDialog alerta;
                    alerta = new AlertDialog.Builder(onlineUm.this).create();
                    alerta.setTitle("ERRO");
                    alerta.setMessage("A SALA JÁ EXISTE.");
                    alerta.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            alerta.dismiss();

                        }
                    });

                    alerta.show();
                    tirarErro();
                } else {
                    // The creator takes slot 1, whatever an earlier eEntrar call loaded into qnts.
                    qnts = 1;
                    String pessoa = String.valueOf(qnts);

                    // The timestamp uses the device's default time zone and locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    String timestamp = sdf.format(new Date());


                    // Each node is a separate write, and status "on", which eEntrar reads first,
                    // is the last of them. The creator's slot gets "ok", which buscarN counts as
                    // busy.
                    myRef.child(codigo).child("qnts").setValue(qnts);
                    myRef.child(codigo).child("info").setValue("ANDROID - " + timestamp);
                    myRef.child(codigo).child("pessoas").child(pessoa).child("nome").setValue(nome);
                    myRef.child(codigo).child("pessoas").child(pessoa).child("valor").setValue("ok");
                    myRef.child(codigo).child("msg").setValue("");
                    myRef.child(codigo).child("frase").setValue("1");
                    myRef.child(codigo).child("idade").setValue("-18");
                    myRef.child(codigo).child("status").setValue("on");


                    tirarErro();
                    Intent intent = new Intent(getBaseContext(),onlineDois.class);
                    intent.putExtra("nome", nome);
                    intent.putExtra("codigo", codigo);
                    intent.putExtra("qnts", qnts);
                    // codigoPessoal is the slot number, 1 here, under which onlineTres writes this
                    // player's answer.
                    intent.putExtra("codigoPessoal", qnts);
                    intent.putExtra("proprietario", "true");
                    intent.putExtra("frase", 0);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                final AlertDialog alerta;
                alerta = new AlertDialog.Builder(onlineUm.this).create();
                alerta.setTitle("ERRO");
                alerta.setMessage("Não foi possível fazer a verificação se a sala existe.\nVerifique sua internet ou o nome da sala" );
                alerta.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alerta.dismiss();
                    }
                });

                alerta.show();
                tirarErro();
            }
        });
    }

    /**
     * A wait that the user leaves ends with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cont != null) {
            cont.cancel();
        }
    }

    /**
     * Undoes the hiding done in verificar. It is called after each error dialog and just before
     * onlineDois is opened.
     */
    void tirarErro() {
        findViewById(R.id.entrarON).setVisibility(View.VISIBLE);
        findViewById(R.id.criarON).setVisibility(View.VISIBLE);
    }
}
