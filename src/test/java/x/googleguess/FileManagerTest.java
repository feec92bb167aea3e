/*
 * Checks FileManager.readFromFile against the raw files: under the default English locale a
 * category name reads its en_ file, and an unknown category throws NotFoundException.
 */
package x.googleguess;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

	@Test
	public void enInglesLeeElArchivoEnConCadaCampoSeparadoPorTabuladores() throws Exception {
		String archivo = new String(Files.readAllBytes(Paths.get("src/main/res/raw/en_celebrities")), StandardCharsets.ISO_8859_1);
		// The expected list is every field of the file split on tabs and newlines, with trailing
		// empty strings dropped by split.
		assertEquals(Arrays.asList(archivo.split("[\t\n]")),
				new FileManager().readFromFile(RuntimeEnvironment.getApplication(), "celebrities"));
	}

	@Test(expected = Resources.NotFoundException.class)
	public void unaCategoriaDesconocidaLanzaNotFoundException() {
		new FileManager().readFromFile(RuntimeEnvironment.getApplication(), "sports");
	}
}
