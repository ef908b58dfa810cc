package com.alvotec;

import android.os.Environment;

import com.ralrito.core.httpserver;

public class HttpServerHelper {
	private static final String TAG = "http_server";

	private static String storageDir = Environment
			.getExternalStorageDirectory() + "/";

	private httpserver server = null;

	public int start() {

		int err = -1;
		server = new httpserver();
		if (server == null)
			return err;

		err = server.start(storageDir, "127.0.0.1", "9000", 15000000);

		return err;
	}

	public int stop() {
		return server.stop();
	}

}
