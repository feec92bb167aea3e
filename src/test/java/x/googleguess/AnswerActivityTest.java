/*
 * Drives whole rounds of AnswerActivity under Robolectric and checks points, hearts, answer slots,
 * dialogs and ads. empezarRonda must run first in each test, because it sets the ronda and
 * respuestas fields that every other helper reads. It finds the eight answers by matching the
 * question on screen against the first field of each line in the raw file. Answers are then typed
 * and sent, and the paused main looper is advanced so delayed updates land before asserting.
 */
package x.googleguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {

	private AnswerActivity ronda;
	/** The shown question's 8 answers, as its raw file stores them. */
	private String[] respuestas;

	private void empezarRonda(String archivo) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class);
		// The file name carries a two-letter language prefix and an underscore, so "en_culture"
		// sends the category "culture".
		intent.putExtra("categoria", archivo.substring(3));
		ronda = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
		String pregunta = texto(R.id.question);
		// Each line holds the question and then its answers, separated by tabs; copyOfRange keeps
		// fields 1 to 8, which are the eight answers.
		for (String linea : Files.readAllLines(Paths.get("src/main/res/raw/" + archivo), StandardCharsets.ISO_8859_1)) {
			String[] campos = linea.split("\t");
			if (campos[0].equals(pregunta)) {
				respuestas = java.util.Arrays.copyOfRange(campos, 1, 9);
			}
		}
		assertNotNull("question not in " + archivo + ": " + pregunta, respuestas);
	}

	private static void ponerContador(int contador) {
		// commit writes synchronously, so the activity sees the value when it starts; tests store
		// 3 to get a round end without an ad.
		RuntimeEnvironment.getApplication().getSharedPreferences("anuncios", Context.MODE_PRIVATE)
				.edit().putInt("contador", contador).commit();
	}

	private void enviar(String respuesta) {
		((EditText) ronda.findViewById(R.id.textsent)).setText(respuesta);
		ronda.findViewById(R.id.send).performClick();
		esperar(600);
	}

	private static void esperar(long ms) {
		// Robolectric's paused looper runs posted and delayed tasks only when fake time is
		// advanced here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String sinArticulo(String respuesta) {
		// Strips one leading article and its space, e.g. "the beatles" becomes "beatles"; any
		// other text is returned unchanged.
		return respuesta.replaceFirst("^(the|la|el|las|los) ", "");
	}

	private String texto(int id) {
		return ((TextView) ronda.findViewById(id)).getText().toString();
	}

	private String hueco(int indice) {
		return texto(ronda.getResources().getIdentifier("answer" + indice, "id", ronda.getPackageName()));
	}

	private int corazon(int numero) {
		ImageView corazon = ronda.findViewById(ronda.getResources().getIdentifier("heart" + numero, "id", ronda.getPackageName()));
		// Returns the drawable resource that heart1 to heart5 was created from, for comparison
		// with fullheart or emptyheart.
		return shadowOf(corazon.getDrawable()).getCreatedFromResId();
	}

	private static String tituloDelDialogo() {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		return dialogo == null ? null : shadowOf(dialogo).getTitle().toString();
	}

	private static int anunciosMostrados() {
		// Each show() of a loaded InterstitialAd writes one log line under this tag, so the count
		// equals the number of ads shown.
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	private void comprobarRondaAcabada() {
		assertFalse(ronda.findViewById(R.id.textsent).isEnabled());
		assertEquals(View.VISIBLE, ronda.findViewById(R.id.nextround).getVisibility());
		assertEquals(View.GONE, ronda.findViewById(R.id.giveup).getVisibility());
		assertEquals(View.GONE, ronda.findViewById(R.id.refreshround).getVisibility());
	}

	private void comprobarNuevaRonda() {
		Intent siguiente = shadowOf(ronda).getNextStartedActivity();
		assertEquals(AnswerActivity.class.getName(), siguiente.getComponent().getClassName());
		// Only valid for culture rounds, the category every caller uses; the current activity must
		// also be finishing.
		assertEquals("culture", siguiente.getStringExtra("categoria"));
		assertTrue(ronda.isFinishing());
	}

	@Test
	public void laRondaEmpiezaSinPuntosConCincoCorazonesYOchoHuecosVacios() throws Exception {
		empezarRonda("en_questions");
		assertEquals("Points: 0", texto(R.id.totalpoints));
		for (int i = 1; i <= 5; i++) {
			assertEquals(R.drawable.fullheart, corazon(i));
		}
		for (int i = 0; i < 8; i++) {
			assertEquals("", hueco(i));
		}
	}

	@Test
	public void unAciertoConLaTeclaDoneSeVeTrasMedioSegundoYSumaPuntos() throws Exception {
		empezarRonda("en_culture");
		EditText campo = ronda.findViewById(R.id.textsent);
		campo.setText(respuestas[1]);
		campo.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// At 400 ms the slot is still empty, and by 600 ms it shows the answer, so the reveal is
		// delayed by somewhere in between.
		esperar(400);
		assertEquals("", hueco(1));
		esperar(200);
		assertEquals(respuestas[1], hueco(1));
		assertEquals("200 points!", ShadowToast.getTextOfLatestToast());
		// The asserted totals fit 100 points per rank, with index i worth 100 × (i + 1): answer 1
		// gives 200, answers 2 and 3 add 300 + 400 for 900, and all eight make 3600.
		assertEquals("Points: 200", texto(R.id.totalpoints));
		assertEquals("", campo.getText().toString());
		campo.setText(respuestas[2]);
		// Sent without waiting, so two answers are pending when enviar idles the looper; both must
		// still be revealed.
		ronda.findViewById(R.id.send).performClick();
		enviar(respuestas[3]);
		assertEquals(respuestas[2], hueco(2));
		assertEquals(respuestas[3], hueco(3));
		assertEquals("Points: 900", texto(R.id.totalpoints));
	}

	@Test
	public void aceptaExactoMayusculasUnaLetraMalSinArticuloYConInterrogacion() throws Exception {
		empezarRonda("en_culture");
		int articulo = 0;
		while (!respuestas[articulo].startsWith("the ")) {
			articulo++;
		}
		int[] otras = new int[4];
		for (int i = 0, n = 0; n < 4; i++) {
			if (i != articulo) {
				otras[n++] = i;
			}
		}
		// Changes only the last letter, to x or to y if it already ends in x, so exactly one
		// letter differs.
		String unaLetraMal = respuestas[otras[2]].substring(0, respuestas[otras[2]].length() - 1)
				+ (respuestas[otras[2]].endsWith("x") ? "y" : "x");
		enviar(respuestas[otras[0]]);
		enviar(respuestas[otras[1]].toUpperCase());
		enviar(unaLetraMal);
		enviar(respuestas[otras[3]] + "?");
		enviar(sinArticulo(respuestas[articulo]));
		for (int i : otras) {
			assertEquals(respuestas[i], hueco(i));
		}
		assertEquals(respuestas[articulo], hueco(articulo));
		// Heart 1 still being full shows that none of the five variants counted as a miss.
		assertEquals(R.drawable.fullheart, corazon(1));
	}

	@Test
	public void rechazaDosLetrasMalUnaDeMasYUnaDeMenos() throws Exception {
		empezarRonda("en_questions");
		String respuesta = respuestas[0];
		// Two letters wrong, one letter too many and one too few: each is rejected, unlike the
		// single wrong letter accepted in the previous test.
		enviar("xx" + respuesta.substring(2));
		enviar(respuesta + "x");
		enviar(respuesta.substring(1));
		assertEquals("", hueco(0));
		// Three misses empty exactly hearts 1 to 3, so hearts are lost in order starting from the
		// first.
		assertEquals(R.drawable.emptyheart, corazon(3));
		assertEquals(R.drawable.fullheart, corazon(4));
	}

	@Test
	public void unFalloYUnaRepeticionVacianCorazonesYUnAciertoLlenaUno() throws Exception {
		empezarRonda("en_culture");
		EditText campo = ronda.findViewById(R.id.textsent);
		campo.setText("zzzz");
		ronda.findViewById(R.id.send).performClick();
		// Checked before advancing the looper: the miss starts an animation on the field, empties
		// a heart and clears the text at once.
		assertNotNull(campo.getAnimation());
		assertEquals(R.drawable.emptyheart, corazon(1));
		assertEquals("", campo.getText().toString());
		// An empty send costs no heart.
		enviar("");
		assertEquals(R.drawable.fullheart, corazon(2));
		enviar(respuestas[1]);
		assertEquals(R.drawable.fullheart, corazon(1));
		enviar(respuestas[1]);
		// Sending an answer that was already found counts as a miss.
		assertEquals(R.drawable.emptyheart, corazon(1));
		String unaLetraMal = "x" + respuestas[1].substring(1);
		// A one-letter variant of a found answer is treated as that answer again, costing a second
		// heart and adding no points.
		enviar(unaLetraMal);
		assertEquals(R.drawable.emptyheart, corazon(2));
		assertEquals("Points: 200", texto(R.id.totalpoints));
	}

	@Test
	public void sinCorazonesSeAcabaLaRondaConSuDialogoYLasRespuestasEnRojo() throws Exception {
		ponerContador(3);
		empezarRonda("en_culture");
		// One correct answer comes first, so found answer 0 must stay uncoloured while the five
		// misses empty all five hearts.
		enviar(respuestas[0]);
		for (int i = 0; i < 5; i++) {
			enviar("zzzz");
		}
		assertEquals("Out of lives", tituloDelDialogo());
		assertEquals(0, anunciosMostrados());
		comprobarRondaAcabada();
		// Answers not found are revealed in red when the round ends.
		assertEquals(Color.RED, ((TextView) ronda.findViewById(R.id.answer7)).getCurrentTextColor());
		assertEquals(respuestas[7], hueco(7));
		assertFalse(((TextView) ronda.findViewById(R.id.answer0)).getCurrentTextColor() == Color.RED);
	}

	@Test
	public void ochoAciertosGananLaRonda() throws Exception {
		empezarRonda("en_culture");
		for (String respuesta : respuestas) {
			enviar(sinArticulo(respuesta));
		}
		assertEquals("You won!", tituloDelDialogo());
		assertEquals("Points: 3600", texto(R.id.totalpoints));
		assertFalse(ronda.findViewById(R.id.textsent).isEnabled());
		assertEquals(View.VISIBLE, ronda.findViewById(R.id.nextround).getVisibility());
	}

	@Test
	public void rendirseAcabaLaRondaYVaciaTodosLosCorazones() throws Exception {
		ponerContador(3);
		empezarRonda("en_culture");
		ronda.findViewById(R.id.giveup).performClick();
		assertEquals("Out of lives", tituloDelDialogo());
		comprobarRondaAcabada();
		for (int i = 1; i <= 5; i++) {
			assertEquals(R.drawable.emptyheart, corazon(i));
		}
	}

	@Test
	public void enRondaDeAnuncioRendirseMuestraElAnuncioSinDialogo() throws Exception {
		// With nothing stored, the round end shows an ad and the out-of-lives dialog is not shown.
		empezarRonda("en_culture");
		ronda.findViewById(R.id.giveup).performClick();
		assertEquals(1, anunciosMostrados());
		assertNull(tituloDelDialogo());
		comprobarRondaAcabada();
	}

	@Test
	public void otraPreguntaEmpiezaOtraRondaDeLaMismaCategoria() throws Exception {
		ponerContador(3);
		empezarRonda("en_culture");
		ronda.findViewById(R.id.refreshround).performClick();
		comprobarNuevaRonda();
	}

	@Test
	public void siguienteRondaEmpiezaOtraRondaDeLaMismaCategoria() throws Exception {
		empezarRonda("en_culture");
		ronda.findViewById(R.id.giveup).performClick();
		ronda.findViewById(R.id.nextround).performClick();
		comprobarNuevaRonda();
	}

	@Test
	public void cadaTercerFinDeRondaMuestraUnAnuncioYCargaElSiguiente() throws Exception {
		// Preferences persist across the four rounds of one test, so the expected pattern is an ad
		// at the first round end and then one every third.
		boolean[] conAnuncio = {true, false, false, true};
		for (boolean anuncio : conAnuncio) {
			int antes = anunciosMostrados();
			empezarRonda("en_culture");
			ronda.findViewById(R.id.refreshround).performClick();
			assertEquals(anuncio, anunciosMostrados() == antes + 1);
			comprobarNuevaRonda();
			// ronda is still the round that just ended; since show() clears the loaded flag, a
			// loaded ad here means it was loaded again.
			assertTrue(ronda.mInterstitialAd.isLoaded());
		}
	}

	@Test
	@Config(qualifiers = "es")
	public void enEspanolLeeLasPreguntasEspanolasYAceptaLosAcentos() throws Exception {
		empezarRonda("es_culture");
		int conAcento = 0;
		// Finds the first answer that, once its article is removed, has a character of code 128 or
		// more, and sends it with its accents.
		while (sinArticulo(respuestas[conAcento]).chars().allMatch(c -> c < 128)) {
			conAcento++;
		}
		enviar(sinArticulo(respuestas[conAcento]));
		assertEquals(respuestas[conAcento], hueco(conAcento));
	}
}
