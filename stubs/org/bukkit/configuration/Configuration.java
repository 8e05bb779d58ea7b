// Stand-in for Bukkit's plug-in configuration, an API not served here: YAML sections
// read and written with SnakeYAML, values found by dotted paths such as "Pages.Rules.Show".
package org.bukkit.configuration;

import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class Configuration {
	private final Map<String, Object> root;
	private final Map<String, Object> defaults;

	public Configuration(Map<String, Object> root, Map<String, Object> defaults) {
		this.root = root;
		this.defaults = defaults;
	}

	/** No stream or an empty document gives an empty section. */
	public static Map<String, Object> read(InputStream in) {
		Map<String, Object> map = in == null ? null : (Map<String, Object>) new Yaml().load(in);
		return map == null ? new LinkedHashMap<String, Object>() : map;
	}

	public void write(Writer out) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		new Yaml(options).dump(root, out);
	}

	public Configuration options() {
		return this;
	}

	/** Adds each default value that this configuration lacks, section by section. */
	public void copyDefaults(boolean copy) {
		if (copy)
			merge(defaults, root);
	}

	private static void merge(Map<String, Object> from, Map<String, Object> to) {
		for (String key : from.keySet())
			if (!to.containsKey(key))
				to.put(key, from.get(key));
			else if (to.get(key) instanceof Map && from.get(key) instanceof Map)
				merge((Map<String, Object>) from.get(key), (Map<String, Object>) to.get(key));
	}

	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\."))
			value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
		return value;
	}

	public void set(String path, Object value) {
		int dot = path.lastIndexOf('.');
		if (dot >= 0 && !(get(path.substring(0, dot)) instanceof Map))
			set(path.substring(0, dot), new LinkedHashMap<String, Object>());
		Object section = dot < 0 ? root : get(path.substring(0, dot));
		((Map<String, Object>) section).put(path.substring(dot + 1), value);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		return contains(path) ? get(path).toString() : null;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		if (get(path) instanceof List)
			for (Object value : (List<Object>) get(path))
				list.add(value.toString());
		return list;
	}

	public Configuration getConfigurationSection(String path) {
		return get(path) instanceof Map ? new Configuration((Map<String, Object>) get(path), null) : null;
	}

	/** The section's own keys in file order; ExInfo asks for no deep ones. */
	public Set<String> getKeys(boolean deep) {
		return root.keySet();
	}
}
