/*
 * Mode-selection screen that starts the game screen with a mode number, and gates one mode behind
 * a remote switch and a rewarded ad. onCreate loads a rewarded ad into mRewardedAd and reads
 * ADM/+18 once into modoMAIS, which decides whether button2 appears and what mais does. mais swaps
 * the four mode buttons for the pv1–pv5 views, and cancelAd swaps them back. mostrarAd shows the
 * ad, and only its earned-reward callback starts jogo with mode 1. menos and misturado start jogo
 * directly with modes 2 and 3, and the other handlers open their screens with no extras.
 */
package com.renretra.eununca;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class modo extends AppCompatActivity {

    private RewardedAd rewardedAd;
    /**
     * Holds the ad that mostrarAd can show; null while none has loaded, after a failed load, and
     * from the moment one is shown until the reload finishes.
     */
    private RewardedAd mRewardedAd;
    DatabaseReference database = FirebaseDatabase.getInstance().getReference();
    DatabaseReference myRefADM = database.child("ADM");
    /**
     * Mode number sent to jogo as EXTRA_GAME: 1 after a rewarded ad, 2 from menos, 3 from
     * misturado.
     */
    int tipoGame;
    /**
     * Remote switch for the +18 mode. It starts as "off", so until the Firebase read in onCreate
     * returns, mais shows the unavailable dialog.
     */
    String modoMAIS="off";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modo);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad loads in onCreate and again after each show. mRewardedAd stays null until
        // onAdLoaded runs, and while it is null mostrarAd shows a "try again" dialog.
        RewardedAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                adRequest, new RewardedAdLoadCallback(){
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                    }
                });


        // A single read, not a live listener, so a change to ADM/+18 made while this screen is
        // open is only seen when onCreate runs again. A cancelled read leaves modoMAIS at "off".
        myRefADM.child("+18").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
            // Replaces the "off" default, which a missing value keeps. button2 is only made visible
            // here, and only when the stored string contains "on".
            modoMAIS=snapshot.getValue(String.class);
            if(modoMAIS==null){
                modoMAIS="off";
            }
            if(modoMAIS.contains("on")){
                findViewById(R.id.button2).setVisibility(View.VISIBLE);
            }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        // An akl extra of 1 shows a notice that the +18 period is over. A missing extra reads as 0
        // and shows nothing.
        Intent it = getIntent();
        if( it.getIntExtra("akl",0)==1){
            AlertDialog ad = new AlertDialog.Builder(this).create();
            ad.setTitle("MODO SÓ COM FRASES +18");
            ad.setMessage("Seu período de frases +18 acabou. Assista a propaganda para jogar mais!");
            ad.setButton(AlertDialog.BUTTON_NEUTRAL, "Entendido",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            ad.show();
        }
    }

    /**
     * Uses contains, not equality. Any stored value with "off" in it blocks the mode. Any other
     * non-null value opens the ad prompt, even one without "on" that left button2 hidden.
     */
    public void mais(View view){
        if(modoMAIS.contains("off")) {
            AlertDialog ad = new AlertDialog.Builder(this).create();
            ad.setTitle("Eu Nunca +18 - MODO SÓ COM FRASES +18");
            ad.setMessage("Não disponível no momento.");
            ad.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            ad.show();
        }else {
            // Shows the pv1–pv5 views and hides the four mode buttons, so only the ad prompt can
            // be used. cancelAd undoes exactly these nine changes.
            findViewById(R.id.pv1).setVisibility(View.VISIBLE);
            findViewById(R.id.pv2).setVisibility(View.VISIBLE);
            findViewById(R.id.pv3).setVisibility(View.VISIBLE);
            findViewById(R.id.pv4).setVisibility(View.VISIBLE);
            findViewById(R.id.pv5).setVisibility(View.VISIBLE);

            findViewById(R.id.button2).setVisibility(View.INVISIBLE);
            findViewById(R.id.button8).setVisibility(View.INVISIBLE);
            findViewById(R.id.button9).setVisibility(View.INVISIBLE);
            findViewById(R.id.button10).setVisibility(View.INVISIBLE);

        }
    }

    public void cancelAd(View view){
        findViewById(R.id.pv1).setVisibility(View.INVISIBLE);
        findViewById(R.id.pv2).setVisibility(View.INVISIBLE);
        findViewById(R.id.pv3).setVisibility(View.INVISIBLE);
        findViewById(R.id.pv4).setVisibility(View.INVISIBLE);
        findViewById(R.id.pv5).setVisibility(View.INVISIBLE);

        // Makes button2 visible whatever modoMAIS holds. This screen only gets here after mais
        // found no "off" in modoMAIS.
        findViewById(R.id.button2).setVisibility(View.VISIBLE);
        findViewById(R.id.button8).setVisibility(View.VISIBLE);
        findViewById(R.id.button9).setVisibility(View.VISIBLE);
        findViewById(R.id.button10).setVisibility(View.VISIBLE);
    }

    public void mostrarAd(View view){
        if(mRewardedAd!=null){
            // The game starts only inside onUserEarnedReward. Closing the ad before the reward
            // leaves this screen with the pv views still shown.
            mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                   int rewardAmount = rewardItem.getAmount();
                   String rewardType = rewardItem.getType();

                   tipoGame = 1;

                   Toast.makeText(getApplicationContext(), "CARREGANDO +18...", Toast.LENGTH_SHORT).show();
                   Intent telaJogo = new Intent(getBaseContext(), jogo.class);
                   telaJogo.putExtra("EXTRA_GAME", tipoGame);
                   startActivity(telaJogo);

                }

            });
            // A rewarded ad shows once, so a new one is requested right after showing.
            mRewardedAd = null;
            // This reload has no failure callback. A failed load therefore leaves mRewardedAd
            // null, and every later tap shows the wait dialog until onCreate loads again.
            RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    mRewardedAd = rewardedAd;
                }
            });
        }else{
            // Reached while the first load has failed or not yet finished, or while the reload
            // after a show is still pending.
            AlertDialog ad = new AlertDialog.Builder(this).create();
            ad.setTitle("SÓ UM MINUTO");
            ad.setMessage("Estamos carregando o vídeo. Aguarde alguns segundos e tente novamente.");
            ad.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            ad.show();
        }
    }

    /**
     * Starts jogo with no ad check, unlike mode 1.
     */
    public void menos(View view){
        tipoGame = 2;
        Toast.makeText(getApplicationContext(), "CARREGANDO -18...", Toast.LENGTH_SHORT).show();
        Intent telaJogo = new Intent(getBaseContext(), jogo.class);
        telaJogo.putExtra("EXTRA_GAME", tipoGame);
        startActivity(telaJogo);

    }

    public void misturado(View view){
        tipoGame = 3;
        Toast.makeText(getApplicationContext(), "CARREGANDO MIX...", Toast.LENGTH_SHORT).show();
        Intent telaJogo = new Intent(getBaseContext(), jogo.class);
        telaJogo.putExtra("EXTRA_GAME", tipoGame);
        startActivity(telaJogo);

    }

    public void online(View view){
        Intent telaONLINE = new Intent(getBaseContext(), onlineUm.class);
        startActivity(telaONLINE);
    }

    public void vd(View view){
        Intent telaVD = new Intent(getBaseContext(), baixar_vd.class);
        startActivity(telaVD);
    }


    /**
     * Opens jogo with no EXTRA_GAME, unlike the three mode handlers above.
     */
    public void jogo(View view){
        Intent telaINICIAL = new Intent(getBaseContext(), jogo.class);
        startActivity(telaINICIAL);
    }
}
