/*
 * Loads a model file from assets the first time it is asked for and caches its split lines by id,
 * so later calls return the same list object. Reading uses UTF-8, and a missing or unreadable file
 * throws IllegalStateException with nothing cached.
 */
package com.example.battle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

// 模型库：按编号读取assets/mx/下的模型文件，读过的留在库中
class CModelLibrary {
	MainActivity m_mainActivity;
	HashMap<Integer, ArrayList<String[]>> m_models = new HashMap<>();

	public CModelLibrary(MainActivity activity) {
		m_mainActivity = activity;
	}

	// 模型文件的各行，按空白拆分；空行和#开头的行不计
	ArrayList<String[]> getModel(int id) {
		ArrayList<String[]> lines = m_models.get(id);
		if (lines != null) return lines;
		lines = new ArrayList<>();
		// try-with-resources closes the reader, and with it the asset stream, even when reading
		// fails.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				m_mainActivity.getAssets().open("mx/" + id + ".txt"), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Trimming first lets indented comment lines and blank lines be skipped. Splitting
				// on whitespace runs puts the tag in tokens[0].
				if (line.length() > 0 && line.charAt(0) != '#') lines.add(line.split("\\s+"));
			}
		} catch (IOException e) {
			throw new IllegalStateException("model " + id + " not found", e);
		}
		m_models.put(id, lines);
		return lines;
	}
}
