package com.ibm.ralsalor.config.helper.appserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sets and removes variables in the server.env of a Liberty server. Each line it sets follows a
 * comment line naming the task and the installation, by which the uninstall finds it.
 */
public class WASLibertyAugmentServerEnv {

	private static final String MARK_FMT = "# [Added by <{0}> Ant task for installation ''{1}'']";

	/**
	 * Sets the variables in the file; a missing file starts as a copy of the fallback file (the
	 * server.env of the installation), when that exists.
	 */
	public static void mainInstall(File file, File fallbackFile, String installationId, String configureTaskName,
			Map<String, String> variables) throws IOException, ConfigurationWriteException {
		List<String> lines = file.exists() ? read(file) : fallbackFile.exists() ? read(fallbackFile) : new ArrayList<String>();
		removeLines(lines, installationId, configureTaskName, variables);
		for (Map.Entry<String, String> variable : variables.entrySet()) {
			for (int i = lines.size() - 1; i >= 0; i--) {
				if (lines.get(i).startsWith(variable.getKey() + "=")) {
					lines.remove(i);
				}
			}
			lines.add(MessageFormat.format(MARK_FMT, configureTaskName, installationId));
			lines.add(variable.getKey() + "=" + variable.getValue());
		}
		write(file, lines);
	}

	/**
	 * Removes the variables that this installation set.
	 */
	public static void mainUninstall(File file, String installationId, String configureTaskName,
			Map<String, String> variables) throws IOException, ConfigurationWriteException {
		List<String> lines = read(file);
		removeLines(lines, installationId, configureTaskName, variables);
		write(file, lines);
	}

	private static void removeLines(List<String> lines, String installationId, String configureTaskName, Map<String, String> variables) {
		String mark = MessageFormat.format(MARK_FMT, configureTaskName, installationId);
		for (int i = lines.size() - 2; i >= 0; i--) {
			if (lines.get(i).equals(mark)) {
				String line = lines.get(i + 1);
				int eq = line.indexOf('=');
				if (eq > 0 && variables.containsKey(line.substring(0, eq))) {
					lines.remove(i + 1);
					lines.remove(i);
				}
			}
		}
	}

	private static List<String> read(File file) throws IOException {
		return new ArrayList<String>(Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1));
	}

	private static void write(File file, List<String> lines) throws ConfigurationWriteException {
		try {
			Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			throw new ConfigurationWriteException(e);
		}
	}
}
