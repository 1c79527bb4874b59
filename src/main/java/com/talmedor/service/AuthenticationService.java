/*
 * Tracks each online player's PIN login state in memory and drives it from join to authenticated,
 * locked out or timed out. On join, an async task reads the session and PIN hash, then a sync
 * callback either authenticates at once or opens a PinScreen and starts a kick timeout. Screen
 * input comes back through submitPin, or through submitPinCreation and then confirmPinCreation.
 * Each of these checks the state from the previous step and ends in authenticatePlayer or a
 * failure path. Three concurrent maps hold shared state: live PlayerData, lockout expiries, and
 * failure counts that survive a quit.
 */
package com.talmedor.service;

import com.talmedor.TalmeDorPlugin;
import com.talmedor.auth.AuthState;
import com.talmedor.config.ConfigurationService;
import com.talmedor.event.PlayerAuthenticationSuccessEvent;
import com.talmedor.gui.InventoryScreen;
import com.talmedor.gui.PinScreen;
import com.talmedor.model.PlayerData;
import com.talmedor.model.Session;
import com.talmedor.repository.PlayerRepository;
import com.talmedor.repository.SessionRepository;
import com.talmedor.scheduler.SchedulerService;
import com.talmedor.security.SecurityService;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.title.Title;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class AuthenticationService {

    private final Plugin plugin;
    private final PlayerRepository playerRepository;
    private final SessionRepository sessionRepository;
    private final SecurityService securityService;
    private final ConfigurationService configService;
    private final SchedulerService scheduler;

    /**
     * An entry exists from join until handlePlayerQuit. RestrictionService treats a missing entry
     * as restricted.
     */
    private final Map<UUID, PlayerData> activePlayers = new ConcurrentHashMap<>();
    private final Map<UUID, Long> lockouts = new ConcurrentHashMap<>(); // Player UUID -> lockout expiry (epoch millis)
    private final Map<UUID, Integer> failedAttempts = new ConcurrentHashMap<>(); // Player UUID -> failed attempts kept across rejoins

    public AuthenticationService(
            Plugin plugin,
            PlayerRepository playerRepository,
            SessionRepository sessionRepository,
            SecurityService securityService,
            ConfigurationService configService,
            SchedulerService scheduler
    ) {
        this.plugin = plugin;
        this.playerRepository = playerRepository;
        this.sessionRepository = sessionRepository;
        this.securityService = securityService;
        this.configService = configService;
        this.scheduler = scheduler;
    }

    public void handlePlayerJoin(Player player) {
        UUID uuid = player.getUniqueId();
        String ip = player.getAddress().getAddress().getHostAddress();
        
        // Clear stale data if the player is still tracked
        if (activePlayers.containsKey(uuid)) {
            // Running the quit path first cancels the old timeout task and saves the old failure
            // count before the new PlayerData replaces the entry.
            handlePlayerQuit(player); // Safety fallback
        }

        PlayerData data = new PlayerData(uuid, player.getName(), ip, System.currentTimeMillis());
        data.setAuthState(AuthState.UNKNOWN);
        // Restores the count saved at quit. For example, with two earlier failures and a max of 3,
        // one more wrong PIN after rejoining locks the player out.
        data.setFailedAttempts(failedAttempts.getOrDefault(uuid, 0));
        activePlayers.put(uuid, data);

        // Check for active lockout
        if (isLockedOut(uuid)) {
            // The state is set before the scheduled kick. handlePlayerQuit therefore sees
            // LOCKED_OUT and saves 0 attempts for the next join.
            data.setAuthState(AuthState.LOCKED_OUT);
            scheduler.runSync(() -> player.kick(configService.getMessage("kick-locked")));
            return;
        }

        // Asynchronously query DB for session state
        scheduler.runAsync(() -> {
            try {
                // join() blocks only this async worker. Any failure from either repository future
                // lands in the catch below and kicks with kick-error.
                Session session = sessionRepository.getSession(uuid, ip).join().orElse(null);
                boolean remembered = false;

                if (session != null) {
                    // An expired session is invalidated and never counts as remembered. An
                    // unexpired session without the remember flag also falls through to PIN entry.
                    if (session.isExpired()) {
                        sessionRepository.invalidateSession(uuid);
                    } else if (session.isRemembered()) {
                        remembered = true;
                    }
                }

                String hash = playerRepository.getPinHash(uuid).join();
                boolean hasPin = hash != null && !hash.isEmpty();

                boolean finalRemembered = remembered;
                scheduler.runSync(() -> {
                    // The player may have left during the lookups. Returning here means no timeout
                    // task or screen is created for a player who has already quit.
                    if (!player.isOnline()) {
                        return;
                    }

                    // Both conditions are required. A remembered session with no stored PIN still
                    // goes through PIN creation.
                    if (finalRemembered && hasPin) {
                        // Automatically authenticate player
                        authenticatePlayer(player, true, false);
                    } else {
                        // Start authentication process
                        startAuthenticationTimeout(player, data);
                        
                        if (!hasPin) {
                            data.setAuthState(AuthState.CREATING_PIN);
                        } else {
                            data.setAuthState(AuthState.WAITING_FOR_PIN);
                        }

                        // Open the main PIN screen
                        TalmeDorPlugin talmedorPlugin = (TalmeDorPlugin) plugin;
                        PinScreen screen = new PinScreen(player, this, configService, scheduler, talmedorPlugin.getThemeService().getActiveTheme());
                        // Registration lets submitPinCreation, confirmPinCreation,
                        // handleFailedAttempt and authenticatePlayer find this screen later
                        // through getScreen.
                        talmedorPlugin.getInventoryListener().registerScreen(uuid, screen);
                        
                        // Delay screen opening by 2 ticks
                        scheduler.runSyncDelayed(() -> screen.open(player), 2L);
                    }
                });

            } catch (Exception e) {
                ((TalmeDorPlugin) plugin).getLoggerService().error("Error loading player data on join for " + uuid, e);
                // The kick is sent from a sync task because this catch runs on the async worker.
                scheduler.runSync(() -> {
                    if (player.isOnline()) {
                        player.kick(configService.getMessage("kick-error"));
                    }
                });
            }
        });
    }

    /**
     * Lockouts are left untouched, so a lockout still applies when the player rejoins before it
     * expires.
     */
    public void handlePlayerQuit(Player player) {
        UUID uuid = player.getUniqueId();
        PlayerData data = activePlayers.remove(uuid);
        if (data != null) {
            if (data.getTimeoutTask() != null) {
                data.getTimeoutTask().cancel();
            }
            // Drops any digits the player had partly entered, for both the PIN and its
            // confirmation.
            data.clearPinInput();
            data.clearConfirmPinInput();
            // Kept for the next join, so rejoining does not reset the count; a lockout starts it over.
            failedAttempts.put(uuid, data.getAuthState() == AuthState.LOCKED_OUT ? 0 : data.getFailedAttempts());
        }
    }

    public void submitPin(Player player, String rawPin) {
        UUID uuid = player.getUniqueId();
        PlayerData data = activePlayers.get(uuid);
        if (data == null || data.getAuthState() == AuthState.AUTHENTICATED) {
            return;
        }

        // VERIFYING_PIN still counts as restricted, so the player stays frozen while the hash is
        // checked off the main thread.
        data.setAuthState(AuthState.VERIFYING_PIN);

        scheduler.runAsync(() -> {
            try {
                String hash = playerRepository.getPinHash(uuid).join();
                // verifyPin returns false for a missing hash, so this case counts as a failed
                // attempt.
                boolean valid = securityService.verifyPin(rawPin, hash);

                scheduler.runSync(() -> {
                    if (!player.isOnline()) return;

                    if (valid) {
                        authenticatePlayer(player, false, false);
                    } else {
                        handleFailedAttempt(player, data);
                    }
                });
            } catch (Exception e) {
                ((TalmeDorPlugin) plugin).getLoggerService().error("Database error during PIN verification for " + uuid, e);
                scheduler.runSync(() -> {
                    if (player.isOnline()) {
                        player.kick(configService.getMessage("kick-error"));
                    }
                });
            }
        });
    }

    /**
     * The first entry is neither stored nor hashed here. confirmPinCreation receives it again as
     * originalRaw.
     */
    public void submitPinCreation(Player player, String rawPin) {
        UUID uuid = player.getUniqueId();
        PlayerData data = activePlayers.get(uuid);
        if (data == null || data.getAuthState() != AuthState.CREATING_PIN) {
            return;
        }

        // Clears the confirmation buffer so digits from an earlier confirm round do not carry into
        // this one.
        data.clearConfirmPinInput();
        data.setAuthState(AuthState.CONFIRMING_PIN);

        // Unlock inventory for confirm pin step
        InventoryScreen screen = ((TalmeDorPlugin) plugin).getInventoryListener().getScreen(uuid);
        if (screen instanceof PinScreen pinScreen) {
            pinScreen.unlockForConfirmation();
        }
    }

    public void confirmPinCreation(Player player, String confirmPin, String originalRaw) {
        UUID uuid = player.getUniqueId();
        PlayerData data = activePlayers.get(uuid);
        if (data == null || data.getAuthState() != AuthState.CONFIRMING_PIN) {
            return;
        }

        // A mismatch sends the player back to CREATING_PIN without counting a failed attempt or
        // touching the lockout.
        if (!confirmPin.equals(originalRaw)) {
            // Mismatch, go back to CREATING_PIN
            data.setAuthState(AuthState.CREATING_PIN);
            InventoryScreen screen = ((TalmeDorPlugin) plugin).getInventoryListener().getScreen(uuid);
            if (screen instanceof PinScreen pinScreen) {
                pinScreen.playFailureAnimation();
            } else {
                // With no PinScreen registered, the buffered inputs are cleared here directly.
                data.clearPinInput();
                data.clearConfirmPinInput();
            }
            return;
        }

        // PIN matches! Save and authenticate
        scheduler.runAsync(() -> {
            String newHash = securityService.hashPin(confirmPin);
            playerRepository.savePinHash(uuid, newHash).join();

            scheduler.runSync(() -> {
                if (player.isOnline()) {
                    // isNewRegistration true selects the WELCOME title instead of CORRECT.
                    authenticatePlayer(player, false, true);
                }
            });
        });
    }

    /**
     * Every caller shown reaches this from a sync task. It updates state and the timeout first,
     * saves the session asynchronously, then runs the GUI, event, message and title steps on the
     * calling thread.
     */
    private void authenticatePlayer(Player player, boolean wasRemembered, boolean isNewRegistration) {
        UUID uuid = player.getUniqueId();
        PlayerData data = activePlayers.get(uuid);
        if (data == null) return;

        data.setAuthState(AuthState.AUTHENTICATED);
        if (data.getTimeoutTask() != null) {
            data.getTimeoutTask().cancel();
            // Nulling the task keeps handlePlayerQuit from cancelling it a second time.
            data.setTimeoutTask(null);
        }
        // Resets the live count. handlePlayerQuit then saves this 0 into the failure map.
        data.resetFailedAttempts();
        data.setLastAuthentication(System.currentTimeMillis());

        // Save session async
        scheduler.runAsync(() -> {
            // With 24 configured hours, expiration is now + 24 × 3,600,000 = now + 86,400,000 ms.
            // With 0 or fewer hours, it is 0L.
            long expiration = configService.getExpirationHours() > 0 
                    ? System.currentTimeMillis() + (configService.getExpirationHours() * 3600000L)
                    : 0L;
            
            // The remember flag is read from config at this moment. A later join
            // auto-authenticates only if it was enabled when this session was saved.
            Session session = new Session(
                    uuid,
                    data.getIpAddress(),
                    System.currentTimeMillis(),
                    System.currentTimeMillis(),
                    expiration,
                    "1",
                    configService.isRememberSession(),
                    "PIN"
            );
            // The returned future is not joined, so nothing waits on or reports the result of the
            // write.
            sessionRepository.saveSession(session);
        });

        // Perform GUI effects & unregister Inventory
        InventoryScreen screen = ((TalmeDorPlugin) plugin).getInventoryListener().getScreen(uuid);
        // The screen is unregistered only when it is a PinScreen, after its success animation has
        // been started.
        if (screen instanceof PinScreen pinScreen) {
            pinScreen.playSuccessAnimation();
            ((TalmeDorPlugin) plugin).getInventoryListener().unregisterScreen(uuid);
        }

        // Trigger event
        plugin.getServer().getPluginManager().callEvent(new PlayerAuthenticationSuccessEvent(player, wasRemembered));

        // Send feedback
        player.sendMessage(configService.getMessage("pin-correct"));

        // Remembered logins get only the event and chat message, not the title.
        if (!wasRemembered) {
            // Show success title
            Component titleText;
            if (isNewRegistration) {
                titleText = MiniMessage.miniMessage().deserialize("<green><bold>WELCOME");
            } else {
                titleText = MiniMessage.miniMessage().deserialize("<green><bold>CORRECT");
            }
            Component subtitleText = MiniMessage.miniMessage().deserialize("<green>You may now play! Enjoy!");
            
            // The title fades in over 0.5 s, stays for 3 s and fades out over 0.5 s.
            Title.Times times = Title.Times.times(
                    Duration.ofMillis(500),
                    Duration.ofMillis(3000),
                    Duration.ofMillis(500)
            );

            Title title = Title.title(titleText, subtitleText, times);
            player.showTitle(title);
        }
    }

    /**
     * With max 3, failures 1 and 2 return the player to WAITING_FOR_PIN with a failure animation.
     * Failure 3 sets LOCKED_OUT, records an expiry of now + 300,000 ms and kicks the player.
     */
    private void handleFailedAttempt(Player player, PlayerData data) {
        data.incrementFailedAttempts();
        int max = configService.getMaxAttempts();

        if (data.getFailedAttempts() >= max) {
            // The LOCKED_OUT state makes handlePlayerQuit save 0 attempts. After the lockout, the
            // player starts with a fresh count.
            data.setAuthState(AuthState.LOCKED_OUT);
            lockouts.put(player.getUniqueId(), System.currentTimeMillis() + (5 * 60 * 1000L)); // 5 minutes lockout
            player.kick(configService.getMessage("kick-attempts"));
        } else {
            data.setAuthState(AuthState.WAITING_FOR_PIN);
            InventoryScreen screen = ((TalmeDorPlugin) plugin).getInventoryListener().getScreen(player.getUniqueId());
            if (screen instanceof PinScreen pinScreen) {
                pinScreen.playFailureAnimation();
            } else {
                data.clearPinInput();
            }
        }
    }

    /**
     * The configured seconds become ticks at 20 per tick-second; for example, 60 s gives a delay
     * of 1200 ticks. A value of 0 or less disables the timeout.
     */
    private void startAuthenticationTimeout(Player player, PlayerData data) {
        int timeoutSecs = configService.getAuthTimeout();
        if (timeoutSecs <= 0) {
            return;
        }

        data.setTimeoutTask(scheduler.runSyncDelayed(() -> {
            // The state is checked again when the task fires, so a player who is authenticated by
            // then is not kicked even if the task was not cancelled.
            if (data.getAuthState() != AuthState.AUTHENTICATED && player.isOnline()) {
                data.setAuthState(AuthState.TIMED_OUT);
                player.kick(configService.getMessage("kick-timeout"));
            }
        }, timeoutSecs * 20L));
    }

    /**
     * Returns false for an untracked player and for every state other than AUTHENTICATED.
     */
    public boolean isAuthenticated(UUID uuid) {
        PlayerData data = activePlayers.get(uuid);
        return data != null && data.getAuthState() == AuthState.AUTHENTICATED;
    }

    /**
     * Expiry is checked only when this method is called, and expired entries are removed on that
     * call. Because the comparison is strict, a player is still locked out at exactly the unlock
     * time.
     */
    public boolean isLockedOut(UUID uuid) {
        Long unlockTime = lockouts.get(uuid);
        if (unlockTime != null) {
            if (System.currentTimeMillis() > unlockTime) {
                lockouts.remove(uuid);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null for a player who has not joined yet or has already quit.
     */
    public PlayerData getPlayerData(UUID uuid) {
        return activePlayers.get(uuid);
    }
}
