package x.googleguess;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One round of the guessing game: a random question from the category's file and its 8 answers,
 * with 5 lives and points that grow with the answer's position.
 */
public class AnswerActivity extends AppCompatActivity {

	private EditText respuestaEditText;
	private ScrollView scrollview;
	private ImageButton sendButton;
	private Context context;
	/**
	 * VIDAS stays in 0..5; both counters restart each round because siguienteRonda launches a
	 * fresh instance of this activity.
	 */
	private int VIDAS=5,PUNTOS=0;
	private TextView totalPointsTextView;
	private int indiceRunnable=-1;
	//indiceRunnable lleva el indice de la respuesta emitida correctamente para despues enviarsela al runnable
	//en el caso de que se emita incorrectamente, sera -1. 
	private String[] respuestas = new String[8];
	private ArrayList<String> respuestasYaEmitidas = new ArrayList<String>();
	private Button rendirse,refrescar,nextround;
	private boolean mostrarAnuncio=false;
	private boolean rondaTrasAnuncio=false; //el anuncio se mostro al pedir otra pregunta
	String categoria="";
	
	
	List<String> prefijos = new ArrayList<String>();
	public static final String MY_PREFS_NAME = "anuncios";

    
	InterstitialAd mInterstitialAd;
	
	/**
	 * The file is read as a flat list, so every question takes exactly 9 consecutive entries; a
	 * line with a different number of tab-separated fields shifts every later question.
	 */
	private final int PREGUNTA_MAS_RESPUESTAS=9; //pregunta y las 8 respuestas
	private final int CONST_RONDAS_PARA_ANUNCIO=3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		llenarPrefijos();
		refrescar = findViewById(R.id.refreshround);
		clickAlRefrescar();
		rendirse = findViewById(R.id.giveup);
		clickAlRendirse();
		prepararAnuncio();

		context = getApplicationContext();
		prepararBotonNextRound();
		scrollview = findViewById(R.id.scrollviewid);
		totalPointsTextView = findViewById(R.id.totalpoints);
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/future.ttf");
		totalPointsTextView.setTypeface(tf, Typeface.BOLD);
		totalPointsTextView.setText(getResources().getString(R.string.totalpoints)+" "+PUNTOS);

		categoria = getCategoria();
        FileManager fileManager = new FileManager();
        ArrayList<String> preguntasyRespuestas = fileManager.readFromFile(this,categoria);
        
        // Integer division drops any trailing incomplete group. An empty or unreadable file gives
        // 0 here, and nextInt(0) then throws.
        int cantidadDePreguntas = preguntasyRespuestas.size()/PREGUNTA_MAS_RESPUESTAS; //lo divido entre el size porque cada pregunta y cada respuesta se separa por el caracter tabulador.
        Random random = new Random();
        
        int preguntaRandom = random.nextInt(cantidadDePreguntas); // le doy un numero random de 0 a cantidad de preguntas
        //posicionRespuestaInicial == posicion dentro de preguntasyRespuestas donde empieza la pregunta elegida, seguida de sus 8 respuestas
        int posicionRespuestaInicial = preguntaRandom*PREGUNTA_MAS_RESPUESTAS;
        
        dibujarPregunta(preguntasyRespuestas.get(posicionRespuestaInicial));
          
        //relleno el string respuestas con las 8 respuestas(o agujeros vacios)
        respuestas[0]=preguntasyRespuestas.get(posicionRespuestaInicial+1);
        respuestas[1]=preguntasyRespuestas.get(posicionRespuestaInicial+2);
        respuestas[2]=preguntasyRespuestas.get(posicionRespuestaInicial+3);
        respuestas[3]=preguntasyRespuestas.get(posicionRespuestaInicial+4);
        respuestas[4]=preguntasyRespuestas.get(posicionRespuestaInicial+5);
        respuestas[5]=preguntasyRespuestas.get(posicionRespuestaInicial+6);
        respuestas[6]=preguntasyRespuestas.get(posicionRespuestaInicial+7);
        respuestas[7]=preguntasyRespuestas.get(posicionRespuestaInicial+8); 

