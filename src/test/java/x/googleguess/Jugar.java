/*
 * Keeps one current activity and replaces it whenever the last input started another, so a
 * category tap moves play into the round screen and next round or refresh moves to a fresh one.
 * Each screen print walks the visible view tree. It then reports only the dialogs, toasts and ad
 * log lines that appeared since the previous print, using three running counts.
 */
package x.googleguess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as a phone would: starts the launcher, then reads standard input a line at a
 * time. "#name" taps the view with that id; any other line is typed into the answer field and
 * sent. After each line the screen is printed again. Not named like a test: the README's start
 * command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Jugar {

	private Activity actividad;
	/**
	 * How many dialogs, toasts and InterstitialAd log lines have been printed already; each print
	 * resumes from these counts.
	 */
	private int dialogos, toasts, anuncios;

	@Test
	public void jugar() throws Exception {
		actividad = Robolectric.setupActivity(MainActivity.class);
		imprimirPantalla();
		BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String linea;
		while ((linea = entrada.readLine()) != null) {
			System.out.println("> " + linea);
			if (linea.startsWith("#")) {
				int id = actividad.getResources().getIdentifier(linea.substring(1), "id", actividad.getPackageName());
				View vista = actividad.findViewById(id);
				// An unknown name, or a view not on the current screen, is reported and the line
				// is skipped without reprinting.
				if (vista == null) {
					System.out.println("(no view " + linea + " on this screen)");
					continue;
				}
				vista.performClick();
			} else {
				((EditText) actividad.findViewById(R.id.textsent)).setText(linea);
				actividad.findViewById(R.id.send).performClick();
			}
			// 600 ms lets delayed work such as the answer reveal run before the screen is printed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			Intent siguiente = shadowOf(actividad).getNextStartedActivity();
			if (siguiente != null) {
				// The started activity is built from its intent and becomes the one that is
				// printed and tapped from now on.
				actividad = Robolectric.buildActivity(
						Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class), siguiente).setup().get();
			}
			imprimirPantalla();
		}
	}

	private void imprimirPantalla() {
		System.out.println("== " + actividad.getClass().getSimpleName() + " ==");
		imprimirVista(actividad.findViewById(android.R.id.content));
		List<Dialog> mostrados = ShadowDialog.getShownDialogs();
		for (; dialogos < mostrados.size(); dialogos++) {
			System.out.println("[dialog] " + shadowOf((android.app.AlertDialog) mostrados.get(dialogos)).getTitle());
		}
		List<Toast> tostadas = shadowOf(actividad.getApplication()).getShownToasts();
		for (; toasts < tostadas.size(); toasts++) {
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		}
		List<ShadowLog.LogItem> registro = ShadowLog.getLogsForTag("InterstitialAd");
		for (; anuncios < registro.size(); anuncios++) {
			System.out.println("[ad] " + registro.get(anuncios).msg);
		}
	}

	private void imprimirVista(View vista) {
		// A hidden view is skipped together with all its children.
		if (!vista.isShown()) {
			return;
		}
		String id = vista.getId() == View.NO_ID ? "" : "#" + vista.getResources().getResourceEntryName(vista.getId()) + " ";
		// Buttons and the answer field are TextViews too, so they print as text, e.g. #textsent ""
		// (locked) when the field is disabled.
		if (vista instanceof TextView) {
			TextView texto = (TextView) vista;
			String rojo = texto.getCurrentTextColor() == Color.RED ? " (red)" : "";
			String bloqueado = vista.isEnabled() ? "" : " (locked)";
			System.out.println(id + "\"" + texto.getText() + "\"" + rojo + bloqueado);
		} else if (vista instanceof ImageView && id.startsWith("#heart")) {
			int imagen = shadowOf(((ImageView) vista).getDrawable()).getCreatedFromResId();
			System.out.println(id + vista.getResources().getResourceEntryName(imagen));
		} else if (vista instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) vista;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				imprimirVista(grupo.getChildAt(i));
			}
		}
	}
}
