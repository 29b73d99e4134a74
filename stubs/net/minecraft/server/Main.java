// Stand-in for the host (a Minecraft server with Forge): loads a mod as Forge does, then runs typed commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

/**
 * Unlike Minecraft's Main, which starts a dedicated server from command-line options, this loads
 * one mod class and runs console commands against a single overworld.
 */
public class Main {
    /**
     * The override prints each real change of difficulty; Minecraft's setDifficulty writes no such
     * line.
     */
    private final MinecraftServer server = new MinecraftServer() {
        @Override
        public void m_129827_(Difficulty difficulty, boolean forced) {
            if (difficulty != this.difficulty) out("difficulty " + difficulty);
            super.m_129827_(difficulty, forced);
        }
    };
    private final ServerLevel overworld = server.overworld;
    private final Mob zombie = new Mob(overworld, "zombie");
    private final PrintStream console;

    public Main(PrintStream console) { this.console = console; }

    /** Arguments: the mod's class name and the world folder (default: world). */
    public static void main(String[] args) throws IOException {
        System.setProperty("log4j2.level", "INFO");
        try {
            loadMod(args[0], Path.of(args.length > 1 ? args[1] : "world"));
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            System.err.println("Refused to start: " + e.getMessage());
            System.exit(1);
        }
        new Main(System.out).run(new BufferedReader(new InputStreamReader(System.in)).lines());
    }

    /** Constructs a mod whose @Mod id mods.toml declares, then loads its SERVER config. */
    public static Object loadMod(String className, Path world) throws ReflectiveOperationException, IOException {
        Class<?> type = Class.forName(className);
        Mod mod = type.getAnnotation(Mod.class);
        List<Config> mods = new TomlParser().parse(Main.class.getResource("/META-INF/mods.toml")).get("mods");
        if (mod == null || mods.stream().noneMatch(declared -> mod.value().equals(declared.get("modId"))))
            throw new IllegalArgumentException(className + " has no @Mod id declared in META-INF/mods.toml");
        List<ForgeConfigSpec> configs = ModLoadingContext.get().serverConfigs;
        configs.clear();
        Object instance = type.getConstructor().newInstance();
        for (ForgeConfigSpec spec : configs) spec.load(world.resolve("serverconfig/" + mod.value() + "-server.toml"));
        return instance;
    }

    /** Runs the commands, one a line, until stop or the end of input. */
    public void run(Stream<String> lines) {
        lines.map(String::trim).takeWhile(line -> !line.equals("stop")).filter(line -> !line.isEmpty()).forEach(line -> {
            try {
                command(line.split("\\s+"));
            } catch (RuntimeException e) {
                console.println("Error: " + (e instanceof ArrayIndexOutOfBoundsException ? "missing argument" : e.getMessage()));
            }
        });
    }

    private void command(String[] words) {
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) server.tick();
            }
            case "time" -> {
                if (!words[1].equals("set")) throw new IllegalArgumentException("usage: time set T");
                overworld.dayTime = Long.parseLong(words[2]);
            }
            case "attack", "hurt", "target", "open", "break", "die" -> act(words, player(words[1]));
            default -> throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    private void act(String[] words, ServerPlayer player) {
        switch (words[0]) {
            case "attack" -> post(new LivingAttackEvent(zombie, new DamageSource(player)));
            case "hurt" -> out(words[1] + " hurt: " + outcome(new LivingAttackEvent(player, new DamageSource(zombie))));
            case "target" -> out(words[1] + " targeted: " + outcome(new LivingChangeTargetEvent(zombie, player)));
            case "open" -> post(new PlayerInteractEvent.RightClickBlock(player, place(player, words[2])));
            case "break" -> post(new BlockEvent.BreakEvent(overworld, place(player, words[2]), player));
            default -> {
                // Posts only the event and clears effects on the same player object, whereas
                // Minecraft replaces the ServerPlayer with a new one on respawn.
                post(new LivingDeathEvent(player));
                player.effects.clear(); // respawns with no effects
            }
        }
    }

    private void join(String name) {
        ServerPlayer player = new ServerPlayer(overworld, name) {
            @Override
            protected void onEffectAdded(MobEffectInstance effect) { out(name + " gains " + effect); }

            @Override
            protected void onEffectRemoved(MobEffectInstance effect) { out(name + " loses " + effect); }
        };
        player.f_8906_ = new ServerGamePacketListenerImpl() {
            @Override
            public void m_141995_(Object packet) {
                out(name + " receives " + packet);
            }
        };
        overworld.m_6907_().add(player);
    }

    private ServerPlayer player(String name) {
        return overworld.m_6907_().stream().filter(player -> player.m_7755_().getString().equals(name)).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("no player named " + name));
    }

    /** Puts the block beside the player, with its block entity if it is a container. */
    private BlockPos place(ServerPlayer player, String block) {
        BlockPos pos = new BlockPos(overworld.m_6907_().indexOf(player), 64, 1);
        BlockEntity entity = switch (block) {
            case "chest" -> new ChestBlockEntity();
            case "barrel" -> new BarrelBlockEntity();
            case "shulker_box" -> new ShulkerBoxBlockEntity();
            default -> null;
        };
        if (entity == null) overworld.blockEntities.remove(pos);
        else overworld.blockEntities.put(pos, entity);
        return pos;
    }

    private static boolean post(Event event) { return MinecraftForge.EVENT_BUS.post(event); }

    private static String outcome(Event event) { return post(event) ? "cancelled" : "not cancelled"; }

    private void out(String line) { console.println("[day time " + overworld.m_46468_() + "] " + line); }
}
