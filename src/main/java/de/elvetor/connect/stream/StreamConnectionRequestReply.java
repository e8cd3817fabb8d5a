/*
 * A stream connection that can call a URL with parameters, optionally with an accept value,
 * returning an int, and that also exposes an input stream.
 */
package de.elvetor.connect.stream;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public interface StreamConnectionRequestReply extends StreamConnection {

  int call(URL url, String urlParams) throws IOException;

  int call(URL url, String urlParams, String accept) throws IOException;

  InputStream getInputStream() throws IOException;

}
