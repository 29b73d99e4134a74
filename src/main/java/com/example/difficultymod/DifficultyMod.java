/*
 * Runs a timed early-game phase on a Forge server, driven by each level's world time compared
 * against three tick thresholds from ModConfig. The world tick handler sets the difficulty to
 * peaceful and later to hard, reapplies two short mob effects to players every tick, and
 * broadcasts two one-time titles. Separate handlers cancel damage to players and cancel mob
 * targeting of players while their windows last. Attacking, or right-clicking or breaking a chest,
 * barrel or shulker box, adds the player's UUID to a shared set that lifts the targeting
 * protection, and death removes it again. All progress flags and sets live in memory, so they
 * start over on each server start.
 */
package com.example.difficultymod;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(DifficultyMod.MOD_ID)
public class DifficultyMod {
    public static final String MOD_ID = "difficultymod";
    private static final Logger LOGGER = LogManager.getLogger();
    
    // Variables de suivi
    private final Set<UUID> playersWhoAttacked = new HashSet<>();
    /**
     * Updated together with playersWhoAttacked: both get the UUID on the same trigger and both
     * lose it in onPlayerDeath, so after a death the "visible" title is shown again on the next
     * trigger.
     */
    private final Set<UUID> playersWhoGotTargetMessage = new HashSet<>();
    
    // États de suivi des conditions
    private boolean hasSetPeaceful = false;
    /**
     * Only set once hasSetPeaceful is true, so if the first processed tick already has a world
     * time at or past oneDayTime, peaceful is skipped and the hard switch never happens in that
     * run.
     */
    private boolean hasSetHard = false;
    /**
     * These title flags are shared by the tick events of every level, so each title goes out once
     * per server run, triggered by whichever level first reaches its threshold.
     */
    private boolean untargetableMessageSent = false;
    private boolean oneDayMessageSent = false;
    
    public DifficultyMod() {
        // Enregistre la configuration
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.SERVER, ModConfig.SERVER_SPEC);
        
