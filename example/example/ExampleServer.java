package example;

import com.example.villagerecruits.ModBlocks;
import com.example.villagerecruits.VillageRecruits;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.world.RemoteTowerActivation;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

/** Plays the host's part: loads the mod into a stand-in server, where it finds and builds a natural tower. */
public final class ExampleServer {

    private ExampleServer() {}

    /** A started server with the mod constructed and its event subscribers registered, found as Forge's annotation scan finds them. */
    public static MinecraftServer boot() throws Exception {
        MinecraftServer server = new MinecraftServer();
        new VillageRecruits();
        Path root = Path.of(VillageRecruits.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(root.resolve("com/example/villagerecruits"))) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(f).toString().replace(File.separatorChar, '.').replace(".class", "");
                Class<?> type = Class.forName(name, false, ExampleServer.class.getClassLoader());
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(type);
            }
        }
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = boot();
        VRConfig.COMMON.REMOTE_TOWER_MODE.set(RemoteTowerActivation.Mode.BOOTSTRAP); // as a config file would
        ServerLevel overworld = server.m_129783_();
        // World generation left a Tower Spawner in candidate chunk (8, 8), three chunks from the player.
        BlockPos spawner = new BlockPos(133, 64, 135);
        overworld.m_7731_(spawner, ModBlocks.TOWER_SPAWNER.get().m_49966_(), 3);
        ServerPlayer player = new ServerPlayer(overworld, "Steve");
        player.m_6034_(80, 64, 80);
        overworld.m_7967_(player);
        int ticks = 0;
        while (ticks++ < 200 && overworld.m_8055_(new BlockPos(136, 71, 135)).m_60734_() != Blocks.f_50222_) server.tick();
        int placed = 0;
        for (int x = -3; x <= 3; x++) for (int y = 0; y < 8; y++) for (int z = -3; z <= 3; z++) {
            if (overworld.m_8055_(new BlockPos(133 + x, 64 + y, 135 + z)).m_60734_() == Blocks.f_50222_) placed++;
        }
        System.out.println("Tower at " + spawner + ": " + placed + " stone bricks placed in " + (ticks - 1)
                + " ticks; its chunks are " + (overworld.m_143340_(spawner) ? "held loaded" : "unloaded"));
        server.stop();
    }
}
