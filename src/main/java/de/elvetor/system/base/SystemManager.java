package de.elvetor.system.base;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.Context;
import de.elvetor.stream.StreamHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The platform's system services: storages, language texts, locale and network access.
 * There is one SystemManager, set by the constructor of the platform's subclass.
 */
public abstract class SystemManager {

  public static final String STORAGE_CLASSPATH = "PI_Classpath";
  public static final String STORAGE_APPDATA = "PI_AppData";
  public static final String STORAGE_DOWNLOADS = "PI_Private-Downloads";

  public static final String BUNDLE_MESSAGES = "messages";
  public static final String BUNDLE_GLOSSARY = "glossary";

  private static SystemManager instance;

  private final String programName;
  private Locale locale = Locale.getDefault();
  /** Loaded language properties by file name; a null value remembers a missing file. */
  private final Map<String, Properties> languageProps = new HashMap<String, Properties>();

  private WifiManager wifiManager = new WifiManager() {
    @Override
    public URLConnection openWiFiConnection(URL url) throws IOException {
      return url.openConnection();
    }
  };

  protected SystemManager(String programName) {
    this.programName = programName;
    instance = this;
  }

  public static SystemManager getInstance() {
    return instance;
  }

  public String getProgramName() {
    return programName;
  }

  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  /**
   * Returns the storage of the given type: STORAGE_CLASSPATH (read only program files),
   * STORAGE_APPDATA or STORAGE_DOWNLOADS.
   */
  public Storage getStorage(String type) {
    return getStorage(type, null);
  }

  /**
   * Returns the storage of the given type for the folder path within it
   * @param path folder relative to the storage's base, null for the base itself
   */
  public abstract Storage getStorage(String type, String path);

  public abstract Context createContext();

  public WifiManager getWifiManager() {
    return wifiManager;
  }

  protected void setWifiManager(WifiManager wifiManager) {
    this.wifiManager = wifiManager;
  }

  /**
   * Returns the properties file bundle+"_"+lang+".properties" (UTF-8) from the classpath
   * storage, or null if it does not exist
   */
  public Properties getLanguageProps(String bundle, String lang) {
    String fileName = bundle + "_" + lang + ".properties";
    synchronized (languageProps) {
      if (languageProps.containsKey(fileName)) {
        return languageProps.get(fileName);
      }
      Properties props = null;
      Storage storage = getStorage(STORAGE_CLASSPATH);
      if ((storage != null) && storage.exists(fileName)) {
        InputStream in = null;
        try {
          in = storage.read(fileName);
          props = new Properties();
          props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        catch (IOException ex) {
          Logger.error("Could not read language file " + fileName, ex);
          props = null;
        }
        finally {
          StreamHelper.close(in);
        }
      }
      languageProps.put(fileName, props);
      return props;
    }
  }

  /**
   * Returns the text of key from the messages of the current language, else from the English
   * messages, else defaultText, else the key itself. Each "{name}" in the text is replaced by
   * the value of name in params.
   * @param defaultText the text used if the key is not found, may be null
   * @param params values for the placeholders, may be null
   */
  public String getLocalizedMessage(String key, String defaultText, Properties params) {
    String text = findText(BUNDLE_MESSAGES, key);
    if (text == null) {
      Logger.warn("Missing message key=" + key + ", lang=" + locale.getLanguage());
      text = (defaultText == null) ? key : defaultText;
    }
    if (params != null) {
      for (Object name : params.keySet()) {
        text = text.replace("{" + name + "}", String.valueOf(params.get(name)));
      }
    }
    return text;
  }

  /**
   * Returns the glossary term of key in the current language, else in English, else the key.
   */
  public String getGlossaryString(String key) {
    String text = findText(BUNDLE_GLOSSARY, key);
    if (text == null) {
      Logger.warn("Missing glossary key=" + key + ", lang=" + locale.getLanguage());
      return key;
    }
    return text;
  }

  private String findText(String bundle, String key) {
    String lang = locale.getLanguage();
    Properties props = getLanguageProps(bundle, lang);
    String text = (props == null) ? null : props.getProperty(key);
    if ((text == null) && !Locale.ENGLISH.getLanguage().equals(lang)) {
      props = getLanguageProps(bundle, Locale.ENGLISH.getLanguage());
      if (props != null) text = props.getProperty(key);
    }
    return text;
  }
}
