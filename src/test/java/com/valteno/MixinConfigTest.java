/*
 * Compares each mixin JSON config's listed class names with the source files in the matching
 * package that contain "@Mixin(", then loads every listed name so a misspelt entry fails.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Every @Mixin class is listed in its config, and every listed name is a class that exists. */
class MixinConfigTest {
	private static Set<String> listed(String config, String section) throws IOException {
		try (var reader = new InputStreamReader(MixinConfigTest.class.getResourceAsStream("/" + config), StandardCharsets.UTF_8)) {
			JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
			Set<String> names = new TreeSet<>();
			// Each name is the config's "package" value joined to an entry of the section; the
			// TreeSet makes the comparison ignore order and prints sorted differences.
			json.getAsJsonArray(section).forEach(e -> names.add(json.get("package").getAsString() + "." + e.getAsString()));
			return names;
		}
	}

	private static Set<String> annotated(String pkg) throws IOException {
		// The path is relative to the working directory, and Files.list reads only the package's
		// own files, not its subpackages.
		Path dir = Path.of("src/main/java", pkg.replace('.', '/'));
		Set<String> names = new TreeSet<>();
		try (Stream<Path> files = Files.list(dir)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// This is a plain text match, so any file containing "@Mixin(" counts, and its
				// class name is taken from the file name.
				if (Files.readString(file).contains("@Mixin(")) names.add(pkg + "." + file.getFileName().toString().replace(".java", ""));
			}
		}
		return names;
	}

	@Test
	void everyMixinIsListedAndEveryListedNameExists() throws Exception {
		Set<String> common = listed("cobblemon_relics.mixins.json", "mixins");
		Set<String> client = listed("cobblemon_relics.client.mixins.json", "client");
		assertEquals(annotated("com.valteno.mixin"), common);
		assertEquals(annotated("com.valteno.client.mixin"), client);
		// Passing false loads each class without running its static initialisers, so only its
		// existence is checked.
		for (String name : common) Class.forName(name, false, getClass().getClassLoader());
		for (String name : client) Class.forName(name, false, getClass().getClassLoader());
	}
}
