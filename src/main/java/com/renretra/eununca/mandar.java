/*
 * Lets the user submit a new phrase: send checks that the terms switch is on and the text isn't
 * blank, then envie writes the name and phrase under a fresh key in the Frases Mandadas node,
 * clears the form, saves the name and shows a confirmation. Tapping the confirmation button calls
 * propaff, which shows the interstitial that onCreate and callinter preload. The saved name is
 * read back into the name field on the next onCreate.
 */
package com.renretra.eununca;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class mandar extends AppCompatActivity {
    FirebaseDatabase database;
    /**
     * Every submission is written below this node.
     */
    DatabaseReference myRef = (database = FirebaseDatabase.getInstance()).getReference("Frases Mandadas");
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandar);

        callinter();
        // getPreferences stores data private to this activity, so the name saved by envie is read
        // back only here; "lk" is the default when nothing was saved.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        String nomeUser = prefs.getString("nomepessoa", "lk");
        if (nomeUser != "lk") {
            ((TextView) findViewById(R.id.user))
                    .setText(nomeUser);
        }

    }

    /**
     * Same loader as in jogo: one asynchronous load per call, with null stored on failure.
     */
    public void callinter() {
        AdRequest adRequestI = new AdRequest.Builder().build();

        InterstitialAd.load(this, "ca-app-pub-0000000000000000/2222222222", adRequestI,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

    }

    public void bback(View view) {
        Intent telaHome = new Intent(this, home.class);
        startActivity(telaHome);
    }

    public void tetetetetetete(View view) {
        Intent viewIntent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://site.example/termos"));
        startActivity(viewIntent);
    }

    /**
     * With the terms switch off nothing happens and no message appears. Whitespace-only text
     * counts as blank: "   " trims to "" and shows the warning instead of sending.
     */
    public void send(View view) {
        Switch switchvf = findViewById(R.id.acctermos);

        EditText frase = findViewById(R.id.kfrase);
        String fraseenv = frase.getText().toString();

        if (switchvf.isChecked()) {
            if (fraseenv.trim().equals("") || TextUtils.isEmpty(fraseenv)) {
                AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setTitle("Eii");
                alert.setMessage("Você deve ao menos colocar uma frase né.\nNão coloque algo obvio nem sem sentido.");
                alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alert.show();

            } else {
                envie();
            }


        }
    }

    /**
     * Reads both fields again instead of taking them from send.
     */
    public void envie() {
        Switch switchvf = findViewById(R.id.acctermos);

        EditText nome = findViewById(R.id.user);
        String nomef = nome.getText().toString();

        EditText frase = findViewById(R.id.kfrase);
        String fraseenv = frase.getText().toString();

        // The key joins "AND - ", the local date and time as day-month-year hours:minutes:seconds,
        // " -- " and two random numbers from 0 to 100000 written back to back, so 12 and 345 give
        // "12345".
        String chave = "AND - " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()) + " -- " + new Random().nextInt(100001) + new Random().nextInt(100001);

        // setValue writes asynchronously; the form is cleared and the dialog shown without waiting
        // for either write to finish.
        myRef.child("Eu Nunca").child("pt").child(chave).child("nome").setValue(nomef);
        myRef.child(chave).child("frase").setValue(fraseenv);
        // The user must switch the terms on again before another send.
        switchvf.setChecked(false);
        frase.setText("");
        SharedPreferences.Editor prefsEditor = getPreferences(MODE_PRIVATE).edit();
        prefsEditor.putString("nomepessoa", nomef);
        // commit writes synchronously; onCreate restores this name the next time the screen opens.
        prefsEditor.commit();


        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("PRONTO BABY");
        alert.setMessage("Sua frase será analisada. Se aprovada, te seguiremos no Instagram.");
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "EBA",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The ad comes only after the user taps the confirmation button.
                        propaff();
                        dialog.dismiss();
                    }
                });
        alert.show();
    }

    /**
     * If no ad has loaded yet nothing is shown; otherwise it shows the ad and starts loading the
     * next.
     */
    public void propaff() {

        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            callinter();

        }

    }
}
