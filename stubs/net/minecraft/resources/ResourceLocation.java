// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation: namespace:path.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace, path;

    /**
     * Accepts any strings, unlike Minecraft, which rejects invalid characters.
     */
    public ResourceLocation(String namespace, String path) { this.namespace = namespace; this.path = path; }

    @Override public String toString() { return namespace + ":" + path; }
}
