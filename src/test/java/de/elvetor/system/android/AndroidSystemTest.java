/*
 * Runs AndroidSystem with a temporary folder as its files dir and a FileStorage whose asset
 * manager is null. One test traces where each storage type lands and how append, backup, list and
 * exists behave. One checks that the data root of a new context accepts a child of any name. One
 * loads the German and English message and glossary bundles from the project's asset folder,
 * requires matching keys and placeholders, and then formats a message in both languages.
 */
package de.elvetor.system.android;

import de.elvetor.models.tree.DefaultModel;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.Root;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.stream.StreamHelper;
import de.elvetor.system.base.Storage;
import de.elvetor.system.base.SystemManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;

/**
 * The asset side of FileStorage needs an AssetManager (Robolectric); here it runs on directories.
 */
public class AndroidSystemTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Closes the stream in finally so a failed write leaves no open file; append and backup go
   * straight to Storage.write.
   */
  private static void writeText(Storage storage, String name, String text, boolean append, boolean backup) throws IOException {
    OutputStream out = storage.write(name, append, backup);
    try {
      out.write(text.getBytes(StandardCharsets.UTF_8));
    }
    finally {
      out.close();
    }
  }

  private static String readText(Storage storage, String name) throws IOException {
    InputStream in = storage.read(name);
    try {
      return new String(StreamHelper.toBytes(in), StandardCharsets.UTF_8);
    }
    finally {
      in.close();
    }
  }

  @Test
  public void storagesAreFoldersOfTheFilesDir() throws IOException {
    File filesDir = folder.getRoot();
    String files = filesDir.getAbsolutePath();
    // Arguments as used here: the files dir path, a FileStorage on that same path as the asset
    // storage, the program name and its version.
    AndroidSystem system = new AndroidSystem(files, new FileStorage(null, "", files), "PI-Rail", "4.03");

    // Appdata storages are folders of the files dir: this one is files/appdata/PI-Rail, as the
    // direct read below confirms.
    Storage logs = system.getStorage(SystemManager.STORAGE_APPDATA, system.getProgramName());
    writeText(logs, "Action-Log.csv", "a;1\n", true, false);
    writeText(logs, "Action-Log.csv", "b;2\n", true, false);
    assertEquals("a;1\nb;2\n", readText(new FileStorage(null, "", new File(files, "appdata/PI-Rail").getPath()), "Action-Log.csv"));
    // Overwriting with backup set keeps the previous content as Action-Log.csv.bak, so the file
    // holds only the new line and the backup holds both earlier appends.
    writeText(logs, "Action-Log.csv", "new\n", false, true);
    assertEquals("new\n", readText(logs, "Action-Log.csv"));
    assertEquals("a;1\nb;2\n", readText(logs, "Action-Log.csv.bak"));
    assertEquals(Arrays.asList("Action-Log.csv", "Action-Log.csv.bak"), Arrays.asList(logs.list()));

    // The path "." names the downloads folder itself, and getPath answers even though nothing was
    // written there.
    Storage downloads = system.getStorage(SystemManager.STORAGE_DOWNLOADS, ".");
    assertEquals(new File(files, "downloads/cfg.xml").getAbsolutePath(), downloads.getPath("cfg.xml"));
    assertFalse(downloads.exists("config"));

    // without an asset the classpath storage falls back to the files dir
    Storage classpath = system.getStorage(SystemManager.STORAGE_CLASSPATH);
    // The write goes through the classpath storage but lands in the files dir, which is why the
    // storage opened on an absolute path below sees it.
    writeText(classpath, "config/Loco/standard/cfg.xml", "<cfg/>", false, false);
    Storage variant = system.getStorage(SystemManager.STORAGE_CLASSPATH, "config/Loco/standard");
    assertTrue(variant.exists("cfg.xml"));
    assertTrue(new File(variant.getPath("cfg.xml")).isFile());
    assertEquals(Arrays.asList("standard"), Arrays.asList(system.getStorage(SystemManager.STORAGE_CLASSPATH, "config/Loco").list()));
    // An absolute path is taken as is instead of being put under the downloads folder.
    Storage absolute = system.getStorage(SystemManager.STORAGE_DOWNLOADS, new File(files, "config/Loco").getAbsolutePath());
    assertTrue(absolute.exists("standard/cfg.xml"));
    // A folder that does not exist lists as an empty array, not null, while an unknown storage
    // type gives null.
    assertEquals(0, system.getStorage(SystemManager.STORAGE_APPDATA, "none").list().length);
    assertNull(system.getStorage("PI_Unknown", null));
  }

  @Test
  public void contextRootTakesAnyChild() {
    String files = folder.getRoot().getAbsolutePath();
    // Program name and version may be null when only the context is needed.
    Root root = new AndroidSystem(files, new FileStorage(null, "", files), null, null).createContext().getDataRoot();
    QName statusID = Namespace.getInstance("test.status").getQName("syncStatus");
    Model status = new DefaultModel(statusID, new DefaultComplexType(statusID, DefaultModel.class.getName(), 0));
    assertEquals(0, root.childCount(statusID));
    root.add(statusID, status);
    assertEquals(1, root.childCount(statusID));
    assertSame(status, root.firstChild(statusID));
    // Adding also sets the parent, so the child can reach the root.
    assertSame(root, status.getParent(false));
  }

  /**
   * Walks up from the working directory until a folder holds src/main/assets, so the assets are
   * found whether the test runs from the module or from a parent folder; past the file system root
   * getParentFile gives null and the assert fails with its message.
   */
  private static File assetsDir() {
    File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
    while ((dir != null) && !new File(dir, "src/main/assets").isDirectory()) dir = dir.getParentFile();
    assertNotNull("src/main/assets not found", dir);
    return new File(dir, "src/main/assets");
  }

  /**
   * Collects each name written as {name} with word characters only; for "'{filename}' ... {addr}"
   * that is {filename, addr}, and a repeated name counts once.
   */
  private static Set<String> placeholders(String text) {
    Set<String> names = new HashSet<String>();
    Matcher matcher = Pattern.compile("\\{(\\w+)\\}").matcher(text);
    while (matcher.find()) names.add(matcher.group(1));
    return names;
  }

  @Test
  public void languageAssetsHaveTheSameKeysAndPlaceholders() {
    String assets = assetsDir().getAbsolutePath();
    // Here the asset storage points at the real asset folder, while the files dir stays the
    // temporary one.
    AndroidSystem system = new AndroidSystem(folder.getRoot().getAbsolutePath(), new FileStorage(null, "", assets), "PI-Rail", "4.03");
    for (String bundle : new String[] {SystemManager.BUNDLE_MESSAGES, SystemManager.BUNDLE_GLOSSARY}) {
      Properties de = system.getLanguageProps(bundle, "de");
      Properties en = system.getLanguageProps(bundle, "en");
      assertEquals(bundle, de.keySet(), en.keySet());
      for (Object key : de.keySet()) {
        // Placeholder sets must match for each key, so a translation that drops or renames a
        // placeholder fails with the bundle and key in the message.
        assertEquals(bundle + " " + key, placeholders(de.getProperty((String) key)), placeholders(en.getProperty((String) key)));
      }
    }
    system.setLocale(Locale.GERMAN);
    Properties params = new Properties();
    params.put("filename", "cfg.xml");
    params.put("addr", "127.0.0.2");
    // Both placeholders are replaced in the German text, and the quotes around the file name stay.
    assertEquals("'cfg.xml' konnte nicht auf 127.0.0.2 gespeichert werden.", system.getLocalizedMessage("saveCfgOperation_Error_TXT", null, params));
    assertEquals("Ja", system.getGlossaryString("yes"));
    system.setLocale(Locale.ENGLISH);
    assertEquals("Yes", system.getGlossaryString("yes"));
  }
}
