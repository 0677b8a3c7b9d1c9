// Stand-in for Minecraft's Text: translatable, rendered through assets/<namespace>/lang/en_us.json, the namespace being the key's second part.
package net.minecraft;

import java.io.*;
import java.util.Map;

import com.google.gson.Gson;

public class class_2561 {
    private final String key;
    private final Object[] args;

    private class_2561(String key, Object... args) { this.key = key; this.args = args; }
    public static class_2561 method_43471(String key) { return new class_2561(key); }
    public static class_2561 method_43469(String key, Object... args) { return new class_2561(key, args); }

    /**
     * Unlike Minecraft's Text, this toString translates, and throws on a dotless key or missing
     * lang file.
     */
    @Override
    public String toString() {
        try (Reader lang = new InputStreamReader(class_2561.class.getResourceAsStream("/assets/" + key.split("\\.")[1] + "/lang/en_us.json"), "UTF-8")) {
            return String.format((String) new Gson().fromJson(lang, Map.class).getOrDefault(key, key), args);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
