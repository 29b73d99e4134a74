// Stand-in for the host (Forge): keeps the loading mod's SERVER configs.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    public final List<ForgeConfigSpec> serverConfigs = new ArrayList<>();

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        // Specs of other types are dropped here, whereas Forge registers configs of every type.
        if (type == ModConfig.Type.SERVER) serverConfigs.add(spec);
    }
}
