// Stand-in for the host (Forge): a config's entries (path, default, range, comment), loaded through night-config.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final Map<List<String>, String> comments = new LinkedHashMap<>();
    private final List<ConfigValue<?>> values = new ArrayList<>();

    /** Writes defaults and comments where the file lacks them; an invalid value is reset to its default. */
    public void load(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Config.setInsertionOrderPreserved(true);
        try (CommentedFileConfig config = CommentedFileConfig.of(file)) {
            config.load();
            boolean changed = false;
            for (ConfigValue<?> value : values) changed |= value.load(config);
            comments.forEach(config::setComment);
            if (changed) config.save();
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> read; // null when the value is missing or invalid
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> read) {
            this.path = path;
            this.defaultValue = value = defaultValue;
            this.read = read;
        }

        public T get() { return value; }

        /** True when the default had to be put in the config. */
        boolean load(Config config) {
            value = read.apply(config.get(path));
            if (value != null) return false;
            config.set(path, value = defaultValue);
            return true;
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, long defaultValue, long min, long max) {
            // TOML integers may read back as Integer
            super(path, defaultValue, raw -> Optional.ofNullable(raw).filter(r -> r instanceof Integer || r instanceof Long)
                .map(r -> ((Number) r).longValue()).filter(v -> v >= min && v <= max).orElse(null));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class Builder {
        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }

        public Builder push(String name) { path.add(name); key(null); return this; }

        public Builder pop() { path.remove(path.size() - 1); return this; }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(new LongValue(key(name), defaultValue, min, max));
        }

        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(key(name), defaultValue)); }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) { return Pair.of(consumer.apply(this), spec); }

        /** The path of the entry, or of the table if name is null; it takes the pending comment. */
        private List<String> key(String name) {
            List<String> key = new ArrayList<>(path);
            if (name != null) key.add(name);
            if (comment != null) spec.comments.put(key, comment);
            comment = null;
            return key;
        }

        private <V extends ConfigValue<?>> V add(V value) { spec.values.add(value); return value; }
    }
}
