/*
 * Taps the culture button on the launcher and follows the resulting intent into a round. It checks
 * that the intent targets AnswerActivity with the button's category, and that the round opens with
 * no points on a question from the English culture file.
 */
package x.googleguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tocarUnaCategoriaEmpiezaUnaRondaDeEsaCategoria() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.culture).performClick();

		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AnswerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("culture", intent.getStringExtra("categoria"));

		AnswerActivity ronda = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
		String pregunta = ((TextView) ronda.findViewById(R.id.question)).getText().toString();
		String archivo = new String(Files.readAllBytes(Paths.get("src/main/res/raw/en_culture")), StandardCharsets.ISO_8859_1);
		// The question must be the first field of some line, either at the file's start or right
		// after a newline, and be followed by a tab.
		assertTrue(archivo.startsWith(pregunta + "\t") || archivo.contains("\n" + pregunta + "\t"));
		assertEquals("Points: 0", ((TextView) ronda.findViewById(R.id.totalpoints)).getText().toString());
	}
}
