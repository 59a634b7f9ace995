// Stand-in for Minecraft's ResourceLocation (not Mojang's code): a namespace and a path.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * Nothing is validated here, unlike Minecraft, which throws for characters not allowed in a
     * namespace or path.
     */
    public ResourceLocation(String location) {
        this(location.contains(":") ? location.substring(0, location.indexOf(':')) : "minecraft",
                location.contains(":") ? location.substring(location.indexOf(':') + 1) : location);
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }

    @Override
    public boolean equals(Object o) { return o instanceof ResourceLocation r && r.toString().equals(toString()); }

    @Override
    public int hashCode() { return toString().hashCode(); }
}
