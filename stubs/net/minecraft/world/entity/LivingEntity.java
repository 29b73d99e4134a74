// Stand-in for the host (Minecraft): an entity whose effects count down.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    public LivingEntity(Level level, String name) { super(level, name); }

    public void m_7292_(MobEffectInstance effect) { // addEffect: adds the effect, or renews it
        // A renewal replaces the old instance and calls no hook; Minecraft merges the two through
        // update and calls onEffectUpdated.
        if (effects.put(effect.effect, effect) == null) onEffectAdded(effect);
    }

    public void tickEffects() {
        for (MobEffectInstance effect : List.copyOf(effects.values())) {
            if (--effect.duration > 0) continue;
            effects.remove(effect.effect);
            onEffectRemoved(effect);
        }
    }

    protected void onEffectAdded(MobEffectInstance effect) {}

    protected void onEffectRemoved(MobEffectInstance effect) {}
}
