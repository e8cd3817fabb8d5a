/*
 * Tests SystemManager's storage and localisation logic through a subclass whose storages are plain
 * folders under a temporary directory. setUp writes English and German message files and a German
 * glossary into the classpath storage. The tests then check appending to a log file and the lookup
 * order for messages: the current language, then English, then the given default or else the key
 * itself, with {name} placeholders filled from the parameters.
 */
package de.elvetor.system.base;

import de.elvetor.models.tree.Context;
import de.elvetor.stream.StreamHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import static org.junit.Assert.*;

public class SystemManagerTest {

  /** A Storage on a folder of the file system */
  static class DirStorage implements Storage {
    private final File dir;

    DirStorage(File dir) {
      this.dir = dir;
    }

    public boolean exists(String name) {
      return new File(dir, name).exists();
    }

    public String getPath(String name) {
      return new File(dir, name).getAbsolutePath();
    }

    /**
     * A folder that does not exist yet lists as an empty array instead of null.
     */
    public String[] list() {
      String[] names = dir.list();
      return (names == null) ? new String[0] : names;
    }

    public InputStream read(String name) throws IOException {
      return new FileInputStream(new File(dir, name));
    }

    /**
     * Creates the folder on the first write; the backup flag is ignored, so no .bak file is made.
     */
    public OutputStream write(String name, boolean append, boolean backup) throws IOException {
      dir.mkdirs();
      return new FileOutputStream(new File(dir, name), append);
    }
  }

  static class TestSystem extends SystemManager {
    private final File base;

    TestSystem(File base) {
      super("TestApp");
      this.base = base;
    }

    /**
     * Each storage type is a subfolder of base named after the type, and a null path means that
     * folder itself.
     */
    public Storage getStorage(String type, String path) {
      File dir = new File(base, type);
      return new DirStorage((path == null) ? dir : new File(dir, path));
    }

    public Context createContext() {
      return new Context(null);
    }
  }

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private SystemManager system;

  private void writeText(Storage storage, String name, String text, boolean append) throws IOException {
    try (OutputStream out = storage.write(name, append, false)) {
      out.write(text.getBytes(StandardCharsets.UTF_8));
    }
  }

  @Before
  public void setUp() throws IOException {
    // Each test gets a fresh TestSystem on a new temporary folder, so files written earlier never
    // carry over between tests.
    system = new TestSystem(folder.getRoot());
    Storage classpath = system.getStorage(SystemManager.STORAGE_CLASSPATH);
    writeText(classpath, "messages_en.properties", "saved_TXT=Saved {filename} to {addr}\nonlyEn_H=English only\n", false);
    // The German text has an extra {size} placeholder, and English has a key that German lacks, to
    // exercise filling and fallback.
    writeText(classpath, "messages_de.properties", "saved_TXT={filename} auf {addr} gespeichert, Größe {size}\n", false);
    writeText(classpath, "glossary_de.properties", "yes=ja\n", false);
  }

  @Test
  public void storageWritesAppendsAndReads() throws IOException {
    Storage logs = system.getStorage(SystemManager.STORAGE_APPDATA, system.getProgramName());
    writeText(logs, "Action-Log.csv", "a;1\n", true);
    writeText(logs, "Action-Log.csv", "b;2\n", true);
    assertTrue(logs.exists("Action-Log.csv"));
    assertEquals(Arrays.asList("Action-Log.csv"), Arrays.asList(logs.list()));
    assertTrue(new File(logs.getPath("Action-Log.csv")).isFile());
    try (InputStream in = logs.read("Action-Log.csv")) {
      assertEquals("a;1\nb;2\n", new String(StreamHelper.toBytes(in), StandardCharsets.UTF_8));
    }
  }

  @Test
  public void messagesFallBackToEnglishThenKeyAndFillPlaceholders() {
    // The test expects the most recently constructed manager to be the one getInstance returns.
    assertSame(system, SystemManager.getInstance());
    system.setLocale(Locale.GERMAN);
    Properties params = new Properties();
    params.put("filename", "cfg.xml");
    params.put("addr", "127.0.0.2");
    // A placeholder without a matching parameter stays as written.
    assertEquals("cfg.xml auf 127.0.0.2 gespeichert, Größe {size}", system.getLocalizedMessage("saved_TXT", null, params));
    assertEquals("English only", system.getLocalizedMessage("onlyEn_H", null, null));
    // A key missing in both languages comes back unchanged unless a default is given.
    assertEquals("missing_H", system.getLocalizedMessage("missing_H", null, null));
    assertEquals("Fehlt", system.getLocalizedMessage("missing_H", "Fehlt", null));
    assertEquals("ja", system.getGlossaryString("yes"));
    // With no entry in any glossary file, the word itself is returned.
    assertEquals("no", system.getGlossaryString("no"));

    // A language without a file gives null props, and with that locale messages come from the
    // English file.
    assertNull(system.getLanguageProps("messages", "fr"));
    system.setLocale(Locale.FRENCH);
    assertEquals("Saved cfg.xml to 127.0.0.2", system.getLocalizedMessage("saved_TXT", null, params));
  }
}
