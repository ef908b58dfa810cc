/*
 * Reads the system build.prop file under the device's root directory into a Properties table on
 * each load() call and answers key lookups from that snapshot.
 */
package com.bralefen.sdk.hjbase.sysprop;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildPropReader {
	
	private final Properties properties;
	
	private BuildPropReader() throws IOException {
		properties = new Properties();
		// Opening throws IOException if the file is missing or unreadable, and load() passes it
		// on. The finally block closes the stream even when parsing fails.
		FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}
	
	public String getProperty(String key, String defaultValue) {
	    // Returns defaultValue when the key is absent.
	    return properties.getProperty(key, defaultValue);
	}
	
	public static BuildPropReader load() throws IOException {
		return new BuildPropReader();
	}
}
