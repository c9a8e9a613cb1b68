package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's FileConfiguration: a config.yml's top-level keys; a missing file reads as empty. */
public class FileConfiguration {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public FileConfiguration(File file) {
		if (file.exists()) {
			try (Reader in = Files.newBufferedReader(file.toPath())) {
				Map<String, Object> yaml = new Yaml().load(in);
				if (yaml != null) {
					values.putAll(yaml);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/** The value as text, or null when the key is missing. */
	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	/** The list's items as text; empty when the key is missing. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = values.get(path);
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}
}