        MinecraftForge.EVENT_BUS.register(this);
        LOGGER.info("DifficultyMod initialized !");
    }
    
    /**
     * Réinitialise les données d'un joueur lors de sa mort
     */
    @SubscribeEvent
    public void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID uuid = player.m_142081_();
            
            // Réinitialise le statut "attaqué" et le message de ciblage
            playersWhoAttacked.remove(uuid);
            // Only the UUID is removed, so a player who dies before untargetableTime becomes
            // untargetable again until they attack or touch a container anew.
            playersWhoGotTargetMessage.remove(uuid);
            
            LOGGER.info("Reset data for player " + player.m_7755_().getString() + " (death)");
        }
    }
    
    /**
     * Gestion de la progression via les world ticks
     */
    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent event) {
        // On ne travaille que sur le serveur et uniquement à la fin du tick
        if (event.side.isClient() || event.phase != TickEvent.Phase.END)
            return;
        
        // On ne traite que les niveaux côté serveur
        if (event.world instanceof ServerLevel level) {
            
            // Each level fires its own tick event, so the time comes from the level being ticked,
            // while the flags compared below are shared across levels.
            long worldTime = level.m_46468_();
            // The thresholds are read on every tick, so the current config values are always used
            // rather than ones cached at startup.
            long oneDayTime = ModConfig.SERVER.oneDayTime.get();
            long untargetableTime = ModConfig.SERVER.untargetableTime.get();
            long immunityTime = ModConfig.SERVER.immunityTime.get();
            
            // === GESTION DIFFICULTÉ ===
            // Passe en peaceful au départ, puis en hard
            // après le temps défini
            if (worldTime < oneDayTime && !hasSetPeaceful) {
                // Runs at most once per server run because of hasSetPeaceful; with the default
                // oneDayTime of 20000, the first tick below world time 20000 sets peaceful.
                level.m_142572_().m_129827_(Difficulty.PEACEFUL, true);
                hasSetPeaceful = true;
                LOGGER.info("Difficult\u00c3\u00a9 du serveur d\u00c3\u00a9finie en Peaceful");
                
            }
            
            if (worldTime >= oneDayTime && hasSetPeaceful && !hasSetHard) {
                // With the defaults this fires once at world time 20000, the same tick in which
                // the gold "first night" title below is broadcast.
                level.m_142572_().m_129827_(Difficulty.HARD, true);
                hasSetHard = true;
                LOGGER.info("Difficult\u00c3\u00a9 du serveur d\u00c3\u00a9finie en Hard");
            }
            
            // === GESTION DES EFFETS ===
            for (ServerPlayer player : level.m_6907_()) {
                UUID playerUUID = player.m_142081_();
                boolean hasAttacked = playersWhoAttacked.contains(playerUUID);
                
                // Each effect lasts 60 ticks and is reapplied every tick while its condition
                // holds, so it never runs out inside the window and lapses within 60 ticks (3
                // seconds) after it; with the default immunityTime of 1200 this covers world times
                // 0 to 1199. The arguments false, false, true make it non-ambient, without
                // particles, with an icon.
                if (worldTime < immunityTime) { // Immunité aux dégâts
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 60, 3, false, false, true));
                }
                
                // Stops being renewed as soon as the UUID enters playersWhoAttacked, which with
                // the defaults can happen at any world time up to 15999.
                if (worldTime < untargetableTime && !hasAttacked) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 60, 0, false, false, true));
                }
            }
            
            // Sent to every player on the server, whether or not they were already targetable.
            if (worldTime >= untargetableTime && !untargetableMessageSent) {
                for (ServerPlayer player : level.m_142572_().m_6846_().m_11314_()) {
                    sendTitle(player, 
                        "Vous avez l'impression que le monde", 
                        "devient plus agressif \u00c3\u00a0 partir de maintenant.",
                        ChatFormatting.RED);
                }
                // The flag is set after the loop even when no player received the title, so the
                // message is consumed once the threshold is passed.
                untargetableMessageSent = true;
                LOGGER.info("Message 'monde agressif' envoy\u00c3\u00a9");
            }
            
            // With the defaults, untargetableTime 16000 and oneDayTime 20000, the two titles
            // arrive 4000 ticks apart; if both thresholds are already passed on the first tick,
            // both are sent in that tick, the gold one last.
            if (worldTime >= oneDayTime && !oneDayMessageSent) {
                for (ServerPlayer player : level.m_142572_().m_6846_().m_11314_()) {
                    sendTitle(player,
                        "Premi\u00c3\u00a8re nuit",
                        "La difficult\u00c3\u00a9 monte.",
                        ChatFormatting.GOLD);
                }
                oneDayMessageSent = true;
                LOGGER.info("Message 'Jour 2' envoy\u00c3\u00a9");
            }
        }
    }
    
    /**
     * Gestion des dégâts
     */
    @SubscribeEvent
    public void onPlayerAttacked(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Same comparison as the immunity effect in onWorldTick, so the cancel and the effect
            // cover the same world times.
            long worldTime = player.f_19853_.m_46468_();
            long immunityTime = ModConfig.SERVER.immunityTime.get();
            
            // Immunité aux dégâts
            if (worldTime < immunityTime) {
                // LivingAttackEvent is posted for any damage source, so during the window every
                // kind of damage to the player is blocked, not only hits from mobs.
                event.setCanceled(true);
                LOGGER.debug("Joueur prot\u00c3\u00a9g\u00c3\u00a9 par immunit\u00c3\u00a9 (temps: " + worldTime + ")");
            }
        }
    }
    
    /**
     * Gestion du premier dommage déclenchant le mode hostile
     */
    @SubscribeEvent
    public void onPlayerAttack(LivingAttackEvent event) {
        // Logique lors d'un joueur attaquant
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            // Only the event source's m_7639_() result is checked, so hitting any living entity
            // marks the player. The flag is read per attack, so turning it off later stops new
            // marks but leaves existing entries in place.
            boolean attackMakesTargetable = ModConfig.SERVER.attackMakesTargetable.get();
            
            if (attackMakesTargetable) {
                UUID playerUUID = player.m_142081_();
                
                // The contains check limits the title and the log line to the first mark; the set
                // alone would already ignore a duplicate UUID.
                if (!playersWhoAttacked.contains(playerUUID)) {
                    playersWhoAttacked.add(playerUUID);
                    
                    if (!playersWhoGotTargetMessage.contains(playerUUID)) {
                        sendTitle(player,
                            "Vous \u00c3\u00aates maintenant visible",
                            "Les cr\u00c3\u00a9atures peuvent vous d\u00c3\u00a9tecter.",
                            ChatFormatting.DARK_RED);
                        playersWhoGotTargetMessage.add(playerUUID);
                    }
                    
                    LOGGER.info("Joueur " + player.m_7755_().getString() + " a attaqu\u00c3\u00a9 - devient ciblable");
                }
            }
        }
    }
    
    /**
     * Gestion de l'ouverture des conteneurs
     */
    @SubscribeEvent
    public void onPlayerInteract(PlayerInteractEvent.RightClickBlock event) {
        // RightClickBlock is posted for the click itself and can arrive once per hand, so a single
        // click may run this twice; the contains check below keeps it to one title and one log
        // line.
        if (event.getPlayer() instanceof ServerPlayer player) {
            boolean chestMakesTargetable = ModConfig.SERVER.chestMakesTargetable.get();
            
            if (chestMakesTargetable) {
                // Ouverture de coffre
                BlockEntity blockEntity = event.getWorld().m_7702_(event.getPos());
                // Only these three block entity types count; a block without a block entity yields
                // null and fails every instanceof test.
                if (blockEntity instanceof ChestBlockEntity || 
                    blockEntity instanceof BarrelBlockEntity || 
                    blockEntity instanceof ShulkerBoxBlockEntity) {
                    
                    UUID playerUUID = player.m_142081_();
                    if (!playersWhoAttacked.contains(playerUUID)) {
                        playersWhoAttacked.add(playerUUID);
                        
                        if (!playersWhoGotTargetMessage.contains(playerUUID)) {
                            sendTitle(player,
                                "Vous \u00c3\u00aates maintenant visible",
                                "Les cr\u00c3\u00a9atures peuvent vous d\u00c3\u00a9tecter.",
                                ChatFormatting.DARK_RED);
                            playersWhoGotTargetMessage.add(playerUUID);
                        }
                        
                        LOGGER.info("Joueur " + player.m_7755_().getString() + " a ouvert un conteneur - devient ciblable");
                    }
                }
            }
        }
    }
    
    /**
     * Gestion de la destruction de conteneurs
     */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            boolean chestMakesTargetable = ModConfig.SERVER.chestMakesTargetable.get();
            
            if (chestMakesTargetable) {
                // BreakEvent is posted before the block is removed, so the block entity can still
                // be looked up at this position.
                BlockEntity blockEntity = event.getWorld().m_7702_(event.getPos());
                if (blockEntity instanceof ChestBlockEntity || 
                    blockEntity instanceof BarrelBlockEntity || 
                    blockEntity instanceof ShulkerBoxBlockEntity) {
                    
                    UUID playerUUID = player.m_142081_();
                    if (!playersWhoAttacked.contains(playerUUID)) {
                        playersWhoAttacked.add(playerUUID);
                        if (!playersWhoGotTargetMessage.contains(playerUUID)) {
                            sendTitle(player,
                                "Vous \u00c3\u00aates maintenant visible",
                                "Les cr\u00c3\u00a9atures peuvent vous d\u00c3\u00a9tecter.",
                                ChatFormatting.DARK_RED);
                            playersWhoGotTargetMessage.add(playerUUID);
                        }
                        
                        LOGGER.info("Joueur " + player.m_7755_().getString() + " a cass\u00c3\u00a9 un conteneur - devient ciblable");
                    }
                }
            }
        }
    }
    
    /**
     * Gestion de notre condition ciblage mobs
     */
    @SubscribeEvent
    public void onMobTargetChange(LivingChangeTargetEvent event) {
        // Only Mob instances are filtered; a target change made by any other living entity is left
        // untouched.
        if (event.getEntity() instanceof Mob mob) {
            // On vérifie si la cible est un joueur
            if (event.getNewTarget() instanceof ServerPlayer player) {
                long worldTime = player.f_19853_.m_46468_();
                long untargetableTime = ModConfig.SERVER.untargetableTime.get();
                UUID playerUUID = player.m_142081_();
                
                // On empêche le ciblage tant que le joueur est non-ciblable et n'a pas attaqué
                if (worldTime < untargetableTime && !playersWhoAttacked.contains(playerUUID)) {
                    event.setCanceled(true);
                    LOGGER.debug("Joueur non-ciblable par les mobs (temps: " + worldTime + ")");
                }
            }
        }
    }
    
    /**
     * Envoie un titre au joueur
     */
    private void sendTitle(ServerPlayer player, String title, String subtitle, ChatFormatting color) {
        // The whole send is wrapped so that a failure for one player is logged and does not abort
        // the player loops in onWorldTick.
        try {
            // Builds both components, then sends the timing, title and subtitle packets in that
            // order; timings of 10, 70 and 20 ticks keep the title up for 100 ticks, 5 seconds.
            TextComponent titleComponent = new TextComponent(title);
            titleComponent.m_130940_(color);
            
            TextComponent subtitleComponent = new TextComponent(subtitle);
            subtitleComponent.m_130940_(color);
            
            // Définit les durées (fadeIn, stay, fadeOut)
            player.f_8906_.m_141995_(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
            
            // Titre
            player.f_8906_.m_141995_(new ClientboundSetTitleTextPacket(titleComponent));
            
            // Sous-titre
            player.f_8906_.m_141995_(new ClientboundSetSubtitleTextPacket(subtitleComponent));
            
            LOGGER.info("Titre envoy\u00c3\u00a9 \u00c3\u00a0 " + player.m_7755_().getString() + ": " + title);
            
        } catch (Exception e) {
            LOGGER.error("Erreur lors de l'envoi du titre: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
}