    	// The listener keeps this same array; prefixes are stripped only for the comparison, so the
    	// stored answers stay as read.
    	enviaRespuestaListener(respuestas);
    }

    private void clickAlRefrescar()
    {
    	 refrescar.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	          
	            	// This counts a round even when no ad is loaded, so a counter that hits zero
	            	// is spent and reset without an ad being shown.
	            	mostrarAnuncio = comprobarAnuncio();
	            	 Log.d("TAG", String.valueOf(mInterstitialAd.isLoaded()));
	            	// When the ad is shown, the round advances once the ad's close listener runs.
	            	if (mInterstitialAd.isLoaded() && mostrarAnuncio) {
	            	    rondaTrasAnuncio = true;
	            	    mInterstitialAd.show();
	            	} else {
	            	    siguienteRonda();
	            	}
	            }
	    	});
    }
    
    private void clickAlRendirse()
    {
    	rendirse.setOnClickListener(new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		// Giving up uses the same ad/dialog path as running out of lives, so it also counts
    		// toward the ad schedule.
    		finalizarPantalla();
    		bloquearInputText();
    		visibilizarNextRound();
    		colorearRespuestas(respuestas,respuestasYaEmitidas);
    		esconderRendirseYRefrescar();
    		vaciarTodosCorazones();
    		}
    	});
    }
  
    private void vaciarTodosCorazones()
    {
    	 final ImageView imageView = findViewById(R.id.heart1);
         imageView.setImageResource(R.drawable.emptyheart);
         final ImageView imageView2 = findViewById(R.id.heart2);
         imageView2.setImageResource(R.drawable.emptyheart); 
         final ImageView imageView3 = findViewById(R.id.heart3);
         imageView3.setImageResource(R.drawable.emptyheart);
         final ImageView imageView4 = findViewById(R.id.heart4);
         imageView4.setImageResource(R.drawable.emptyheart);
         final ImageView imageView5 = findViewById(R.id.heart5);
         imageView5.setImageResource(R.drawable.emptyheart);
    }
    
    private void esconderRendirseYRefrescar()
    {
    	rendirse.setVisibility(View.GONE);
    	refrescar.setVisibility(View.GONE);
    }
    
    private void prepararBotonNextRound()
    {
    	nextround = findViewById(R.id.nextround);
    	nextround.setVisibility(View.GONE);
    	nextround.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) {
				siguienteRonda();
			}
    	});
			
    }
    
    //cuenta las rondas y devuelve true cuando toca mostrar un anuncio
    private boolean comprobarAnuncio()
    {
    	SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
    	SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
    	int contador = prefs.getInt("contador", -1); //quien sea primero en abrir la app le pone el valor
    	contador--;
    	if(contador<=0)
    	{
    		editor.putInt("contador", CONST_RONDAS_PARA_ANUNCIO);
    		editor.commit();
    		Log.d("ANSWER", String.valueOf(contador));
    		return true;
    	}
    	else
    	{
    		editor.putInt("contador", contador);
    		editor.commit();
    		return false;
    	}
    }
    
    private void siguienteRonda()
    {
    	// finish() runs before the new instance starts, so the back stack holds only one round.
    	finish();
    	Intent sendRoundInfo = new Intent(this, AnswerActivity.class);
    	sendRoundInfo.putExtra("categoria", categoria);
    	 startActivity(sendRoundInfo);
    }
    //listener cuando la persona envia la respuesta. comparo si es <equal> o <almost> la respuesta con las almacenadas
    private void enviaRespuestaListener(final String[]respuestas)
    {
    	
    	 respuestaEditText = findViewById(R.id.textsent);
    	 sendButton = findViewById(R.id.send);

    	 respuestaEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    	        @Override
    	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	            boolean handled = false;
    	            // The Done key reuses the send button's click logic so both paths behave the
    	            // same.
    	            if (actionId == EditorInfo.IME_ACTION_DONE) {
    	                sendButton.performClick();
    	                handled = true;
    	            }
    	            return handled;
    	        }
    	    });
    	 sendButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 
            	String respuestaUsuario = respuestaEditText.getText().toString();
     		   	if (!TextUtils.isEmpty(respuestaUsuario))
     		   	{
     		   		// Once a match is found the loop does not stop, so later identical entries can
     		   		// also schedule their own reveal; indiceRunnable keeps only the last index.
     		   		for(int i=0;i<respuestas.length;i++)
     		   		{
     		   			respuestaUsuario = (respuestaUsuario.toLowerCase());
     		   			respuestaUsuario = quitarQuestionMark(respuestaUsuario); //si el usuario ha metido la ? la quita
     		   			String respuestaSinPrefijo=quitarPrefijos(respuestas[i]);
     		   			if(respuestaUsuario.equals(respuestaSinPrefijo) || matchesAlmost(respuestaUsuario,respuestaSinPrefijo))
     		   			{
     		   				// A repeated answer breaks out with indiceRunnable still -1, so it
     		   				// costs a life below.
     		   				if(respuestaYaDicha(respuestas[i])) //si ya has emitido previamente esta respuesta, te dará error
     		   				{
     		   					break; 
     		   				}
     		   				respuestasYaEmitidas.add(respuestas[i]); //añado a la lista de respuestas a quitar en un futuro para pintar las falladas de rojo
     		   				cerrarTeclado(); //cierro el teclado hasta pasados los 500 ms, cuando se vuelve a abrir porque tiene que emitir la siguiente
     		   				scrollDown(); //hago el scroll down para que me aparezca el cuadro de pregunta al fondo de la página
     		   				indiceRunnable = i;	//guardo el indice de la respuesta acertada
     		   				final int indiceAcertado = i;
     		   				// The 500 ms delay lets the keyboard close and the scroll finish
     		   				// before the answer is drawn. The task draws the index captured here,
     		   				// so a second send within that window draws its own answer.
     		   				Handler handler = new Handler(); //cuando hayan pasado 500 ms, entro al runnable: dibuja la respuesta, abre el teclado y setea el indiceRunnable a -1
     		   	            handler.postDelayed(new Runnable() {
     		   	               @Override
     		   	               public void run() {
     		   	            	    dibujarRespuesta(respuestas[indiceAcertado],indiceAcertado);
     		   	            	    Toast.makeText(context,(indiceAcertado+1)*100+" "+context.getString(R.string.extrapoints),Toast.LENGTH_LONG).show(); //indice +1 * 100 puntos
     		   	            	   respuestaEditText.setText("");
     		   	            	   actualizarPuntuacion(indiceAcertado);
     		   	            	   aumentarVidasYLlenarCorazon();
     		   	            	   indiceRunnable=-1; //vuelvo el indice a -1
     		   	            // Eight is the number of answer slots. Duplicate stored answers can
     		   	            // never all be reached, because a repeat is rejected.
     		   	            if( respuestasYaEmitidas.size()==8) //si al acertar, ya has acertado 8 respuestas, has ganado
     		   	            {
     		   	            	alertaHasGanado();
     		   	            	visibilizarNextRound();
     		   	            	bloquearInputText(); //dejo el input text bloqueado
     		   	            	colorearRespuestas(respuestas,respuestasYaEmitidas);
     		   	            	
     		   	            }
     		   	            else
     		   	            {
     		   	            	abrirTeclado();
     		   	            }
		   	            	   } //fin run
     		   	      }, 500); //fin handler     
     		   			}//fin if igual
     		   		}//fin for
     		   	// This runs right after the loop, before the delayed task has reset the index, so
     		   	// a correct answer skips the penalty.
     		   	if(indiceRunnable==-1)
     		   	{
     		   		respuestaEditText.setText("");
     		   		agitarEditText();
     		   		vaciarCorazon();
     		   		if(VIDAS==0)
     		   		{
     		   			finalizarPantalla();
     		   			esconderRendirseYRefrescar();
	     		   		bloquearInputText();
	     		   		visibilizarNextRound();
	     		   		colorearRespuestas(respuestas,respuestasYaEmitidas);
     		   		}
     		   	}
     		   	} //fin if
             }
         });
    
    }
    private String quitarQuestionMark(String respuesta)
    {
    	// This strips a '?' only when the first '?' is the last character; a '?' earlier in the
    	// text leaves the string unchanged.
    	if(respuesta.indexOf('?')==respuesta.length()-1) //si esta en la posicion final
    	{
    		 respuesta = String.copyValueOf(respuesta.toCharArray(), 0,respuesta.length()-1); //copia menos la ultima posicion
    	}
    	return respuesta;
    }
    
    
    private String quitarPrefijos(String respuesta)
    {
    	// The first matching prefix in list order wins and only one is removed. "la " is checked
    	// before "las ", but "las x" does not start with "la " (the third character differs), so
    	// order only matters for overlapping prefixes.
    	for(int i=0;i<prefijos.size();i++)
    	{
    		if(respuesta.contains(prefijos.get(i)))
    		{
    			if(respuesta.indexOf(prefijos.get(i))==0) //si comienza por el articulo
    			{
    				respuesta = respuesta.substring(prefijos.get(i).length());
    				break;
    			}
    		}
    	}
    			return respuesta; //le quito a la respuesta la palabra especificada
    }
    
    //solo se aumenta vidas hasta 5
    private void aumentarVidasYLlenarCorazon()
    {
    	// Each refill fills the heart that vaciarCorazon emptied at the same count, so the hearts
    	// mirror VIDAS.
    	if(VIDAS<5){
    		VIDAS++;
    		if(VIDAS==5)
    		{
    	    	 final ImageView imageView = findViewById(R.id.heart1);
    	         imageView.setImageResource(R.drawable.fullheart);
    		}
    		else if(VIDAS==4)
    		{
    			final ImageView imageView2 = findViewById(R.id.heart2);
    	        imageView2.setImageResource(R.drawable.fullheart);
    		}
    		else if(VIDAS==3)
    		{
    			final ImageView imageView3 = findViewById(R.id.heart3);
    	        imageView3.setImageResource(R.drawable.fullheart); 
    		}
    		else if(VIDAS==2)
    		{
    			final ImageView imageView4 = findViewById(R.id.heart4);
    	        imageView4.setImageResource(R.drawable.fullheart); 
    		}
    			}
    }
    
    
    private void bloquearInputText()
    {
    	respuestaEditText.setEnabled(false);
    }
    
    //respuestaUsuario: lo que el usuario ha escrito
    //respuestaCorrecta: lo que yo he almacenado en el archivo de texto
    private boolean matchesAlmost(String respuestaUsuario,String respuestaCorrecta)
    {

    	// Only same-length substitutions are accepted. Example: "perro" vs "perra" matches 4 of 5
    	// and passes; an extra or missing letter never passes, and an exact match goes through
    	// equals instead.
    	if(respuestaUsuario.length()==respuestaCorrecta.length())
    		{
    			//contador contará los caracteres correctos. Si se equivoca en exactamente 1, sera considerado como valido
    			int contador=0;
    			for(int i=0;i<respuestaUsuario.length();i++)
    				{
    					if(respuestaUsuario.charAt(i)==respuestaCorrecta.charAt(i))
    						{
    							contador++;
    						}
    				}

    		if(contador==respuestaUsuario.length()-1) //si se equivoca en exactamente 1 caracter
    		{
    			return true;
    		}
    		else
    		{
    			return false;
    		}
    		
    		}
    	return false;
    }
    
    private void colorearRespuestas(String []respuestas,ArrayList<String> respuestasYaEmitidas)
    {
    	for(int i=0;i<respuestas.length;i++)
    	{
    		// Matching is by text, so an answer that appears twice in the array is left uncolored
    		// in both places once it has been guessed.
    		if(!respuestasYaEmitidas.contains(respuestas[i]))
    		{
    			pintarRespuestaRojo(i,respuestas[i]);
    		}
    	}
    }
    
    private void pintarRespuestaRojo(int indice, String respuestaAPintar)
    {
    	 String nRespuesta = "answer"+indice;
         // This expects views answer0..answer7 in the layout; if one is missing, findViewById
         // returns null and the next line fails.
         int resID = getResources().getIdentifier(nRespuesta , "id", getPackageName()); //cojo el ID de la respuesta
         TextView respuesta = findViewById(resID); 
         respuesta.setTextColor(Color.RED);
         respuesta.setText(respuestaAPintar);
    }
    
    private void visibilizarNextRound()
    {
    	nextround.setVisibility(View.VISIBLE);
    }
    
    private void alertaHasGanado()
    {
    	new AlertDialog.Builder(this)
    	.setTitle(R.string.youwon)
        .setMessage(R.string.congrats)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) { }
         })
        .setIcon(android.R.drawable.ic_dialog_info)
         .show();

    }
    //me compruebo si la respuesta dada ya estaba emitida
    private boolean respuestaYaDicha(String respuesta)
    {
    	return respuestasYaEmitidas.contains(respuesta);
    }

    //hace el scroll a la pregunta
    private void scrollDown()
    {
    	scrollview.fullScroll(View.FOCUS_DOWN);
    }
    
    private void agitarEditText()
    {
    	Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
    	respuestaEditText.startAnimation(shake);
    }
    //actualiza la puntuacion
    private void actualizarPuntuacion(int indiceAcertado)
    {
    	// Position drives the score: index 0 is worth 100 and index 7 is worth 800.
    	PUNTOS=PUNTOS+((indiceAcertado+1)*100);
    	totalPointsTextView.setText(getResources().getString(R.string.totalpoints)+" "+PUNTOS);
    }
    //vacia un corazon
    private void vaciarCorazon()
    {
    	// This can go below zero if called again; no heart changes then.
    	VIDAS--;
    	if(VIDAS==4)
    	{
    		final ImageView imageView = findViewById(R.id.heart1);
            imageView.setImageResource(R.drawable.emptyheart);
    	}
    	else if(VIDAS==3)
    	{
    		final ImageView imageView2 = findViewById(R.id.heart2);
            imageView2.setImageResource(R.drawable.emptyheart);
    	}
    	else if(VIDAS==2)
    	{
    		final ImageView imageView3 = findViewById(R.id.heart3);
            imageView3.setImageResource(R.drawable.emptyheart);
    	}
    	else if(VIDAS==1)
    	{
    		final ImageView imageView4 = findViewById(R.id.heart4);
            imageView4.setImageResource(R.drawable.emptyheart);
    	}
    	else if(VIDAS==0)
    	{
    		final ImageView imageView5 = findViewById(R.id.heart5);
    		imageView5.setImageResource(R.drawable.emptyheart);
    	}
    }
    

    private void finalizarPantalla()
    {
    	mostrarAnuncio = comprobarAnuncio();
    	// When an ad is shown, the out-of-lives dialog is skipped.
    	if (mInterstitialAd.isLoaded() && mostrarAnuncio) {
    	    mInterstitialAd.show();
    	}
    	else
    	{
    		new AlertDialog.Builder(this)
    		.setTitle(R.string.outoflives)
    	    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) { }
    	     })
    	    .setIcon(android.R.drawable.ic_dialog_info)
    	     .show();
    	}
    }
    

    
    private void cerrarTeclado(){
    	
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    

    private void abrirTeclado()
    {
    	InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	imgr.showSoftInput(respuestaEditText, InputMethodManager.SHOW_IMPLICIT);
    }

//dibuja la respuesta con animacion que indique que se ha acertado
    private void dibujarRespuesta(String respuestaTexto,int indice)
    {
    	 String nRespuesta = "answer"+indice;
         int resID = getResources().getIdentifier(nRespuesta , "id", getPackageName()); //cojo el ID de la respuesta
         TextView respuesta = findViewById(resID); 
         
         // AlphaAnimation which goes from semi-transparent to visible state
         Animation fadein = new AlphaAnimation(0.3f, 1.0f);
         // Make animation last 1 second
         fadein.setDuration(1000);
         respuesta.setAnimation(fadein);
         respuesta.setText(respuestaTexto);
    }
    
    //se obtiene la categoria que se ha determinado en la actividad padre
    private String getCategoria()
    {
    	// This returns null when the launching intent has no "categoria" extra.
    	return getIntent().getStringExtra("categoria");
    }
    //se dibuja la pregunta
    private void dibujarPregunta(String preguntaRandom)
    {
    	 TextView pregunta = findViewById(R.id.question);
         Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/future.ttf");
         pregunta.setTypeface(tf, Typeface.BOLD);
         pregunta.setText(preguntaRandom);
    }
     
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
            .build();
       mInterstitialAd.loadAd(adRequest);
    }
    
    //prepara el anuncio para que de lugar
    private void prepararAnuncio()
    {

        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);
        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        mInterstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
              // Load the next interstitial.
              requestNewInterstitial();
              if (rondaTrasAnuncio) {
                  siguienteRonda();
              }
          }
        });

        requestNewInterstitial();
    }
//llena la lista de prefijos que se quitan del comienzo de las respuestas almacenadas
//antes de compararlas con la respuesta del usuario.
    private void llenarPrefijos()
    {
    	// Each prefix ends with a space, so only whole leading words are removed; "a " does not
    	// strip the start of "arbol".
    	prefijos.add("la ");
    	prefijos.add("el ");
    	prefijos.add("las ");
    	prefijos.add("los ");
    	prefijos.add("lo ");
    	prefijos.add("mi ");
    	prefijos.add("tu ");
    	prefijos.add("su ");
    	prefijos.add("un ");
    	prefijos.add("una ");
    	prefijos.add("unos ");
    	prefijos.add("unas ");
    	prefijos.add("de ");
    	prefijos.add("del ");
    	prefijos.add("demasiado ");
    	prefijos.add("en ");
    	prefijos.add("my ");
    	prefijos.add("his ");
    	prefijos.add("her ");
    	prefijos.add("their ");
    	prefijos.add("the ");
    	prefijos.add("a ");
    	prefijos.add("an ");
    	prefijos.add("too ");
    	prefijos.add("in ");
    	prefijos.add("on ");
    	prefijos.add("too ");
    	prefijos.add("at ");
    	prefijos.add("for ");
    }
}
