// Stand-in for Minecraft's net.minecraft.nbt.Tag: any value kept in saved data.
package net.minecraft.nbt;

public interface Tag {
    int TAG_COMPOUND = 10;
}
