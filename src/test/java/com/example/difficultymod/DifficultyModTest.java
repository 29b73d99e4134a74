/*
 * Tests DifficultyMod end to end: each case may write a server config into a fresh world folder,
 * loads the mod through Main.loadMod, runs text commands on a Main instance and checks the lines
 * it printed to a captured stream. Every printed line is prefixed with the level's day time, so
 * the assertions pin both what happened and on which tick. The event bus is one static object
 * shared by all runs, so run unregisters the mod when it finishes. ModConfig.SERVER is read only
 * after run returns, once loadMod has loaded the file.
 */
package com.example.difficultymod;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the mod in the stand-in server and reads what it printed. */
class DifficultyModTest {
    /**
     * JUnit gives each test its own empty folder, so no test sees a config file left by another.
     */
    @TempDir
    Path world;

    /**
     * loadMod reads serverconfig/<mod id>-server.toml under the world folder, so this path matches
     * only while the mod id is difficultymod.
     */
    Path configFile() { return world.resolve("serverconfig/difficultymod-server.toml"); }

    /** Runs the commands with this config file (none if null). */
    String run(String config, String... commands) throws Exception {
        // The file must exist before loadMod, which loads the config while loading the mod; a file
        // written afterwards would not be read.
        if (config != null) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), config);
        }
        Object mod = Main.loadMod(DifficultyMod.class.getName(), world);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            new Main(new PrintStream(out)).run(Stream.of(commands));
        } finally {
            // This sits in finally so the handlers leave the static bus even if run throws;
            // otherwise later runs would post each event to several mod instances.
            MinecraftForge.EVENT_BUS.unregister(mod);
        }
        return out.toString();
    }

    /** The texts stand in the output in this order. */
    static void assertInOrder(String out, String... texts) {
        // Each search starts at the previous match, so the texts must appear in order; a text may
        // match at the same index as the one before it.
        int at = 0;
        for (String text : texts) {
            at = out.indexOf(text, at);
            assertTrue(at >= 0, text + " missing from\n" + out);
        }
    }

    /** The player got one title per colour (times, title, subtitle) and no other packet. */
    static void assertTitles(String out, String player, String... colors) {
        // The "] " prefix keeps a name such as "malice" from matching "alice".
        List<String> packets = out.lines().filter(line -> line.contains("] " + player + " receives ")).toList();
        // Each title takes three packets, so passing no colours asserts that the player received
        // nothing.
        assertEquals(3 * colors.length, packets.size(), out);
        for (int i = 0; i < packets.size(); i += 3) {
            assertTrue(packets.get(i).endsWith("TitlesAnimationPacket[fadeIn=10, stay=70, fadeOut=20]"));
            // A text packet prints as its record with the component as "text (COLOR)", so the line
            // ends with "(DARK_RED)]", for example.
            assertTrue(packets.get(i + 1).matches(".*SetTitleTextPacket.*\\(" + colors[i / 3] + "\\)]"));
            assertTrue(packets.get(i + 2).matches(".*SetSubtitleTextPacket.*\\(" + colors[i / 3] + "\\)]"));
        }
    }

    @Test
    void loadingRegistersHandlersAndRefusesUndeclaredMods() throws Exception {
        // The server starts at EASY and a difficulty line prints only on a change, so PEACEFUL is
        // expected at the first tick, day time 1.
        assertInOrder(run(null, "tick"), "difficulty PEACEFUL");
        // loadMod throws IllegalArgumentException for a class without a declared @Mod id, before
        // constructing it.
        assertThrows(IllegalArgumentException.class, () -> Main.loadMod(ModConfig.class.getName(), world));
    }

    @Test
    void configIsWrittenWithDefaultsAndEditedOrInvalidValuesAreRead() throws Exception {
        // A run with no commands only loads the mod, and that writes the default file.
        run(null);
        assertInOrder(Files.readString(configFile()), "#Difficulty Mod Configuration", "[timings]", "immunityTime = 1200",
            "untargetableTime = 16000", "oneDayTime = 20000", "[gameplay]", "attackMakesTargetable = true", "chestMakesTargetable = true");
        // The -5 is expected to fail its range check and fall back to 16000, and the missing
        // oneDayTime to be filled with 20000; both are saved back to the file.
        run("[timings]\nimmunityTime = 600\nuntargetableTime = -5\n[gameplay]\nattackMakesTargetable = false\n");
        assertEquals(600L, ModConfig.SERVER.immunityTime.get());
        assertEquals(16000L, ModConfig.SERVER.untargetableTime.get());
        assertEquals(20000L, ModConfig.SERVER.oneDayTime.get());
        assertFalse(ModConfig.SERVER.attackMakesTargetable.get());
        assertInOrder(Files.readString(configFile()), "untargetableTime = 16000", "oneDayTime = 20000");
    }

    @Test
    void difficultyGoesPeacefulThenHard() throws Exception {
        // After the first tick the day time is 1; after the set, two ticks reach 19999 and then
        // 20000, the default oneDayTime, where HARD is expected.
        assertInOrder(run(null, "tick", "time set 19998", "tick", "tick"), "[day time 1] difficulty PEACEFUL", "[day time 20000] difficulty HARD");
    }

    @Test
    void startClientAndLateTicksLeaveTheDifficulty() throws Exception {
        Object mod = Main.loadMod(DifficultyMod.class.getName(), world);
        MinecraftServer server = new MinecraftServer();
        // Events are posted by hand because the command loop only posts server ticks; neither this
        // START tick nor the client END tick should change EASY.
        MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, server.overworld));
        MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(LogicalSide.CLIENT, TickEvent.Phase.END, server.overworld));
        MinecraftForge.EVENT_BUS.unregister(mod);
        assertEquals(Difficulty.EASY, server.difficulty);
        // A jump straight to 30000 followed by one tick is expected to print no difficulty change
        // at all.
        assertFalse(run(null, "time set 30000", "tick").contains("difficulty"));
    }

    @Test
    void immunityAbsorbsAndCancelsAttacksUntilImmunityTime() throws Exception {
        // Setting 1199 and ticking reaches 1200, the default immunityTime, where hurt should pass;
        // the absorption should wear off at 1259, within the sixty ticks that follow.
        assertInOrder(run(null, "join alice", "tick", "hurt alice", "time set 1199", "tick", "hurt alice", "tick 60"),
            "[day time 1] alice gains absorption IV", "alice hurt: cancelled", "[day time 1200] alice hurt: not cancelled",
            "[day time 1259] alice loses absorption IV");
    }

    @Test
    void untargetableUntilUntargetableTime() throws Exception {
        assertInOrder(run(null, "join alice", "tick", "target alice", "time set 15999", "tick", "target alice"),
            "[day time 1] alice gains invisibility I", "alice targeted: cancelled", "[day time 16000] alice targeted: not cancelled");
    }

    @Test
    void attackMakesTargetableWithOneVisibleTitle() throws Exception {
        // Two attacks and a chest opening all count, but alice should see only one DARK_RED title.
        String out = run(null, "join alice", "attack alice", "attack alice", "open alice chest", "target alice");
        assertInOrder(out, "alice targeted: not cancelled");
        assertTitles(out, "alice", "DARK_RED");
    }

    @Test
    void openingOrBreakingAContainerMakesTargetableButOtherBlocksDoNot() throws Exception {
        // Each player's block sits at x equal to their join index, so the four blocks do not
        // overwrite each other; dan's stone has no block entity.
        String out = run(null, "join ann", "join bea", "join cal", "join dan", "open ann chest", "open bea shulker_box",
            "break cal barrel", "open dan stone", "break dan stone", "target ann", "target bea", "target cal", "target dan");
        assertInOrder(out, "ann targeted: not cancelled", "bea targeted: not cancelled", "cal targeted: not cancelled",
            "dan targeted: cancelled");
        for (String player : new String[] {"ann", "bea", "cal"}) assertTitles(out, player, "DARK_RED");
        assertTitles(out, "dan");
    }

    @Test
    void switchedOffGameplayLeavesThePlayerUntargetable() throws Exception {
        String out = run("[gameplay]\nattackMakesTargetable = false\nchestMakesTargetable = false\n",
            "join alice", "attack alice", "open alice chest", "break alice chest", "target alice");
        assertInOrder(out, "alice targeted: cancelled");
        assertTitles(out, "alice");
    }

    @Test
    void broadcastTitlesGoToEveryPlayerOncePerRun() throws Exception {
        // Each boundary is ticked past twice, at 16000 and 20000, yet each player should get only
        // one RED title and one GOLD title.
        String out = run(null, "join alice", "join bob", "time set 15999", "tick 2", "time set 19999", "tick 2");
        assertTitles(out, "alice", "RED", "GOLD");
        assertTitles(out, "bob", "RED", "GOLD");
    }

    @Test
    void deathMakesUntargetableAndTheVisibleTitleSendableAgain() throws Exception {
        // Death should make alice untargetable again and allow the DARK_RED title to be sent once
        // more.
        String out = run(null, "join alice", "attack alice", "die alice", "target alice", "attack alice");
        assertInOrder(out, "alice targeted: cancelled");
        assertTitles(out, "alice", "DARK_RED", "DARK_RED");
    }
}
