/*
 * Runs a phrase game that shows one entry at a time from a Firebase Realtime Database, caching
 * each entry's phrase, comment and author name in the activity's SharedPreferences so repeats skip
 * the network. A tap goes through mmmm and sortearDesafio to either a random challenge overlay or
 * to preLoad, load and antesdoUM. Those draw an unseen number for a region and pass it to
 * carregamentoUM on a cache hit or to load4 for chained network reads, and both end in the same
 * reveal animation. A room under "JUNTOS" lets one device publish its current region and number
 * (criarJuntos, criarSala), while devices that join (entrarJuntos, entrarSala) poll them every
 * second in verificar and load the same entry. The fields number, regiao and m_Text are shared by
 * all these paths, so each database callback uses whatever values they hold when it runs.
 */
package com.renretra.eununca;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    /**
     * Current entry number as text. load sets it from a random draw, while on a joined device
     * verificar overwrites it with the room's "frase" value.
     */
    String number = "";
    int phraseIndex;
    boolean isOk;
    /**
     * Holds "+18" or "-18" and selects the subtree under myRef. It also forms the middle of each
     * cache key. A joined device takes it from the room's "idade".
     */
    String regiao = "-18";
    /**
     * Cleared by load and set only by load4, so it is true while the current entry comes from the
     * network rather than the cache.
     */
    boolean daRede = false;
    DatabaseReference database = FirebaseDatabase.getInstance().getReference();
    /**
     * Each entry lives at myRef/regiao/number with the children "frase", "comen" and "nome".
     */
    DatabaseReference myRef = database.child("Eu Nunca").child("Frases Oficiais");
    String authorName = "";
    DatabaseReference database3 = FirebaseDatabase.getInstance().getReference();
    /**
     * Root of the challenges read by carregarDesafio, keyed "0" to "50" with "deBR" and "emoji"
     * children.
     */
    DatabaseReference myRef3 = database3.child("desa");
    /**
     * Mode from the launching intent: 1 uses only "+18", 2 uses only "-18", and any other value,
     * including the default 0, mixes both.
     */
    int tipoGame;
    DatabaseReference database4 = FirebaseDatabase.getInstance().getReference();
    /**
     * Admin settings; its "+18" child decides whether mixed mode may draw "+18" entries.
     */
    DatabaseReference myRef4 = database4.child("ADM");
    /**
     * Stays null until the read started in onCreate returns, so mixed-mode draws made before then
     * always use "-18".
     */
    String MaisOnOff;
    String maisDe = "off";
    /**
     * Counts taps in mode 1 only; mmmm leaves the screen after the 25th.
     */
    int ngame;
    /**
     * Numbers already shown from "-18"; antesdoUM redraws when a number is already in here.
     */
    List<String> list1;
    /**
     * Numbers already shown from "+18". It is kept apart from list1 because the same number names
     * a different entry in each region.
     */
    List<String> list2;
    /**
     * Room size last read from "pessoas"; load4 appends it to the comment text while a room is
     * active.
     */
    int peopleCount;
    DatabaseReference datajuntos = FirebaseDatabase.getInstance().getReference();
    /**
     * Rooms are children of "JUNTOS" keyed by the room code in m_Text, holding "pessoas", "data",
     * "status", "idade" and "frase".
     */
    DatabaseReference juntosref = datajuntos.child("JUNTOS");
    /**
     * True while this device has created or is joining a room; it shortens the menu and turns on
     * the people count.
     */
    boolean juntosatv = false;
    /**
     * Set from the room's "status" by entrarSala; a null value there means no room has the code.
     */
    String roomStatus = " ";
    /**
     * True only on a device that joined a room; it keeps "mud" hidden so only the room creator
     * advances.
     */
    boolean nasala = false;
    /**
     * The room code, set either from the typed text in entrarJuntos or by criarJuntos; every
     * "JUNTOS" path uses it.
     */
    String m_Text;
    /**
     * True only on the device that created the room; then each new entry's region and number are
     * written back to the room.
     */
    boolean criadasala = false;
    /**
     * Last region and number verificar loaded; both start null so the first poll always loads.
     */
    String ranterior;
    String nanterior;
    /**
     * Holds the most recent one-second timer of the polling chain so onDestroy can cancel it.
     */
    CountDownTimer timerJuntos;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    private AdSize adSize;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Loading views start visible and button5 hidden, matching what preLoad sets before the
        // first entry arrives.
        findViewById(R.id.ggg).setVisibility(View.VISIBLE);
        findViewById(R.id.imc).setVisibility(View.VISIBLE);
        findViewById(R.id.button5).setVisibility(View.INVISIBLE);

        // Ads are initialised with a listener that ignores the completion status.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        Intent intent = getIntent();
        // A missing extra gives 0, which selects the mixed mode in antesdoUM.
        tipoGame = intent.getIntExtra("EXTRA_GAME",0);

        // Only modes other than 1 set up an AdView with the unit id from resources.
        if(tipoGame != 1){
            adView = findViewById(R.id.ads_jogo);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.AD_UNIT_ID));
        }

        // Read once per activity creation; a later change to the flag takes effect only when the
        // activity is created again.
        myRef4.child("+18").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
            MaisOnOff = snapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Both lists must exist before preLoad, since antesdoUM checks them on the first draw.
        list1 = new ArrayList<String>();
        list2 = new ArrayList<String>();
        preLoad();


    }

    /**
     * Disables "mud"; the next phrase shown, by tirar or from the cache, enables it again.
     */
    public void mmmm(View v) {
        findViewById(R.id.mud).setEnabled(false);
        if (tipoGame == 1) {
            ngame++;
            // ngame starts at 0, so taps 1 to 24 draw normally. The 25th tap makes it 25 and opens
            // modo with "akl" = 1 instead; no draw follows, so "mud" stays disabled.
            if (ngame >= 25) {
                Intent intent2 = new Intent(this, modo.class);
                intent2.putExtra("akl", 1);
                startActivity(intent2);
            } else {
                sortearDesafio();
            }
        } else {
            // Shown again on every tap in modes other than 1, because a "+18" draw in mixed mode
            // hides it in antesdoUM.
            findViewById(R.id.ads_jogo).setVisibility(View.VISIBLE);
            sortearDesafio();


        }
    }

    public void inst(View v){
        // Builds a profile page URL from authorName, which carregamentoUM or load4 set from the
        // entry's "nome".
        String url = "http://instagram.com/" + authorName;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void preLoad(){

        // Hides the author button, imageView3, button5 and "mud" so none of them can be tapped
        // while the next entry loads.
        View bbb = findViewById(R.id.bbb2);
        View imageView3 = findViewById(R.id.imageView3);
        bbb.setVisibility(View.INVISIBLE);
        imageView3.setVisibility(View.INVISIBLE);
        findViewById(R.id.button5).setVisibility(View.INVISIBLE);
        findViewById(R.id.bbb2).setVisibility(View.INVISIBLE);


        findViewById(R.id.mud).setVisibility(View.INVISIBLE);
        final View phrase = findViewById(R.id.ggg);
        phrase.setVisibility(View.VISIBLE);
        final View imc = findViewById(R.id.imc);
        final View pg = findViewById(R.id.pg);
        imc.setVisibility(View.VISIBLE);
        pg.setVisibility(View.VISIBLE);
        // The loading views fade in over 300 ms with a decelerating curve; carregamentoUM and
        // tirar fade them out again.
        Animation a = new AlphaAnimation(0.00f, 1.00f);
        a.setInterpolator(new DecelerateInterpolator());
        a.setDuration(300);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(a);
        phrase.setAnimation(set);
        imc.setAnimation(set);
        pg.setAnimation(set);

        // load does the draw; preLoad only prepares the screen.
        load();
    }

    /**
     * Resets the loading flags and draws a phrase number from 0 to 400. It is kept as text because
     * it serves both as a database child key and as part of the preference keys. Once all 401
     * numbers of a region have been shown, that region starts over.
     */
    public void load(){
        daRede = false;
        isOk = false;
        if (list1.size() > 400) {
            list1.clear();
        }
        if (list2.size() > 400) {
            list2.clear();
        }
        Random random = new Random();
        phraseIndex = random.nextInt(401);
        number = String.valueOf(phraseIndex);

        // antesdoUM may call load again, so one tap can make several draws before a new number is
        // accepted.
        antesdoUM();

    }

    public void antesdoUM(){
        // Modes 1 and 2 fix the region. A repeated number sends control back to load for a fresh
        // draw, so the fuller the list, the more redraws: with 400 of 401 numbers used, each draw
        // has a 1 in 401 chance of the free one.
        if(tipoGame == 1){
            regiao = "+18";
            if (list2.contains(number)) {
                load();
            } else {
                // The number is recorded before loading, so it counts as seen even if load4 then
                // finds no phrase for it.
                list2.add(number);
                carregamentoUM();
            }
        }else if(tipoGame == 2) {
            regiao = "-18";
            if (list1.contains(number)) {
                load();
            } else {
                list1.add(number);
                carregamentoUM();
            }
        }else {
            Random random2 = new Random();
            // maisMenos is 0 or 1. With MaisOnOff "on", 1 picks "+18"; with the flag null or any
            // other value, both outcomes go to "-18".
            int maisMenos = random2.nextInt(2);
            if (maisMenos == 1 && "on".equals(MaisOnOff)) {
                regiao = "+18";
                // The ad container is hidden for "+18" entries; mmmm shows it again on the next
                // tap.
                findViewById(R.id.ads_jogo).setVisibility(View.INVISIBLE);
                if (list2.contains(number)) {
                    load();
                } else {
                    list2.add(number);
                    carregamentoUM();
                }
            } else {
                regiao = "-18";
                if (list1.contains(number)) {
                    load();
                } else {
                    list1.add(number);
                    carregamentoUM();
                }
            }
        }
    }

    public void carregamentoUM(){
        // Cache keys join a letter, the region and the number: region "-18" and number 37 give
        // "f-1837", "c-1837" and "n-1837". A missing key yields "error".
        String frase = getPreferences(MODE_PRIVATE).getString("f"+regiao+number, "error");
        String comen = getPreferences(MODE_PRIVATE).getString("c"+regiao+number, "error");
        String nome = getPreferences(MODE_PRIVATE).getString("n"+regiao+number, "error");
        // Only the phrase decides a cache miss; load4 then refetches and rewrites all three
        // values.
        if(frase == "error"){
            load4();
        }else{
            // The room creator publishes the entry here as well, so joined devices see cached
            // entries as well as fetched ones.
            if(criadasala == true){
                juntosref.child(m_Text).child("idade").setValue(regiao);
                juntosref.child(m_Text).child("frase").setValue(number);
            }
            TextView fraseText = findViewById(R.id.myAwesomeTextView);
            fraseText.setText(frase);
            TextView comenText = findViewById(R.id.cococo);
            comenText.setText(comen);
            Button bbb2 = findViewById(R.id.bbb2);
            bbb2.setText(nome);
            // inst opens the page for this name.
            authorName = nome;


            final View phrasacomen = findViewById(R.id.ggg);
            phrasacomen.setVisibility(View.INVISIBLE);
            final View imc = findViewById(R.id.imc);
            final View pg = findViewById(R.id.pg);
            imc.setVisibility(View.INVISIBLE);
            pg.setVisibility(View.INVISIBLE);
            // Fades the loading views out over 300 ms; this block repeats what tirar does after a
            // network load.
            Animation b = new AlphaAnimation(1.00f, 0.00f);
            b.setInterpolator(new AccelerateInterpolator());
            b.setStartOffset(0);
            b.setDuration(300);
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(b);
            phrasacomen.setAnimation(set);
            pg.setAnimation(set);
            imc.setAnimation(set);




            String text = bbb2.getText().toString();



            // Marks that an entry is on screen; load clears it at the next draw.
            isOk = true;
            final View bbb = findViewById(R.id.bbb2);
            findViewById(R.id.mud).setEnabled(true);
            // "mud" is re-enabled but kept hidden on a joined device.
            if (nasala == false){
                findViewById(R.id.mud).setVisibility(View.VISIBLE);
            }
            final View imageView3 = findViewById(R.id.imageView3);
            final View button5 = findViewById(R.id.button5);
            Animation a = new AlphaAnimation(0.00f, 1.00f);
            a.setInterpolator(new DecelerateInterpolator());
            a.setDuration(300);
            AnimationSet set1 = new AnimationSet(false);
            set1.addAnimation(a);
            imageView3.setVisibility(View.VISIBLE);
            bbb.setVisibility(View.VISIBLE);

            // A name of "Anônimo", "lk", or one that is blank or only spaces hides the author
            // button and imageView3 and shows button5 instead. Any other name fades them in.
            if(text.trim().equals("Anônimo") || TextUtils.isEmpty(text) || text.trim().equals("") || text.trim().equals(" ") || text.trim().equals("lk")){
                button5.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.INVISIBLE);
                bbb.setVisibility(View.INVISIBLE);
            }else{
                imageView3.setAnimation(set1);
                bbb.setAnimation(set1);
                button5.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fetches the current entry in three chained single reads: phrase, then comment, then name.
     * Each value is cached as it arrives, and tirar runs after the name. Every callback reads
     * regiao and number when it runs, so the keys follow those fields at that moment.
     */
    public void load4(){
        findViewById(R.id.bbb2).setVisibility(View.INVISIBLE);
        // Hidden until the entry is revealed, so no new tap can start while the reads are pending.
        findViewById(R.id.mud).setVisibility(View.INVISIBLE);
        // Same publish as in carregamentoUM. It runs before the read, so the room gets the number
        // even if that number turns out to be empty.
        if(criadasala == true){
            juntosref.child(m_Text).child("idade").setValue(regiao);
            juntosref.child(m_Text).child("frase").setValue(number);
        }
        daRede = true;

        Log.d("AQUI FINAL","Frase " + regiao + " " +  number);

        // The phrase is shown and written with the editor before it is checked, so an empty result
        // is displayed briefly before the retry.
        myRef.child(regiao).child(number).child("frase").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String phrase = snapshot.getValue(String.class);
                final TextView textView = findViewById(R.id.myAwesomeTextView);
                textView.setText(phrase);

                SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor myEdit = sharedPreferences.edit();
                myEdit.putString("f"+regiao+number, phrase);
                // commit writes synchronously on the main thread before the comment read starts.
                myEdit.commit();

                //FINAL DA PRIMEIRA PARTE (FRASe)
                if(phrase != null && !phrase.equals("") && !phrase.equals(" ")){
                    // Only a phrase that is non-empty and not a single space goes on to the
                    // comment; otherwise the else branch draws another number.
                    myRef.child(regiao).child(number).child("comen").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            String phrase2 = snapshot.getValue(String.class);
                            SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
                            SharedPreferences.Editor myEdit = sharedPreferences.edit();
                            myEdit.putString("c"+regiao+number, phrase2);
                            // The comment is cached before the room line is appended, so a later
                            // cache hit shows it without the people count.
                            myEdit.commit();

                            if(juntosatv == true) {
                                // With peopleCount 3, the view shows the comment followed by a
                                // line "JUNTOS: 3 pessoas na sala".
                                phrase2 = phrase2 + "\nJUNTOS: " + peopleCount + " pessoas na sala";
                            }

                            final TextView textView = findViewById(R.id.cococo);
                            textView.setText(phrase2);

                            //FINAL DA SEGUNDA PARTE (COMENTÁRIO)
                            myRef.child(regiao).child(number).child("nome").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    // The name arrives last, so the author button text is final by
                                    // the time tirar checks it.
                                    String phrase3 = snapshot.getValue(String.class);
                                    final Button but = findViewById(R.id.bbb2);
                                    but.setText(phrase3);
                                    authorName = phrase3;

                                    SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
                                    SharedPreferences.Editor myEdit = sharedPreferences.edit();
                                    myEdit.putString("n"+regiao+number, phrase3);
                                    myEdit.commit();

                                    isOk = true;
                                    if (juntosatv == true) {
                                        // The room size read here is stored for the next entry's
                                        // comment, so the shown count lags one entry behind.
                                        juntosref.child(m_Text).child("pessoas").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                // roomStatus is only set by entrarSala. For the
                                                // device that created the room it keeps its initial
                                                // " ", so this check passes.
                                                if (roomStatus != null) {
                                                    peopleCount = snapshot.getValue(Integer.class);
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });
                                    }
                                    //FINAL DA TERCEIRA PARTE (NOME)
                                    tirar();
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });


                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }else{
                    // An empty or missing phrase makes this number unusable; load draws again, and
                    // the number stays in its seen list.
                    load();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Reveals a fetched entry: it fades out the loading views and re-enables "mud". It then shows
     * either the author button with imageView3 or button5, using the same name rule as
     * carregamentoUM.
     */
    public void tirar() {
        findViewById(R.id.mud).setEnabled(true);
        final View phrasacomen = findViewById(R.id.ggg);
        phrasacomen.setVisibility(View.INVISIBLE);
        final View imc = findViewById(R.id.imc);
        final View pg = findViewById(R.id.pg);
        imc.setVisibility(View.INVISIBLE);
        pg.setVisibility(View.INVISIBLE);
        Animation b = new AlphaAnimation(1.00f, 0.00f);
        b.setInterpolator(new AccelerateInterpolator());
        b.setStartOffset(0);
        b.setDuration(300);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(b);
        phrasacomen.setAnimation(set);
        imc.setAnimation(set);
        pg.setAnimation(set);

        final View bbb = findViewById(R.id.bbb2);
        // On a joined device "mud" stays hidden, so the creator controls the pace.
        if(nasala == false) {
            findViewById(R.id.mud).setVisibility(View.VISIBLE);
        }
        final View imageView3 = findViewById(R.id.imageView3);
        final View button5 = findViewById(R.id.button5);
        Animation a = new AlphaAnimation(0.00f, 1.00f);
        a.setInterpolator(new DecelerateInterpolator());
        a.setDuration(300);
        AnimationSet set1 = new AnimationSet(false);
        set1.addAnimation(a);
        Button btn = findViewById(R.id.bbb2);
        // The text was set from "nome" in load4 just before tirar was called.
        String text = btn.getText().toString();

        imageView3.setVisibility(View.VISIBLE);
         bbb.setVisibility(View.VISIBLE);
        if(text.trim().equals("Anônimo") || TextUtils.isEmpty(text) || text.trim().equals("") || text.trim().equals(" ") || text.trim().equals("lk")){
            button5.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.INVISIBLE);
            bbb.setVisibility(View.INVISIBLE);
        }else {
            button5.setVisibility(View.INVISIBLE);
            imageView3.setVisibility(View.VISIBLE);
            bbb.setVisibility(View.VISIBLE);
            imageView3.setAnimation(set1);
            bbb.setAnimation(set1);
        }
    }

    /**
     * Each call has about a 1 in 7 chance (nextInt(7) == 1) of showing a challenge from "desa"
     * over the phrase. Otherwise the next phrase loads at once.
     */
    public void sortearDesafio() {
        Random random = new Random();
        int sorteio = random.nextInt(7);
        if (sorteio == 1) {
            carregarDesafio();
        } else {
            preLoad();
        }
    }

    public void carregarDesafio(){
        // nextInt(51) gives keys "0" to "50".
        int numberDesa = new Random().nextInt(51);
        final String chaveDesa = String.valueOf(numberDesa);
        myRef3.child(chaveDesa).child("deBR").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The challenge text is set at once but stays hidden until the emoji check below
                // passes.
                String phrase = snapshot.getValue(String.class);
                final TextView textView = findViewById(R.id.desatext);
                textView.setText(phrase);

                myRef3.child(chaveDesa).child("emoji").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        String phrase2 = snapshot .getValue(String.class);
                        final TextView textView = findViewById(R.id.desatext2);
                        textView.setText(phrase2);

                        // A challenge without an emoji is treated as missing, and another key is
                        // drawn. The overlay shows only when both reads give text.
                        if(phrase2 != null && !phrase2.equals("") && !phrase2.equals(" ")) {
                            findViewById(R.id.desagrid).setVisibility(View.VISIBLE);
                            findViewById(R.id.desatext).setVisibility(View.VISIBLE);
                            findViewById(R.id.okdesa).setVisibility(View.VISIBLE);
                            findViewById(R.id.desatext2).setVisibility(View.VISIBLE);

                            final View phrasacomen = findViewById(R.id.ggg);
                            phrasacomen.setVisibility(View.INVISIBLE);

                            findViewById(R.id.bbb2).setVisibility(View.INVISIBLE);

                            final View imc = findViewById(R.id.imc);
                            imc.setVisibility(View.INVISIBLE);
                            // The overlay hides "mud", so done is the way onward from a challenge.
                            findViewById(R.id.mud).setVisibility(View.INVISIBLE);
                            findViewById(R.id.button5).setVisibility(View.INVISIBLE);
                            Animation b = new AlphaAnimation(1.00f,0.00f);
                            b.setInterpolator(new AccelerateInterpolator());
                            b.setStartOffset(0);
                            b.setDuration(300);
                            AnimationSet set = new AnimationSet(false);
                            set.addAnimation(b);
                            phrasacomen.setAnimation(set);
                            imc.setAnimation(set);
                            findViewById(R.id.mud).setAnimation(set);
                        }else {
                            carregarDesafio();
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Closes the challenge overlay and starts the normal load that sortearDesafio skipped.
     */
    public void done(View v) {
        findViewById(R.id.desagrid).setVisibility(View.INVISIBLE);
        findViewById(R.id.desatext).setVisibility(View.INVISIBLE);
        findViewById(R.id.okdesa).setVisibility(View.INVISIBLE);
        findViewById(R.id.desatext2).setVisibility(View.INVISIBLE);

        preLoad();
    }

    /**
     * Opens the menu; during a room the two room items are left out, so item indices differ
     * between the two lists.
     */
    public void hideShow(View v){
        if (juntosatv == true) {
            String[] os = {"Regras", "VD +18", "Suporte"};
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Eu Nunca +18 - Menu");
            alert.setItems(os, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // In this shorter list, index 1 is "VD +18" and index 2 is "Suporte".
                    if (which == 0) {
                        regras();
                    }else if (which == 1) {
                        abrirVd();
                    }else if (which == 2) {
                        suporte();
                    }
                }
            });
            alert.show();
        }else {
            String[] os = {"Regras", "Eu Nunca Juntos - Entrar", "Eu Nunca Juntos - Criar", "VD +18", "Suporte"};
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Eu Nunca +18 - Menu");
            alert.setItems(os, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 1 joins and index 2 creates a room; indices 3 and 4 match 1 and 2 of
                    // the shorter list.
                    if (which == 0) {
                        regras();
                    }else if (which == 1) {
                        entrarJuntos();
                    }else if (which == 2) {
                        criarJuntos();
                    }else if (which == 3) {
                        abrirVd();
                    }else if (which == 4) {
                        suporte();
                    }
                }
            });
            alert.show();
        }
    }

    public void regras(){
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle("Eu Nunca +18 - Como jogar?");
        alertDialog.setMessage("Pegue seu copo e reuna a galera. Clique em começar para começar. \n \nToda vez que aparecer alguma frase, todo mundo que já fez aquilo, deve toma um gole de bebida. \n \nPor exemplo, se aparecer “Eu nunca fui assaltado”, então todos que já foram assaltados devem beber um gole de bebida. \n \nSimples né heheheheh ");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Tendi", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Asks for a room code in a text dialog and starts entrarSala with it; cancelling leaves all
     * room fields unchanged.
     */
    public void entrarJuntos(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Código da sala");
        final EditText input = new EditText(MainActivity.this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed code is used as the child key under "JUNTOS" exactly as entered.
                // juntosatv is set before the lookup finishes; a code that is not found clears it again.
                m_Text = input.getText().toString();
                Toast.makeText(getApplicationContext(),"CARREGANDO...", Toast.LENGTH_SHORT).show();
                juntosatv = true;
                try {
                    entrarSala();
                } catch (DatabaseException e) {
                    // The database refuses a code with ".", "#", "$", "[" or "]": no room has it.
                    juntosatv = false;
                    Toast.makeText(getApplicationContext(),"O código não foi encontrado.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    /**
     * Builds a five-character room code: three digits from 0 to 9 followed by two letters. For
     * example, digits 4, 7 and 2 with sorteioLetra1 = 120 and sorteioLetra2 = 960 give
     * "472BV". The code becomes the child key under "JUNTOS".
     */
    public void criarJuntos(){
        int digito1 = new Random().nextInt(10);
        int digito2 = new Random().nextInt(10);
        int digito3 = new Random().nextInt(10);
        // Each letter comes from a draw of 0 to 999, mapped by the ranges below.
        int sorteioLetra1 = new Random().nextInt(1000);
        int sorteioLetra2 = new Random().nextInt(1000);

        String letra1 = "";
        String letra2 = "";

        // "A" takes 0 to 100, which is 101 values, and each later letter takes 50 values. "V" gets
        // only the 49 values 951 to 999, since the draw never reaches 1000. I, L, O and W to Z
        // never appear.
        if (sorteioLetra1 <= 100) {
            letra1 = "A";
        } else if (sorteioLetra1 <= 150) {
            letra1 = "B";
        } else if (sorteioLetra1 <= 200) {
            letra1 = "C";
        } else if (sorteioLetra1 <= 250) {
            letra1 = "D";
        } else if (sorteioLetra1 <= 300) {
            letra1 = "E";
        } else if (sorteioLetra1 <= 350) {
            letra1 = "F";
        } else if (sorteioLetra1 <= 400) {
            letra1 = "G";
        } else if (sorteioLetra1 <= 450) {
            letra1 = "H";
        } else if (sorteioLetra1 <= 500) {
            letra1 = "J";
        } else if (sorteioLetra1 <= 550) {
            letra1 = "K";
        } else if (sorteioLetra1 <= 600) {
            letra1 = "M";
        } else if (sorteioLetra1 <= 650) {
            letra1 = "N";
        } else if (sorteioLetra1 <= 700) {
            letra1 = "P";
        } else if (sorteioLetra1 <= 750) {
            letra1 = "Q";
        } else if (sorteioLetra1 <= 800) {
            letra1 = "R";
        } else if (sorteioLetra1 <= 850) {
            letra1 = "S";
        } else if (sorteioLetra1 <= 900) {
            letra1 = "T";
        } else if (sorteioLetra1 <= 950) {
            letra1 = "U";
        } else if (sorteioLetra1 <= 1000) {
            letra1 = "V";
        }

        if (sorteioLetra2 <= 100) {
            letra2 = "A";
        } else if (sorteioLetra2 <= 150) {
            letra2 = "B";
        } else if (sorteioLetra2 <= 200) {
            letra2 = "C";
        } else if (sorteioLetra2 <= 250) {
            letra2 = "D";
        } else if (sorteioLetra2 <= 300) {
            letra2 = "E";
        } else if (sorteioLetra2 <= 350) {
            letra2 = "F";
        } else if (sorteioLetra2 <= 400) {
            letra2 = "G";
        } else if (sorteioLetra2 <= 450) {
            letra2 = "H";
        } else if (sorteioLetra2 <= 500) {
            letra2 = "J";
        } else if (sorteioLetra2 <= 550) {
            letra2 = "K";
        } else if (sorteioLetra2 <= 600) {
            letra2 = "M";
        } else if (sorteioLetra2 <= 650) {
            letra2 = "N";
        } else if (sorteioLetra2 <= 700) {
            letra2 = "P";
        } else if (sorteioLetra2 <= 750) {
            letra2 = "Q";
        } else if (sorteioLetra2 <= 800) {
            letra2 = "R";
        } else if (sorteioLetra2 <= 850) {
            letra2 = "S";
        } else if (sorteioLetra2 <= 900) {
            letra2 = "T";
        } else if (sorteioLetra2 <= 950) {
            letra2 = "U";
        } else if (sorteioLetra2 <= 1000) {
            letra2 = "V";
        }

        m_Text = String.valueOf(digito1) + String.valueOf(digito2) + String.valueOf(digito3) + letra1 + letra2;
        // The code is shown on the sharecode button; share sends this same text.
        Button btn = findViewById(R.id.sharecode);
        btn.setText(m_Text);
        findViewById(R.id.sharecode).setVisibility(View.VISIBLE);

        // criarSala writes the room with the current region and number.
        criarSala();
    }

    public void abrirVd(){
        // Opens the baixar_vd activity.
        Intent intent = new Intent(this, baixar_vd.class);
        startActivity(intent);
    }

    public void suporte(){
        // Opens a fixed support page in whatever app handles the view intent.
        String url2 = "http://app.example/suporte";
        Intent i4 = new Intent(Intent.ACTION_VIEW);
        i4.setData(Uri.parse(url2));
        startActivity(i4);
    }

    public void instaApp(View v){
        String url2 = "http://instagram.com/exampleapp";
        Intent i4 = new Intent(Intent.ACTION_VIEW);
        i4.setData(Uri.parse(url2));
        startActivity(i4);
    }

    /**
     * Looks up the room's "status", then reads and increments "pessoas". A found room marks this
     * device as joined and starts polling.
     */
    public void entrarSala(){
            juntosref.child(m_Text).child("status").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                        try
                        {

                            // A null status means no room has this code; that case is handled
                            // inside the next callback.
                            roomStatus = snapshot.getValue(String.class);
                            juntosref.child(m_Text).child("pessoas").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    // The "pessoas" read still runs for an unknown code, but its
                                    // value is ignored and only the alert shows.
                                    if(roomStatus == null) {
                                        juntosatv = false;
                                        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                                        alertDialog.setTitle("Opa");
                                        alertDialog.setMessage("O código não foi encontrado.");
                                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Vish", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        alertDialog.show();
                                    }else {
                                        // A room at 2 people is read as 2 and written back as 3;
                                        // the read and the write are separate steps.
                                        peopleCount = snapshot.getValue(Integer.class);
                                        peopleCount++;
                                        juntosref.child(m_Text).child("pessoas").setValue(peopleCount);
                                        // From here on, new entries on this device come from
                                        // verificar, since "mud" stays hidden.
                                        nasala = true;
                                        findViewById(R.id.mud).setVisibility(View.INVISIBLE);
                                        Button btn = findViewById(R.id.sharecode);
                                        btn.setText(m_Text);
                                        findViewById(R.id.sharecode).setVisibility(View.VISIBLE);

                                        verificar();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });

                        } catch (DatabaseException e)
                        {
                        }


                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

    }

    /**
     * Polls the room about once a second until the activity is destroyed. CountDownTimer(1000,
     * 1000) ticks once at start and then calls onFinish, which starts a new timer. Each cycle
     * therefore issues one read of "idade" followed by one read of "frase".
     */
    public void verificar() {
        timerJuntos = new CountDownTimer(1000, 1000) {

            public void onTick(long millisUntilFinished) {
                juntosref.child(m_Text).child("idade").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The region and number fields are overwritten with the room's values,
                        // replacing any local draw.
                        regiao = snapshot.getValue(String.class);

                        juntosref.child(m_Text).child("frase").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                number = snapshot.getValue(String.class);
                                // On the first poll ranterior is null, so regiao.equals(null) is
                                // false and load4 runs. Later polls load only when the creator
                                // publishes a different region or number.
                                if(!regiao.equals(ranterior) || !number.equals(nanterior)){
                                    ranterior = regiao;
                                    nanterior = number;
                                    load4();
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }

            // The next timer replaces timerJuntos, so onDestroy cancels the live one.
            public void onFinish() {
                verificar();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the chain, since a cancelled timer does not reach onFinish.
        if (timerJuntos != null) {
            timerJuntos.cancel();
        }
    }

    /**
     * Sends the room code as plain text through the system chooser.
     */
    public void share(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, m_Text);
        sendIntent.setType("text/plain");
        Intent share = Intent.createChooser(sendIntent, null);
        startActivity(share);
    }

    /**
     * Creates the room node for the code in m_Text with one person, a timestamp, status "on" and
     * the current entry, then marks this device as the creator.
     */
    private void criarSala(){
        // The timestamp uses the device's default time zone and day-month-year order.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String sj = df.format(new Date());
        Log.d("AQUI", "code: " + m_Text);
        juntosref.child(m_Text).child("pessoas").setValue(1);
        juntosref.child(m_Text).child("data").setValue(sj);
        // entrarSala accepts a code only when this "status" child exists.
        juntosref.child(m_Text).child("status").setValue("on");
        // Joined devices load this entry on their first poll.
        juntosref.child(m_Text).child("idade").setValue(regiao);
        juntosref.child(m_Text).child("frase").setValue(number);
        // From now on carregamentoUM and load4 publish each new entry to the room.
        criadasala = true;
        juntosatv = true;
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle("SALA CRIADA COM SUCESSO");
        alertDialog.setMessage("Código: " +  m_Text + "\n" + "Passe esse código aos seus amigos para que eles vejam a mesma frase que você.");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
