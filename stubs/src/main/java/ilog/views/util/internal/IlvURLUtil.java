/*
 * Stand-in for the framework's IlvURLUtil: this project's copy holds only what the project calls.
 */
package ilog.views.util.internal;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Conversions between files and URLs.
 */
public final class IlvURLUtil
{
	private IlvURLUtil()
	{
	}

	/**
	 * Returns the file name a URL points to. A <code>file:</code> URL gives the platform path of
	 * its file; any other URL gives its decoded path.
	 * @param url The URL.
	 * @return The file name.
	 */
	public static String convertFileURLToFilename(URL url)
	{
		if ("file".equals(url.getProtocol())) {
			try {
				return new File(url.toURI()).getPath();
			} catch (URISyntaxException | IllegalArgumentException e) {
				// not a plain file URI (an authority, a query or unescaped characters): use its path
			}
		}
		return URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8);
	}

	/**
	 * Returns the <code>file:</code> URL of a file, made absolute first.
	 * @param file The file.
	 * @return The absolute URL of the file.
	 * @throws MalformedURLException If no URL can be built for the file.
	 */
	public static URL convertFileToAbsoluteURL(File file) throws MalformedURLException
	{
		return file.getAbsoluteFile().toURI().toURL();
	}
}
