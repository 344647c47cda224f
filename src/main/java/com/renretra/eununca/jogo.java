/*
 * Runs the game rounds: each tap on passar_jogo draws an unused phrase index from the +18 or -18
 * pool, reads that entry's phrase, comment and name from Eu Nunca/Frases Oficiais in Firebase,
 * puts them on screen and re-enables the button. The steps chain one after another: estagio1 shows
 * loaders, estagio1_2 and estagio2 pick the pool, estagio2_mais or estagio2_menos draw the index,
 * estagio3 to estagio5 each do one read and start the next from its callback, and estagio6,
 * tirar_o_carregamento and contagens finish. idade and frase carry the pool and index between
 * steps.
 */
package com.renretra.eununca;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class jogo extends AppCompatActivity {
    /**
     * Pool key, "+18" or "-18", set before each draw and used as the first child below Frases
     * Oficiais in every read of the round.
     */
    String idade;
    String nome;

    /**
     * The drawn index as text; it names the child node to read, not the phrase itself.
     */
    String frase;

    /**
     * Selects the phrase pool: 1 is +18 only, 2 is -18 only, anything else picks at random each
     * round. It holds the EXTRA_GAME extra until the ADM/+18 read returns.
     */
    Integer tipoGame;

    DatabaseReference database;

    private AdView adView;
    /**
     * Entries live at Frases Oficiais/<idade>/<index>, each with frase, comen and nome children.
     */
    DatabaseReference myRef = (database = FirebaseDatabase.getInstance().getReference()).child("Eu Nunca").child("Frases Oficiais");
    DatabaseReference datajuntos;
    DatabaseReference juntosref = (datajuntos = FirebaseDatabase.getInstance().getReference()).child("JUNTOS");
    DatabaseReference dataadm;
    /**
     * Its +18 child turns the +18 pool on or off at start.
     */
    DatabaseReference myRefADM = (dataadm = FirebaseDatabase.getInstance().getReference()).child("ADM");
    /**
     * Each activity starts from copies of home's seed arrays, so drawn indices are remembered only
     * while this activity lives, and the seeded 0 makes every draw of index 0 retry.
     */
    List<Integer> intList_mais = new ArrayList<Integer>(Arrays.asList(home.f_mais));
    List<Integer> intList_menos = new ArrayList<Integer>(Arrays.asList(home.f_menos));

    /**
     * Rounds since the last interstitial, counted on every round of both pools and reset only when
     * an ad is shown.
     */
    Integer contarpropaganda = 0;
    /**
     * Rounds played while tipoGame is 1.
     */
    Integer contarmaior = 0;

    /**
     * Null before the first load succeeds and after a failed one; contagens checks it before
     * showing.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jogo);

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Preloads the first interstitial so one can be ready when contagens first needs it.
        callinter();
        // These stay hidden until estagio6 decides how to show the name.
        findViewById(R.id.iglogo_jogo).setVisibility(View.INVISIBLE);
        findViewById(R.id.ignome_jogo).setVisibility(View.INVISIBLE);

        // If ADM/+18 is missing or contains "off", the game is forced to -18 (tipoGame = 2).
        // Otherwise the mode comes from the EXTRA_GAME extra, with 0 (random) as the default. A
        // cancelled read leaves tipoGame unchanged.
        tipoGame = getIntent().getIntExtra("EXTRA_GAME", 0);
        myRefADM.child("+18").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String maisOnOff = dataSnapshot.getValue(String.class);

                if (maisOnOff == null || maisOnOff.contains("off")) {
                    tipoGame = 2;
                } else {
                    Intent intent = getIntent();
                    tipoGame = intent.getIntExtra("EXTRA_GAME", 0);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    /**
     * Starts one asynchronous load per call; its callback replaces mInterstitialAd with the new
     * ad, or null if loading fails.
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

    /**
     * Disables the button before starting the chain so a second tap can't run a parallel round
     * while reads are pending; only tirar_o_carregamento enables it again, at the end of a
     * completed round.
     */
    public void proximo_click(View view) {
        findViewById(R.id.passar_jogo).setEnabled(false);
        estagio1();
    }

    /**
     * Fades the three loaders in over 100 ms; one AnimationSet is shared by all three so they
     * appear together.
     */
    public void estagio1() {
        View progressbar = findViewById(R.id.carrega1_jogo);
        progressbar.setVisibility(View.VISIBLE);
        View progressbar1 = findViewById(R.id.carrega2_jogo);
        progressbar1.setVisibility(View.VISIBLE);
        View progressbar2 = findViewById(R.id.carrega3_jogo);
        progressbar2.setVisibility(View.VISIBLE);
        Animation mAnimation1 = new AlphaAnimation(0, 1);
        mAnimation1.setInterpolator(new DecelerateInterpolator());
        mAnimation1.setDuration(100);
        AnimationSet mAnimationSet1 = new AnimationSet(false);
        mAnimationSet1.addAnimation(mAnimation1);
        progressbar.setAnimation(mAnimationSet1);
        progressbar1.setAnimation(mAnimationSet1);
        progressbar2.setAnimation(mAnimationSet1);

        estagio1_2();

    }

    /**
     * Also the retry point when a drawn entry has no phrase or an empty name, so the tipoGame mode
     * is kept on those retries.
     */
    public void estagio1_2() {
        if (tipoGame.equals(1)) {
            idade = "+18";
            estagio2_mais();
        } else if (tipoGame.equals(2)) {
            idade = "-18";
            estagio2_menos();
        } else {
            estagio2();
        }
    }

    public void estagio2() {
        Random r = new Random();
        // nextInt(2) returns 0 or 1 with equal chance, 1 picking +18 and 0 picking -18; retries
        // come back here too, so in this mode the pool is re-chosen on each retry.
        int sorteio = r.nextInt(2);
        if (sorteio == 1) {
            idade = "+18";
            estagio2_mais();
        } else {
            idade = "-18";
            estagio2_menos();
        }

    }

    public void estagio2_mais() {
        // tampa covers the screen only on +18 rounds.
        findViewById(R.id.tampa).setVisibility(View.VISIBLE);
        // pick a phrase index that has not been shown yet
        Random random;
        random = new Random();
        // Indices run from 0 to 499. A repeated index draws again through estagio1_2, which keeps
        // tipoGame's pool.
        int maximum = 500;
        // Once every index has been drawn, the pool starts over.
        if (intList_mais.size() >= maximum) {
            intList_mais = new ArrayList<Integer>(Arrays.asList(home.f_mais));
        }
        int n;
        // Example: with the list holding 0 and 42, a draw of 42 goes back to estagio1_2, while a
        // draw of 7 records 7 and reads entry 7. The index is recorded before reading, so an entry
        // with no phrase is not drawn again.
        n = random.nextInt(maximum);
        if (intList_mais.contains(n)) {
            estagio1_2();
        } else {
            intList_mais.add(n);
            frase = String.valueOf(n);
            estagio3();
        }

    }

    /**
     * Same as estagio2_mais for the -18 pool, with tampa hidden and intList_menos; the pools track
     * drawn indices separately, so one number may be used in both.
     */
    public void estagio2_menos() {
        findViewById(R.id.tampa).setVisibility(View.INVISIBLE);
        Random random;
        random = new Random();
        int maximum = 500;
        if (intList_menos.size() >= maximum) {
            intList_menos = new ArrayList<Integer>(Arrays.asList(home.f_menos));
        }
        int n;
        n = random.nextInt(maximum);

        if (intList_menos.contains(n)) {
            estagio1_2();
        } else {
            intList_menos.add(n);
            frase = String.valueOf(n);
            estagio3();
        }

    }

    public void estagio3() {
        // Reads the phrase text; a missing entry gives null and draws another index via estagio1_2
        // in the same mode. A cancelled read stops the round with loaders visible and the button
        // disabled.
        myRef.child(idade).child(frase).child("frase").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String texto = dataSnapshot.getValue(String.class);

                if (texto == null) {
                    estagio1_2();
                } else {
                    ((TextView) findViewById(R.id.frase_jogo)).setText(texto);
                    estagio4();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void estagio4() {
        // Sets the comment as read, even when absent, and only then asks for the name, so the
        // three reads run strictly in order.
        myRef.child(idade).child(frase).child("comen").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ((TextView) findViewById(R.id.comen_jogo)).setText(dataSnapshot.getValue(String.class));
                estagio5();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void estagio5() {
        myRef.child(idade).child(frase).child("nome").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                nome = dataSnapshot.getValue(String.class);
                // An empty name drops the round and draws again, even though phrase and comment
                // are already showing; the next completed round overwrites them.
                if (nome.isEmpty()) {
                    estagio1_2();
                } else {
                    estagio6();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The first branch shows logo_jogo, hides the profile views and puts nome on ignome_jogo; the
     * second branch shows the profile views instead, with nome on ignome_jogo.
     */
    public void estagio6() {
        // Example: "perfiloficial_x", "x y" and "" take the first branch; a single word with no
        // space, like "x_y", takes the second.
        if (nome.contains("perfiloficial") || nome.equals("") || nome.contains(" ")) {
            findViewById(R.id.iglogo_jogo).setVisibility(View.INVISIBLE);
            findViewById(R.id.ignome_jogo).setVisibility(View.INVISIBLE);
            findViewById(R.id.logo_jogo).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.ignome_jogo)).setText(nome);
        } else {
            findViewById(R.id.iglogo_jogo).setVisibility(View.VISIBLE);
            findViewById(R.id.ignome_jogo).setVisibility(View.VISIBLE);
            findViewById(R.id.logo_jogo).setVisibility(View.INVISIBLE);
            ((Button) findViewById(R.id.ignome_jogo)).setText(nome);
        }
        tirar_o_carregamento();
    }

    /**
     * Fades the loaders out over 100 ms, re-enables passar_jogo for the next round, then updates
     * the counters.
     */
    public void tirar_o_carregamento() {
        View progressbar = findViewById(R.id.carrega1_jogo);
        progressbar.setVisibility(View.INVISIBLE);
        View progressbar1 = findViewById(R.id.carrega2_jogo);
        progressbar1.setVisibility(View.INVISIBLE);
        View progressbar2 = findViewById(R.id.carrega3_jogo);
        progressbar2.setVisibility(View.INVISIBLE);
        Animation mAnimation1 = new AlphaAnimation(1, 0);
        mAnimation1.setInterpolator(new DecelerateInterpolator());
        mAnimation1.setDuration(100);

        AnimationSet mAnimationSet1 = new AnimationSet(false);
        mAnimationSet1.addAnimation(mAnimation1);
        progressbar.setAnimation(mAnimationSet1);
        progressbar1.setAnimation(mAnimationSet1);
        progressbar2.setAnimation(mAnimationSet1);

        findViewById(R.id.passar_jogo).setEnabled(true);
        contagens();
    }

    public void contagens() {
        contarpropaganda++;
        // Ads appear only on -18 rounds, but the counter also rises on +18 rounds. Example: five
        // +18 rounds then one -18 round reach 6 and show the ad if one has loaded.
        if (idade.contains("-18")) {
            // Without a loaded ad the counter isn't reset, so each later -18 round tries again.
            if (contarpropaganda >= 6 && mInterstitialAd != null) {
                contarpropaganda = 0;
                mInterstitialAd.show(this);
                // Loads the next interstitial right after showing this one.
                callinter();

            }
        }
        // Only in +18-only mode: from the 30th round on, modo is started with tipoGame passed as
        // "akl".
        // contarmaior is not reset here, so every later round starts it again.
        if (tipoGame.equals(1)) {
            contarmaior++;
            if (contarmaior >= 30) {
                Intent telaModo = new Intent(getBaseContext(), modo.class);
                telaModo.putExtra("akl", tipoGame);
                startActivity(telaModo);


            }
        }
    }
}
