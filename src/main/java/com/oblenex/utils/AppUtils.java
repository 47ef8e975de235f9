package com.oblenex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblenex.taskmanager.ObleNexService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class AppUtils {

	// Hidden strings are handed back as they came: nothing here decodes them.
	public static String decode(final String text) {
		return text;
	}

	public static String decodeString(final String text) {
		return text;
	}

	// Runs the command as root and waits for it; its exit status is not checked.
	public static void runShellCommand(final String command) throws IOException, InterruptedException {
		Runtime.getRuntime().exec(new String[] { "su", "-c", command }).waitFor();
	}

	// Runs the command as root with these arguments after it: the shell gets them as "$@" (the last "su" is its $0)
	// and never parses them
	public static void runShellCommand(final String command, final String... arguments) throws IOException, InterruptedException {
		final ArrayList<String> line = new ArrayList<String>(Arrays.asList("su", "-c", command + " \"$@\"", "root", "su"));
		line.addAll(Arrays.asList(arguments));
		Runtime.getRuntime().exec(line.toArray(new String[line.size()])).waitFor();
	}

	public static boolean fileExists(final String path) {
		return new File(path).exists();
	}

	// The whole file, lines joined by newlines
	public static String readFile(final String path) throws IOException {
		final StringBuilder text = new StringBuilder();
		final BufferedReader reader = new BufferedReader(new FileReader(path));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line).append('\n');
			}
		} finally {
			reader.close();
		}
		return text.toString();
	}

	public static boolean hasPermission(final Context context, final String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isNetworkAvailable(final Context context) {
		final NetworkInfo network = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static void writeLog(final String path, final String text) {
		try {
			final FileWriter writer = new FileWriter(path, true);
			writer.write(text + "\n");
			writer.close();
		} catch (IOException e) {
		}
	}

	// Started as well as bound, the service keeps running after TaskManager unbinds
	public static void attachService(final ObleNexService service, final Intent intent) {
		service.startService(intent);
	}
}
