/*
 * Round screen of an online room. It waits for every player to be ready, settles one phrase for
 * the room, shows that phrase with its comment and passes the player's answer on to onlineTres.
 * Room state lives under ON/<codigo>. verificarQnts polls the player count and message, and
 * verificarProntos walks the pessoas slots until verificados reaches qnts. Then the owner picks a
 * random age group and phrase number and writes them to the room, while the other players poll
 * those keys in pegarValorFrase. Both paths read the text and comment from Eu Nunca/Frases
 * Oficiais, and tudoCertoChapa turning true stops the setup polling.
 */
package com.renretra.eununca;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class onlineDois extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;
    private AdView adView;
    DatabaseReference database = FirebaseDatabase.getInstance().getReference();
    DatabaseReference myRef = database.child("ON");
    DatabaseReference myRef2 = database.child("Eu Nunca").child("Frases Oficiais");

    /**
     * Read from the intent and forwarded to onlineTres. proprietario is checked with
     * contains("true") to choose the owner path.
     */
    String nome,codigo,proprietario,escolha;
    /**
     * qnts starts from the intent and is replaced by each count read. codigoPessoal is this
     * player's slot number under pessoas. numeroPropa is the np extra plus one.
     */
    int qnts,numeroPropa,codigoPessoal;
    /**
     * Stops verificarQnts from starting a new read while one is outstanding. Only the msg callback
     * clears it.
     */
    boolean processo=false;
    /**
     * i is the pessoas slot being checked, counted from 1. verificados is how many slots were
     * found ready.
     */
    int i = 0,verificados=0,fase;
    /**
     * False while the round is being set up. buscaDois sets it true, after which the
     * verificarProntos and pegarValorFrase timers stop rescheduling. The cancel paths set it false
     * again.
     */
    boolean tudoCertoChapa = false;
    /**
     * Phrase numbers that novaFraseDois refuses. A number in this list makes novaFraseUm roll
     * again.
     */
    List<String> list1;
    CountDownTimer timerQnts;
    /**
     * valorAnterior is the last phrase number a non-owner fetched, so pegarValorFrase only fetches
     * when the room's number changes.
     */
    String valorAnterior = "OI",idade="",nFrase="",frasinha="",comentarinho ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_dois);

        findViewById(R.id.jaON).setVisibility(View.INVISIBLE);
        findViewById(R.id.nuncaON).setVisibility(View.INVISIBLE);

        list1 = new ArrayList<>();

        Intent it = getIntent();
        nome=it.getStringExtra("nome");
        codigo=it.getStringExtra("codigo");
        // A missing qnts or codigoPessoal extra reads as 0.
        qnts=it.getIntExtra("qnts",0);
        proprietario=it.getStringExtra("proprietario");
        codigoPessoal=it.getIntExtra("codigoPessoal",0);
            numeroPropa=it.getIntExtra("np",0);
        numeroPropa=numeroPropa+1;


        Random gerador = new Random();
        // nextInt(26) gives 0 to 25. A value of 0 shows no toast, and each other value has its own
        // branch.
        int numero = gerador.nextInt(26);

        if(numero==1) {
            Toast.makeText(getApplicationContext(),"Dobra espacial para "+codigo,Toast.LENGTH_SHORT).show();
        }else if(numero==2){
            Toast.makeText(getApplicationContext(),"Aperte o cinto, estamos indo para "+codigo,Toast.LENGTH_SHORT).show();
        }else if(numero==3){
            Toast.makeText(getApplicationContext(),"Segura que vamos para galáxia "+codigo,Toast.LENGTH_SHORT).show();
        }else if(numero==4){
            Toast.makeText(getApplicationContext(),"Tão doido que já to vendo estrelas",Toast.LENGTH_SHORT).show();
        }else if(numero==5){
            Toast.makeText(getApplicationContext(),"Lembre que é proibido beber e pilotar uma nave espacial",Toast.LENGTH_SHORT).show();
        }else if(numero==6){
            Toast.makeText(getApplicationContext(),"Finalmente né Lady Gaga",Toast.LENGTH_SHORT).show();
        }else if(numero==7){
            Toast.makeText(getApplicationContext(),"DICA: Coloquem nomes aleatórios e tentam adivinhar quem é quem pelas respostas ",Toast.LENGTH_SHORT).show();
        }else if(numero==8){
            Toast.makeText(getApplicationContext(),"DICA: Coloquem nomes aleatórios e tentam adivinhar quem é quem pelas respostas ",Toast.LENGTH_SHORT).show();
        }else if(numero==9){
            Toast.makeText(getApplicationContext(),"DICA: Não chegue perto dos buracos negros",Toast.LENGTH_SHORT).show();
        }else if(numero==10){
            Toast.makeText(getApplicationContext(),"FICA EM CASA CARALHO",Toast.LENGTH_SHORT).show();
        }else if(numero==11){
            Toast.makeText(getApplicationContext(),"O planeta Zuplinti tem as melhores bebidas",Toast.LENGTH_SHORT).show();
        }else if(numero==12){
            Toast.makeText(getApplicationContext(),"Tente não encarar muito um Jupainlin",Toast.LENGTH_SHORT).show();
        }else if(numero==13){
            Toast.makeText(getApplicationContext(),"Saudade de uma balada né minha filha",Toast.LENGTH_SHORT).show();
        }else if(numero==14){
            Toast.makeText(getApplicationContext(),"Que viagem é essa vei?",Toast.LENGTH_SHORT).show();
        }else if(numero==15){
            Toast.makeText(getApplicationContext(),"Eu preciso de um pouco mais de espaço",Toast.LENGTH_SHORT).show();
        }else if(numero==16){
            Toast.makeText(getApplicationContext(),"Respeita as mina, os mano e as mana",Toast.LENGTH_SHORT).show();
        }else if(numero==17){
            Toast.makeText(getApplicationContext(),"Ficar louco até vê estrela",Toast.LENGTH_SHORT).show();
        }else if(numero==18){
            Toast.makeText(getApplicationContext(),"Chama os amigos e jogue em casa",Toast.LENGTH_SHORT).show();
        }else if(numero==19){
            Toast.makeText(getApplicationContext(),"CADA UM NA SUA CASA",Toast.LENGTH_SHORT).show();
        }else if(numero==20){
            Toast.makeText(getApplicationContext(),"CADA UM NO SEU PLANETA",Toast.LENGTH_SHORT).show();
        }else if(numero==21){
            Toast.makeText(getApplicationContext(),"CADA UM NO SEU PLANETA",Toast.LENGTH_SHORT).show();
        }else if(numero==22){
            Toast.makeText(getApplicationContext(),"AVALIE O APP NA LOJA",Toast.LENGTH_SHORT).show();
        }else if(numero==23){
            Toast.makeText(getApplicationContext(),"Segue no IG: @jogoapp",Toast.LENGTH_SHORT).show();
        }else if(numero==24){
            Toast.makeText(getApplicationContext(),"Baixe também o Verdade ou Desafio +18",Toast.LENGTH_SHORT).show();
        }else if(numero==25){
            Toast.makeText(getApplicationContext(),"jogoapp.example",Toast.LENGTH_SHORT).show();
        }

        adView = findViewById(R.id.ads_jogo);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.AD_UNIT_ID));


        // The two polling chains run side by side on the same room node, and verificarProntos
        // compares against the qnts that verificarQnts keeps updating.
        verificarQnts();
        verificarProntos();

    }

    void verificarQnts(){
        // A 1000 ms timer with a 1000 ms interval ticks roughly once, and onFinish starts a new
        // one. The result is a read about every second, for as long as the screen is shown.
        timerQnts = new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
                if(processo==false){
                processo=true;
                myRef.child(codigo).child("qnts").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Integer lido=snapshot.getValue(Integer.class);
                        // A missing count becomes 0 instead of failing when it is unboxed.
                        qnts=lido==null?0:lido;
                        Log.d("QUANTOS: ",String.valueOf(qnts));
                        // With zero players, or no count, the info text is left as it was.
                        if(qnts!=0){
                            myRef.child(codigo).child("msg").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    String info=snapshot.getValue(String.class);
                                    TextView infinho = findViewById(R.id.infoON);
                                    // For example, codigo "ab12", qnts 3 and msg "oi" show "SALA:
                                    // ab12 - 3 jogadores" with "oi" on the next line.
                                    infinho.setText("SALA: "+codigo+" - "+qnts+" jogadores\n"+info);
                                    processo=false;
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {

                                }
                            });

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
                }
            }

            public void onFinish() {
                verificarQnts();

            }
        }.start();
    }

    /**
     * The count is read only while this screen is shown: answering, or leaving, stops it, and
     * coming back starts it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        timerQnts.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        verificarQnts();
    }

    /**
     * Checks one slot per tick. A ready slot lets the next tick move on to i+1, while an unready
     * one undoes the i++ so the same slot is read again. Example with qnts 3, when each read
     * returns before the next tick: slot 2 is unready twice and then ready, so the reads go 1, 2,
     * 2, 2, 3, and verificados reaches 3 at slot 3.
     */
    void verificarProntos(){
        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (tudoCertoChapa==false) {
                    i++;
                    String contadorJ = String.valueOf(i);
                    myRef.child(codigo).child("pessoas").child(contadorJ).child("valor").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            String valor = snapshot.getValue(String.class);
                            // Both "ok" and "nulo" count as ready. Any other value, or none, holds the
                            // loop on that slot.
                            if("ok".equals(valor)||"nulo".equals(valor)){
                                verificados++;
                                // Tests equality, so the phrase load starts on the tick where the
                                // count meets qnts.
                                if(verificados==qnts){
                                    TextView psJ = findViewById(R.id.fraseON);
                                    psJ.setText("CARREGANDO...");
                                    // The owner picks and publishes the phrase. Other players wait
                                    // for the owner's write.
                                    if(proprietario.contains("true")){
                                        novaFraseUm();
                                    }else{
                                        pegarValorFrase();
                                    }
                                }
                            }else{
                                TextView psJ = findViewById(R.id.fraseON);
                                psJ.setText("AGUARDANDO JOGADORES...");
                                i--;
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });

                }
            }

            public void onFinish() {
                if (tudoCertoChapa == false) {
                    verificarProntos();
                }
            }
        }.start();
    }

    /**
     * Non-owner path. Every second it reads the room's frase and then its idade, and calls
     * buscarFrase only when frase differs from valorAnterior. The owner writes idade in
     * novaFraseUm before writing frase in novaFraseDois.
     */
    void pegarValorFrase(){
        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
                if(tudoCertoChapa==false) {
                    Log.d("BOBOCA 1", "onTick: ");
                    myRef.child(codigo).child("frase").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            nFrase = snapshot.getValue(String.class);

                            myRef.child(codigo).child("idade").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    idade = snapshot.getValue(String.class);
                                    Log.d("BOBOCA 1", "onTick: " + nFrase + " - " + idade + " - " + valorAnterior);
                                    if (!valorAnterior.equals(nFrase)) {
                                        valorAnterior = nFrase;
                                        Log.d("BOBOCA 2", "onDataChange: ");
                                        buscarFrase();
                                    }

                                }

                                @Override
                                public void onCancelled(DatabaseError error) {

                                }
                            });
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
                }
            }

            public void onFinish() {

                if(tudoCertoChapa==false){
                    pegarValorFrase();
                }

            }
        }.start();
    }

    /**
     * Owner path. n is 0 or 1 with even odds, giving "-18" or "+18". The phrase number is 0 to 499
     * as a string; for example, 37 becomes "37" and is used as a child key under Frases
     * Oficiais/<idade>.
     */
    void novaFraseUm(){
        Random r = new Random();

        int n = r.nextInt(2);

        if (n == 1) {
            idade="+18";
        } else {
            idade="-18";
        }

        myRef.child(codigo).child("idade").setValue(idade);


        nFrase = String.valueOf(r.nextInt(500));
        novaFraseDois();
    }

    /**
     * While the number is in list1, goes back through novaFraseUm, which picks and writes a new
     * idade as well. Otherwise it publishes the number and looks it up.
     */
    void novaFraseDois(){
        if(list1.contains(nFrase)){
            novaFraseUm();
        }else{
            myRef.child(codigo).child("frase").setValue(nFrase);
            buscarFrase();
        }
    }

    /**
     * Puts the text at Frases Oficiais/<idade>/<nFrase>/frase into fraseON before checking it. A
     * missing or empty text, or a cancelled read, sends the owner to pick again and starts a
     * non-owner polling again.
     */
    void buscarFrase(){
        Log.d("VAGABUNDA 1", "buscarFrase: "+idade+" - "+nFrase);
        myRef2.child(idade).child(nFrase).child("frase").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                frasinha = snapshot.getValue(String.class);
                TextView texto = findViewById(R.id.fraseON);
                texto.setText(frasinha);
                Log.d("VAGABUNDA 2", "buscarFrase: "+frasinha+" - "+idade+" - "+nFrase);
                if(frasinha!=null&&!frasinha.isEmpty()){
                    Log.d("VABABUNDA FOI", "onDataChange: ");
                    buscaDois();
                }else{
                    Log.d("VAGABUNDA NÃO", "buscarFrase: "+frasinha);
                    if(proprietario.contains("true")){
                        novaFraseUm();
                    }else{
                        pegarValorFrase();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d("VAGABUNDA cancelada 1", "buscarFrase: ");
                tudoCertoChapa = false;
                if(proprietario.contains("true")){
                    novaFraseUm();
                }else{
                    pegarValorFrase();
                }
            }
        });
    }

    /**
     * Runs only after a non-empty phrase text. On success it ends setup, sets this player's slot
     * to "nulo", shows the comment and reveals the two answer buttons that onCreate hid.
     */
    void buscaDois(){
        Log.d("VAGABUNDA FOI 2", "buscaDois: ");
        myRef2.child(idade).child(nFrase).child("comen").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                tudoCertoChapa = true;
                comentarinho = snapshot.getValue(String.class);

                String contador=String.valueOf(codigoPessoal);

                // reset this player's ready flag for the next round
                myRef.child(codigo).child("pessoas").child(contador).child("valor").setValue("nulo");
                Log.d("VAGABUNDA 3", "buscarFrase: "+comentarinho);
                TextView texto = findViewById(R.id.comentarioON);
                texto.setText(comentarinho);
                findViewById(R.id.jaON).setVisibility(View.VISIBLE);
                findViewById(R.id.nuncaON).setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d("VAGABUNDA cancelada 1", "buscarFrase: ");
                tudoCertoChapa = false;
                if(proprietario.contains("true")){
                    novaFraseUm();
                }else{
                    pegarValorFrase();
                }
            }
        });
    }

    /**
     * euNunca and euJa differ only in the escolha value sent to onlineTres.
     */
    public void euNunca(View view){
        escolha="nunca";
        continuar();

    }

    public void euJa(View view){
        escolha="ja";
        continuar();
    }

    /**
     * Sends the phrase as its text, not as its idade and number, together with the room fields and
     * the answer.
     */
    void continuar(){
        Intent tresON = new Intent(getBaseContext(), onlineTres.class);
        tresON.putExtra("nome",nome);
        tresON.putExtra("codigo",codigo);
        tresON.putExtra("qnts",qnts);
        tresON.putExtra("proprietario",proprietario);
        tresON.putExtra("frase",frasinha);
        tresON.putExtra("escolha",escolha);
        tresON.putExtra("codigoPessoal",codigoPessoal);
        tresON.putExtra("np",numeroPropa);
        startActivity(tresON);
    }
}
