// Stand-in for the host (Minecraft).
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19617_ = new MobEffect("absorption");
    public static final MobEffect f_19609_ = new MobEffect("invisibility");
}
