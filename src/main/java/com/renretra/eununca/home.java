/*
 * Main menu: onCreate reads ADM/mandar_frase/avali once from Firebase to decide whether the
 * phrase-sending screen may open and, when sending is blocked, also fetches the explanation shown
 * to the user. The other click handlers start the modo, mandar or baixar_vd screens, show info
 * dialogs or open the terms page in a browser. avalibleMandar and msgMandar are shared between the
 * asynchronous read callbacks and mandar(), so a tap before the first answer sees the defaults and
 * gets the blocked dialog. A cancelled read resets both fields and calls avaliar again.
 */
package com.renretra.eununca;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class home extends AppCompatActivity {

    /**
     * One-element seed arrays holding 0; jogo copies them to start its lists of drawn phrase
     * indices, so index 0 counts as already drawn in both pools and is never picked.
     */
    static Integer[] f_mais = new Integer[]{0};
    static Integer[] f_menos = new Integer[]{0};


    DatabaseReference database;

    DatabaseReference myRef = (database = FirebaseDatabase.getInstance().getReference()).child("ADM");

    String MaisDe = "off";
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        avaliar();
    }

    /**
     * Any value containing the letter n blocks sending; it stays "n" until avaliar's read answers,
     * so sending starts out blocked.
     */
    String avalibleMandar = "n";

    /**
     * Shown by the blocked dialog; avaliar replaces it with ADM/mandar_frase/msg only when sending
     * is blocked.
     */
    String msgMandar = "Sem internet";

    /**
     * Runs on create, again from the blocked dialog's OK button, and after every cancelled read;
     * each run is a single read, so later server changes are seen only on another run.
     */
    public void avaliar(){
        myRef.child("mandar_frase").child("avali").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                avalibleMandar = dataSnapshot.getValue(String.class);
                // A missing value keeps sending blocked, as before the read.
                if (avalibleMandar == null) {
                    avalibleMandar = "n";
                }
                findViewById(R.id.txtconecta).setVisibility(View.INVISIBLE);
                // The message is fetched only when blocked; when allowed, mandar opens the send
                // screen and never shows msgMandar.
                if (avalibleMandar.contains("n")){
                    myRef.child("mandar_frase").child("msg").addListenerForSingleValueEvent(new ValueEventListener() {
                        // Looked up when this inner listener is created inside the outer callback,
                        // after the layout is set; it is disabled only if the message read is
                        // cancelled.
                        Button mandarBut = findViewById(R.id.mandarBut);
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            msgMandar = dataSnapshot.getValue(String.class);
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            mandarBut.setEnabled(false);
                        }
                    });

                }

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read falls back to blocked with the offline text, then retries at once;
                // the retry repeats for as long as reads keep being cancelled.
                avalibleMandar = "n";
                msgMandar = "Sem internet";
                ((TextView) findViewById(R.id.txtconecta)).setText("TENTANDO NOVAMENTE...");
                avaliar();
            }
        });
    }



    public void come(View view) {
        Toast.makeText(getApplicationContext(),"ABRINDO...",Toast.LENGTH_SHORT).show();
        Intent telaModo = new Intent(getBaseContext(), modo.class);
        startActivity(telaModo);
    }

    public void gold(View view) {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Eu Nunca +18 Gold");
        alert.setMessage("O Gold esta em processo de desenvolvimento.\nAguarde atualizações futuras.");
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alert.show();
    }

    /**
     * Decides from the last value avaliar stored: blocked shows msgMandar, and its OK button
     * updates txtconecta and rereads the flag before closing; otherwise the mandar screen opens.
     */
    public void mandar(View view) {
        if (avalibleMandar.contains("n")){
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle("Não disponível");
            alert.setMessage(msgMandar);
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ((TextView) findViewById(R.id.txtconecta)).setText("TENTANDO CONEXÃO...");
                            avaliar();
                            dialog.dismiss();
                        }
                    });
            alert.show();
        }else {
        Intent telaMandar = new Intent(this, mandar.class);
        startActivity(telaMandar);
        }
    }
    public void vvd(View view) {
        Intent telaVD = new Intent(this, baixar_vd.class);
        startActivity(telaVD);
    }

    public void como(View view) {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Eu Nunca +18 - Como jogar?");
        alert.setMessage("Pegue seu copo e reuna a galera. Clique em começar para começar. \n \nToda vez que aparecer alguma frase, todo mundo que já fez aquilo, deve toma um gole de bebida. \n \nPor exemplo, se aparecer “Eu nunca fui assaltado”, então todos que já foram assaltados devem beber um gole de bebida. \n \nSimples né heheheheh ");
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Tendi",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alert.show();
    }

    /**
     * Same terms address that mandar opens.
     */
    public void termos(View view) {

        Intent viewIntent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://site.example/termos"));
        startActivity(viewIntent);
    }
}
