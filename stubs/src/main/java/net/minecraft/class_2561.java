// Stand-in for Minecraft's Text: content + style + siblings; getString() renders literals and (untranslated) keys.
package net.minecraft;

import java.util.List;

public interface class_2561 {
	class_7417 method_10851();
	List<class_2561> method_10855();

	default String getString() {
		// Translatable content adds only its key here, with its arguments left out; the game looks
		// the key up in the current language and fills the arguments in.
		StringBuilder b = new StringBuilder(method_10851().asString());
		for (class_2561 s : method_10855()) b.append(s.getString());
		return b.toString();
	}

	static class_5250 method_43470(String literal) { return class_5250.method_43477(new class_8828.class_2585(literal)); }
	static class_5250 method_43471(String key) { return class_5250.method_43477(new class_2588(key, new Object[0])); }
	static class_5250 method_43469(String key, Object... args) { return class_5250.method_43477(new class_2588(key, args)); }
	static class_5250 method_43473() { return method_43470(""); }
}
