/*
 * Checks that GamePreferenceManager keeps its values in a properties file on external storage with
 * neither keys nor values in plain form, and that a new instance reads them back from that file
 * alone. A second test runs the console check in class test and expects it to print the decrypted
 * plain text.
 */
package vn.selriza.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GamePreferenceManagerTest {
    @Test
    public void valuesSavedEncryptedAreReadByANewInstance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GamePreferenceManager first = new GamePreferenceManager(app, "vn.obdenor.game", "save");
        // An unset key returns the given default, here null.
        assertNull(first.getStringValue("name", null));
        first.saveValue("name", "Vàng");
        first.saveValue("sound", true);
        first.saveValue("level", 7);

        File file = new File(Environment.getExternalStorageDirectory(), ".data/vn.obdenor.game/save.properties");
        // ISO-8859-1 maps every byte to one char, so any file content can be searched as text
        // without decoding errors.
        String stored = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        // Neither the key "level" nor the boolean value appears in plain form, so both keys and
        // values are stored encoded.
        assertFalse(stored.contains("level"));
        assertFalse(stored.contains("true"));
        // The file alone must answer a new instance.
        app.getSharedPreferences("save", 0).edit().clear().commit();

        GamePreferenceManager second = new GamePreferenceManager(app, "vn.obdenor.game", "save");
        assertEquals("Vàng", second.getStringValue("name", null));
        assertTrue(second.getBooleanValue("sound", false));
        assertEquals(7, second.getIntValue("level", 0));
        // A key that was never saved returns the given default, 3.
        assertEquals(3, second.getIntValue("missing", 3));
    }

    @Test
    public void consoleCheckPrintsThePlainText() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush and UTF-8 match the way the buffer is decoded below, so the printed text
        // compares exactly.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            test.main(new String[0]);
        } finally {
            // Restored in finally, so later tests print to the real console even if main throws.
            System.setOut(console);
        }
        assertEquals("Plain Text : mypassword", out.toString("UTF-8").trim());
    }
}
