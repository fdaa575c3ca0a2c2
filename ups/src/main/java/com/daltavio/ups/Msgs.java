package com.daltavio.ups;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

/**
 * The plugin's texts, read from <code>locale/&lt;locale&gt;.properties</code> in the plugin folder
 * (keys 0 to 33, UTF-8), or from the English file when that locale has none.
 */
public class Msgs
{
	/** The number of texts. */
	private static final int NUM_OF_MSGS = 34;

	/** The texts, by number. */
	static String[] msg = new String[NUM_OF_MSGS];

	/**
	 * Loads the texts of the given locale.
	 * @param path the plugin folder
	 * @param locale the locale from the settings
	 */
	static void init(String path, Locale locale)
	{
		File file = new File(path + "/locale/" + locale + ".properties");
		if (!file.isFile())
			file = new File(path + "/locale/" + Ups.localeLanguageDef + ".properties");

		Properties texts = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
		{
			texts.load(in);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		for (int i = 0; i < NUM_OF_MSGS; ++i)
			msg[i] = texts.getProperty(Integer.toString(i), "");
	}
}
