package example;

import com.example.villagerecruits.ModBlocks;
import com.example.villagerecruits.VillageRecruits;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.world.RemoteTowerActivation;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

/** Does the host's part: loads the mod into a stand-in server and lets it find and build a natural tower. */
public final class ExampleServer {

    private ExampleServer() {}

    /** A started server with the mod constructed and its event subscribers registered, as Forge would. */
    public static MinecraftServer boot() throws Exception {
        MinecraftServer server = new MinecraftServer();
        new VillageRecruits();
        // Forge's annotation scan: every class of the mod marked as an event bus subscriber.
        Path root = Path.of(VillageRecruits.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root.resolve("com/example/villagerecruits"))) {
            classes = files.filter(f -> f.toString().endsWith(".class")).toList();
        }
        for (Path f : classes) {
            String name = root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".");
            Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, ExampleServer.class.getClassLoader());
            if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(type);
        }
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = boot();
        // As a config file would set it.
        VRConfig.COMMON.REMOTE_TOWER_MODE.set(RemoteTowerActivation.Mode.BOOTSTRAP);
        ServerLevel overworld = server.m_129783_();
        // World generation left a natural Tower Spawner in candidate chunk (8, 8), which no one has loaded.
        BlockPos spawner = new BlockPos(8 * 16 + 5, 64, 8 * 16 + 7);
        overworld.m_7731_(spawner, ModBlocks.TOWER_SPAWNER.get().m_49966_(), 3);
        ServerPlayer player = new ServerPlayer(overworld, "Steve");
        player.m_6034_(5 * 16, 64, 5 * 16);
        overworld.m_7967_(player);
        BlockPos top = new BlockPos(spawner.m_123341_() + 3, 71, spawner.m_123343_());
        int ticks = 0;
        while (ticks < 200 && overworld.m_8055_(top).m_60734_() != Blocks.f_50222_) {
            server.tick();
            ticks++;
        }
        int placed = 0;
        for (int x = -3; x <= 3; x++) for (int y = 0; y < 8; y++) for (int z = -3; z <= 3; z++) {
            BlockPos at = new BlockPos(spawner.m_123341_() + x, 64 + y, spawner.m_123343_() + z);
            if (overworld.m_8055_(at).m_60734_() == Blocks.f_50222_) placed++;
        }
        System.out.println("Tower around the spawner at " + spawner + ": " + placed + " stone bricks placed in "
                + ticks + " ticks; its chunk is " + (overworld.m_143340_(spawner) ? "held loaded" : "unloaded"));
        server.stop();
    }
}
