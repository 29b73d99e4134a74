/*
 * Declares the mod's server config spec: three tick thresholds in a "timings" section and two
 * boolean switches in a "gameplay" section. The static block builds the spec once when the class
 * loads, exposing the ServerConfig value handles as SERVER and the built spec as SERVER_SPEC.
 * DifficultyMod registers SERVER_SPEC and reads the values through get() in its event handlers.
 */
package com.example.difficultymod;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Configuration du mod Difficulty
 */
public class ModConfig {
    
    public static class ServerConfig {
        // Timings (en ticks)
        public final ForgeConfigSpec.LongValue immunityTime;
        public final ForgeConfigSpec.LongValue untargetableTime;
        public final ForgeConfigSpec.LongValue oneDayTime;
        
        // Options de gameplay
        public final ForgeConfigSpec.BooleanValue attackMakesTargetable;
        public final ForgeConfigSpec.BooleanValue chestMakesTargetable;
        
        public ServerConfig(ForgeConfigSpec.Builder builder) {
            builder.comment("Difficulty Mod Configuration")
                   .push("timings");
            
            // Timings en ticks
            immunityTime = builder
                .comment("Dur\u00c3\u00a9e de l'immunit\u00c3\u00a9 compl\u00c3\u00a8te en ticks (1200 ticks = 1 minute)")
                .defineInRange("immunityTime", 1200L, 0L, 100000L);
            
            // defineInRange replaces a loaded value outside 0 to 100000 with the default; a value
            // of 0 turns the phase off, since a non-negative world time is never below 0.
            untargetableTime = builder
                .comment("Dur\u00c3\u00a9e pendant laquelle le joueur est non-ciblable en ticks (20000 ticks = ~16min 40s)")
                .defineInRange("untargetableTime", 16000L, 0L, 100000L);
            
            // Its upper bound is 200000, twice that of the other two; nothing here requires
            // oneDayTime to exceed untargetableTime.
            oneDayTime = builder
                .comment("Temps avant de passer en difficult\u00c3\u00a9 Hard en ticks (24000 ticks = 20 minutes)")
                .defineInRange("oneDayTime", 20000L, 0L, 200000L);
            
            // Closes the "timings" section before opening "gameplay"; each push needs a matching
            // pop.
            builder.pop()
                   .push("gameplay");
            
            // Gameplay
            attackMakesTargetable = builder
                .comment("Si true, attaquer rend le joueur ciblable imm\u00c3\u00a9diatement")
                .define("attackMakesTargetable", true);
            
            chestMakesTargetable = builder
                .comment("Si true, ouvrir un coffre/conteneur rend le joueur ciblable imm\u00c3\u00a9diatement")
                .define("chestMakesTargetable", true);
            
            builder.pop();
        }
    }
    
    public static final ServerConfig SERVER;
    public static final ForgeConfigSpec SERVER_SPEC;
    
    static {
        // configure passes the builder to the ServerConfig constructor and returns that instance
        // paired with the finished spec.
        Pair<ServerConfig, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder().configure(ServerConfig::new);
        
        SERVER = specPair.getLeft();
        SERVER_SPEC = specPair.getRight();
    }
}
