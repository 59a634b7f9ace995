// Stand-in for Forge's ForgeConfigSpec (not Forge's code): typed values with defaults/validation over a night-config CommentedConfig, correcting missing or invalid entries on setConfig.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.*;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private final Map<List<String>, List<String>> keyOrder = new LinkedHashMap<>(); // table path -> its keys in definition order
    private volatile CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        List<List<String>> paths = new ArrayList<>();
        for (ConfigValue<?> v : values) { v.spec = this; paths.add(v.path); }
        paths.addAll(sectionComments.keySet());
        for (List<String> p : paths)
            for (int i = 0; i < p.size(); i++) {
                List<String> keys = keyOrder.computeIfAbsent(p.subList(0, i), k -> new ArrayList<>());
                if (!keys.contains(p.get(i))) keys.add(p.get(i));
            }
    }

    /** Attaches the config (replacing any earlier one), writes defaults for missing/invalid entries plus comments, saves if anything changed. */
    public synchronized void setConfig(CommentedConfig config) {
        this.config = config;
        if (config != null && correct(config) > 0) save();
    }

    /** Number of entries (values or comments) fixed in the given config. */
    public synchronized int correct(CommentedConfig cfg) {
        int changes = 0;
        for (Map.Entry<List<String>, String> s : sectionComments.entrySet()) {
            Object raw = rawGet(cfg, s.getKey());
            if (raw != null && !(raw instanceof Config)) { cfg.remove(s.getKey()); raw = null; }
            if (raw == null) { makeParents(cfg, s.getKey(), s.getKey().size() + 1); changes++; }
            if (!Objects.equals(s.getValue(), cfg.getComment(s.getKey()))) { cfg.setComment(s.getKey(), s.getValue()); changes++; }
        }
        for (ConfigValue<?> v : values) {
            if (!v.isValid(rawGet(cfg, v.path))) {
                makeParents(cfg, v.path, v.path.size());
                // An out-of-range number is reset to the default in this stub, while Forge's
                // correction clamps it to the nearest bound.
                cfg.set(v.path, v.defaultValue);
                changes++;
            }
            if (v.comment != null && !Objects.equals(v.comment, cfg.getComment(v.path))) { cfg.setComment(v.path, v.comment); changes++; }
        }
        for (Map.Entry<List<String>, List<String>> t : keyOrder.entrySet())
            if (!t.getKey().isEmpty() && reorder(cfg, t.getKey(), t.getValue())) changes++;
        return changes;
    }

    /** Rebuilds a (non-root) table with the spec's keys first, in definition order (the TOML parser loads tables unordered). */
    private static boolean reorder(CommentedConfig cfg, List<String> table, List<String> specKeys) {
        Object t = rawGet(cfg, table);
        if (!(t instanceof CommentedConfig)) return false;
        CommentedConfig old = (CommentedConfig) t;
        List<String> have = new ArrayList<>(old.valueMap().keySet()), want = new ArrayList<>(specKeys);
        want.retainAll(have);
        // Keys the spec does not define are kept after the spec's own keys, while Forge's
        // correction removes such unknown keys.
        for (String k : have) if (!want.contains(k)) want.add(k);
        if (want.equals(have)) return false;
        CommentedConfig fresh = cfg.createSubConfig();
        for (String k : want) {
            List<String> key = Collections.singletonList(k);
            fresh.set(key, old.valueMap().get(k));
            String c = old.getComment(key);
            if (c != null) fresh.setComment(key, c);
        }
        if (!want.equals(new ArrayList<>(fresh.valueMap().keySet()))) return false; // config not built with preserveInsertionOrder
        cfg.set(table, fresh);
        return true;
    }

    /** Saves the attached config if it is a file config (no-op otherwise). */
    public void save() {
        if (config instanceof FileConfig) ((FileConfig) config).save();
    }

    private static Object rawGet(UnmodifiableCommentedConfig cfg, List<String> path) {
        Object cur = cfg;
        for (String key : path) {
            if (!(cur instanceof com.electronwill.nightconfig.core.UnmodifiableConfig)) return null;
            cur = ((com.electronwill.nightconfig.core.UnmodifiableConfig) cur).valueMap().get(key);
        }
        return cur;
    }

    /** Makes path.subList(0, i) a table for every 0 < i < n, replacing a non-table value found there. */
    private static void makeParents(CommentedConfig cfg, List<String> path, int n) {
        for (int i = 1; i < n; i++) {
            List<String> p = path.subList(0, i);
            Object raw = rawGet(cfg, p);
            if (!(raw instanceof Config)) {
                if (raw != null) cfg.remove(p);
                cfg.set(p, cfg.createSubConfig());
            }
        }
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> current = new ArrayList<>();
        private String comment;

        /** Comment for the next defined value or pushed section (several calls are joined by new lines). */
        public Builder comment(String... lines) {
            String c = String.join("\n", lines);
            comment = comment == null ? c : comment + "\n" + c;
            return this;
        }

        public Builder push(String path) {
            current.addAll(split(path));
            if (comment != null) sectionComments.put(List.copyOf(current), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) throw new IllegalArgumentException("Attempted to pop 1 levels from " + current);
            current.remove(current.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V v, String extra) {
            List<String> full = new ArrayList<>(current);
            full.addAll(split(v.pathString));
            v.path = List.copyOf(full);
            String c = comment;
            if (extra != null) c = c == null ? extra : c + "\n" + extra;
            v.comment = c;
            comment = null;
            for (ConfigValue<?> o : values)
                if (o.path.equals(v.path)) throw new IllegalArgumentException("Duplicate config value " + v.path);
            values.add(v);
            return v;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue), null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        /** Valid when the stored value is one of acceptableValues. */
        public <T> ConfigValue<T> defineInList(String path, T defaultValue, Collection<? extends T> acceptableValues) {
            List<T> ok = List.copyOf(acceptableValues);
            StringBuilder sb = new StringBuilder("Allowed Values: ");
            for (int i = 0; i < ok.size(); i++) sb.append(i == 0 ? "" : ", ").append(ok.get(i));
            return add(new ConfigValue<>(path, defaultValue, o -> o != null && ok.contains(o)), sb.toString());
        }

        /** Valid when the stored value is a list whose every element passes elementValidator. */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            // In this stub one invalid element makes the whole list invalid, so correct() puts the
            // default back. Forge instead drops the bad elements and falls back to the default
            // only when none remain.
            return add(new ConfigValue<List<? extends T>>(path, defaultValue, o -> {
                if (!(o instanceof List)) return false;
                for (Object e : (List<?>) o) if (!elementValidator.test(e)) return false;
                return true;
            }), null);
        }

        public ForgeConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("Unbalanced push/pop, still in " + current);
            return new ForgeConfigSpec(new ArrayList<>(values), new LinkedHashMap<>(sectionComments));
        }
    }

    /** One entry. get() reads the attached config (default before setConfig or if the entry is missing/invalid); set() writes it (an autosave file config saves itself). */
    public static class ConfigValue<T> {
        final String pathString;
        final T defaultValue;
        final Predicate<Object> validator;
        List<String> path;
        String comment;
        ForgeConfigSpec spec;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator) {
            this.pathString = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        boolean isValid(Object raw) { return raw != null && validator.test(raw); }

        /** Converts a valid raw stored value to T. */
        @SuppressWarnings("unchecked")
        protected T convert(Object raw) { return (T) raw; }

        public T get() {
            CommentedConfig cfg = spec == null ? null : spec.config;
            if (cfg == null) return defaultValue;
            Object raw = rawGet(cfg, path);
            return isValid(raw) ? convert(raw) : defaultValue;
        }

        public void set(T value) {
            CommentedConfig cfg = spec == null ? null : spec.config;
            if (cfg == null) throw new IllegalStateException("Config " + path + " set before the spec was given a config (setConfig)");
            makeParents(cfg, path, path.size());
            cfg.set(path, value);
        }

        @Override public String toString() { return String.join(".", path) + "=" + get(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) {
            super(path, def, o -> o instanceof Boolean || "true".equals(o) || "false".equals(o));
        }
        @Override protected Boolean convert(Object raw) { return raw instanceof Boolean ? (Boolean) raw : Boolean.valueOf((String) raw); }
    }

    private static boolean integral(Object o) {
        return o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte;
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int def, int min, int max) {
            super(path, def, o -> integral(o) && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max);
        }
        @Override protected Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }

    /** Accepts any stored number (TOML "1" is read as Integer) within range; get() returns it as Double. */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double def, double min, double max) {
            super(path, def, o -> o instanceof Number && ((Number) o).doubleValue() >= min && ((Number) o).doubleValue() <= max);
        }
        @Override protected Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }
}
