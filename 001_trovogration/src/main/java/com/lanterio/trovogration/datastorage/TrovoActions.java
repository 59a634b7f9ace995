/*
 * Holds the configured chat-triggered actions, each with a cost, a cooldown, a minimum day and a
 * dimension filter, and derives the subset the local player can use right now. initFromConfig
 * parses config rows into list, sortByAmounts keeps list ordered by cost, and updateAvailableList
 * filters it into availableList. Command lookups and the display helpers read availableList.
 * setActionCooldown records a use: it starts that action's cooldown, adds its cost to the shared
 * heat and the bank, and starts a common cooldown once heat reaches the day's limit; tickCooldowns
 * counts both kinds of cooldown down. Add, edit and remove re-sort the list, rebuild availableList
 * and write the list back to the ACTIONS_LIST config value.
 */
package com.lanterio.trovogration.datastorage;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.Sounds;
import com.lanterio.trovogration.TrovoGration;
import com.lanterio.trovogration.connection.StaticData;
import com.lanterio.trovogration.connection.TrovoClient;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeConfigSpec;

public class TrovoActions {
    /**
     * Every configured action, re-sorted by ascending cost after each change made here.
     */
    public List<TrovoAction> list = new ArrayList<>();
    /**
     * Rebuilt only when updateAvailableList runs, so between runs it can still hold actions whose
     * state has changed.
     */
    public List<TrovoAction> availableList = new ArrayList<>();
    /**
     * Number of tickCooldowns calls left in the shared cooldown. While it is above zero, negative
     * actions are filtered out, and so are positive ones unless POSITIVE_COMMANDS_ALWAYS_ACTIVE is
     * set.
     */
    public int commonCooldown = 0;
    /**
     * Sum of the costs of actions used since the last common cooldown ended; compared against
     * getHeatLimit.
     */
    public int accumulatedHeat = 0;
    /**
     * Only ever increased in this class, by each used action's cost scaled by HOMICIDE_REWARD.
     */
    public int bank = 0;

    public TrovoActions() {}

    /**
     * Searches only availableList and ignores case, so a command that is filtered out or cooling
     * down yields null.
     */
    public TrovoAction getSuitableCommand(String command) {
        for(TrovoAction action : availableList) {
            if(action.command.equalsIgnoreCase(command))
                return action;
        }
        return null;
    }

    public int getCommandIndexByName(String command) {
        for(int idx=0;idx<list.size();idx++) {
            TrovoAction action = list.get(idx);
            if(action.command.equalsIgnoreCase(command))
                return idx;
        }
        return -1;
    }

    public TrovoAction getCommandByName(String command) {
        for(TrovoAction action : list) {
            if(action.command.equalsIgnoreCase(command))
                return action;
        }
        return null;
    }

    /**
     * Cooldown, heat and bank change before the player check, so they update even with no player.
     * The common cooldown check only runs when a player exists.
     */
    public void setActionCooldown(String command) {
        for(int i=0;i<list.size();i++) {
            TrovoAction action = list.get(i);
            if(action.command.equalsIgnoreCase(command)) {
                action.cooldown_passed = action.cooldown;
                accumulatedHeat += action.cost;
                // For example, a cost of 50 with HOMICIDE_REWARD 0.5 adds 25; the cast drops any
                // fraction.
                bank += (int)(action.cost * Config.HOMICIDE_REWARD.get());
                LocalPlayer player = StaticData.player;
                if(player == null) return;
                Level level = player.m_9236_();
                // 24000 ticks per in-game day
                long day = level.m_46468_() / 24000;
                // Because the test is >=, landing exactly on the limit already starts the common
                // cooldown.
                if(accumulatedHeat >= getHeatLimit(day)) {
                    commonCooldown = Config.COOLDOWN_ON_LIMIT.get();
                    Sounds.PlaySoundOnClient("cooldown_start");
                    TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.cooldownstart"));
                }
                list.set(i, action);
                break;
            }
        }
    }

    public void sortByAmounts() {
        // List.sort is stable, so actions of equal cost keep their relative order.
        list.sort(Comparator.comparingInt(o -> o.cost));
    }

    /**
     * Rebuilds list from config rows of eight strings in this order: command, negative flag,
     * minimum day, dimensions, cost, SP-only flag, cooldown and the command list. An invalid row
     * is logged and skipped instead of stopping the load. availableList is not refreshed here.
     */
    public void initFromConfig(ForgeConfigSpec.ConfigValue<List<? extends List<String>>> configList) {
        list.clear();
        for(List<String> action : configList.get()) {
            boolean isOk = true;
            String command = action.get(0);
            // parseBoolean turns any text other than "true" into false, so only the check below
            // rejects other values.
            boolean isNegative = Boolean.parseBoolean(action.get(1));
            if(!(action.get(1).equalsIgnoreCase("true") || action.get(1).equalsIgnoreCase("false"))) {
                TrovoGration.LOGGER.error("Configuration error. " + action.get(1) + " is not a boolean! Should be \"true\" or \"false\" (Case-Sensitive!).");
                isOk = false;
            }
            String dimensions = action.get(3);
            int minimumDay = 0, cost = 0, cooldown = 0;
            try {
                // The config counts days from 1, while min_day counts from 0 like the day computed
                // from the level. For example, "3" is stored as 2, and "0" or a negative number is
                // clamped to 0.
                minimumDay = Integer.parseInt(action.get(2)) - 1;
                if(minimumDay < 0) minimumDay = 0;
            } catch (NumberFormatException nfe) {TrovoGration.LOGGER.error("Configuration error. " + action.get(2) + " is not a number! Should be integer."); isOk = false;}
            try {
                cost = Integer.parseInt(action.get(4));
            } catch (NumberFormatException nfe) {TrovoGration.LOGGER.error("Configuration error. " + action.get(4) + " is not a number! Should be integer."); isOk = false;}
            boolean spOnly = Boolean.parseBoolean(action.get(5));
            if(!(action.get(5).equalsIgnoreCase("true") || action.get(5).equalsIgnoreCase("false"))) {
                TrovoGration.LOGGER.error("Configuration error. " + action.get(5) + " is not a boolean! Should be \"true\" or \"false\" (Case-Sensitive!).");
                isOk = false;
            }
            try {
                cooldown = Integer.parseInt(action.get(6));
            } catch (NumberFormatException nfe) {TrovoGration.LOGGER.error("Configuration error. " + action.get(6) + " is not a number! Should be integer."); isOk = false;}

            String command_list = action.get(7);

            if(isOk)
                list.add(new TrovoAction(command, isNegative, minimumDay, dimensions, cost, spOnly, cooldown, command_list));
            else TrovoGration.LOGGER.error("Skipping action setting for: \"" + action.get(0) + "\", \"" + action.get(1) + "\", \"" + action.get(2) + "\", \"" + action.get(3) +
                    "\", \"" + action.get(4) + "\", \"" + action.get(5) + "\", \"" + action.get(6) + "\", \"" + action.get(7) + "\"");
        }
        sortByAmounts();
    }

    /**
     * Writes the rows in the same eight-field order initFromConfig reads and adds 1 back to
     * min_day. A configured minimum day below 1 therefore comes back as 1.
     */
    public void passToConfig(ForgeConfigSpec.ConfigValue<List<? extends List<String>>> configList) {
        List<List<String>> allActions = new ArrayList<>();
        for(TrovoAction action : list) {
            List<String> singleAction = new ArrayList<>();
            singleAction.add(action.command);
            singleAction.add(Boolean.toString(action.isNegative).toLowerCase());
            singleAction.add(Integer.toString(action.min_day + 1));
            singleAction.add(action.allowed_dimensions);
            singleAction.add(Integer.toString(action.cost));
            singleAction.add(Boolean.toString(action.spOnly));
            singleAction.add(Integer.toString(action.cooldown));
            singleAction.add(action.commands_list);
            allActions.add(singleAction);
        }
        configList.set(allActions);
    }

    /**
     * Fails when a command with the same name exists, ignoring case. min_day is stored as given,
     * without the one-based shift initFromConfig applies, and passToConfig writes it back plus
     * one.
     */
    public boolean addNewActionCommand(String command, boolean negative, int min_day, String dimList, int price, boolean spOnly, int cooldown, String commands) {
        if(getCommandByName(command) != null) return false;
        list.add(new TrovoAction(command, negative, min_day, dimList, price, spOnly, cooldown, commands));
        sortByAmounts();
        updateAvailableList();
        passToConfig(Config.ACTIONS_LIST);
        return true;
    }

    /**
     * The new name may equal the old one, case aside, because the match found is the original
     * action itself. A clash with any other action fails and changes nothing.
     */
    public boolean editActionCommand(String command, String new_command, boolean negative, int min_day, String dimList, int price, boolean spOnly, int cooldown, String commands) {
        int originalIdx = getCommandIndexByName(command);
        if(originalIdx == -1) return false;
        TrovoAction original = getAction(originalIdx);
        if(original == null) return false;
        TrovoAction existing = getCommandByName(new_command);
        if(existing != null && existing != original) return false;
        original.command = new_command;
        original.isNegative = negative;
        original.min_day = min_day;
        original.allowed_dimensions = dimList;
        original.cost=price;
        original.spOnly = spOnly;
        original.cooldown = cooldown;
        original.commands_list = commands;
        // This puts back the same object, so the list is unchanged; the sort that follows may move
        // the action to a new index by its new cost.
        list.set(originalIdx, original);

        sortByAmounts();
        updateAvailableList();
        passToConfig(Config.ACTIONS_LIST);
        return true;
    }

    public boolean removeActionCommand(String command) {
        int originalIdx = getCommandIndexByName(command);
        if(originalIdx == -1) return false;
        list.remove(originalIdx);
        sortByAmounts();
        updateAvailableList();
        passToConfig(Config.ACTIONS_LIST);
        return true;
    }

    public List<String> getAllActionCommands() {
        List<String> toRet = new ArrayList<>();
        for(TrovoAction action : list) {
            toRet.add(action.command);
        }
        return toRet;
    }

    public int getAvailableCount() {
        return availableList.size();
    }

    /**
     * Rebuilds availableList from the player's current state, and leaves it empty when there is no
     * player. An action is kept only if it passes the dimension filter, its min_day has been
     * reached, its own cooldown is over, and neither the common cooldown nor the safe zone
     * excludes it.
     */
    public void updateAvailableList() {
        availableList.clear();
        LocalPlayer player = StaticData.player;
        if(player == null) return;
        Level level = player.m_9236_();
        // Zero-based day index that matches min_day: values 0 to 23999 give day 0.
        long day = level.m_46468_() / 24000;

        for(TrovoAction action : list) {
            // Whenever player.m_7500_() is true and ENABLE_INTEGRATION_DURING_CREATIVE is off,
            // every action is skipped.
            if(player.m_7500_() && !Config.ENABLE_INTEGRATION_DURING_CREATIVE.get()) continue;
            boolean dimensionAllowed = true;
            if(!action.allowed_dimensions.isEmpty()) {
                // a leading '-' turns the dimension list into a blacklist
                boolean whitelist = true;
                String allowedList = action.allowed_dimensions.toLowerCase();
                if(allowedList.charAt(0) == '-') {
                    whitelist = false;
                    allowedList = allowedList.substring(1);
                }
                if(whitelist) {
                    // This is a substring test on the lowercased list. A whitelist keeps the
                    // action only where the current dimension's id text appears in it; after the
                    // leading '-' is stripped, the same text excludes the action instead.
                    if(!allowedList.contains(level.m_46472_().m_135782_().toString().toLowerCase()))
                        dimensionAllowed = false;
                } else {
                    if(allowedList.contains(level.m_46472_().m_135782_().toString().toLowerCase()))
                        dimensionAllowed = false;
                }
            }

            if(!dimensionAllowed || (action.min_day > day) || (action.cooldown_passed > 0)) continue;
            // During the common cooldown, negative actions are always excluded; positive ones are
            // excluded too unless POSITIVE_COMMANDS_ALWAYS_ACTIVE is on.
            if((commonCooldown > 0) && ((action.isNegative) || (!Config.POSITIVE_COMMANDS_ALWAYS_ACTIVE.get())))
                continue;
            // Inside a set safe zone, the same rule as for the common cooldown applies.
            if(Config.SAFE_POINT.isSafeSet && Config.SAFE_POINT.isWithinSafeZone) {
                if((action.isNegative) || (!Config.POSITIVE_COMMANDS_ALWAYS_ACTIVE.get())) continue;
            }
            availableList.add(action);
        }
    }

    /**
     * Each call lowers every running per-action cooldown and the common cooldown by one. When the
     * common cooldown reaches zero, heat resets, availableList is rebuilt and chat is notified. A
     * per-action cooldown ending does not rebuild availableList here.
     */
    public void tickCooldowns() {
        for(int idx =0; idx<list.size(); idx++) {
            TrovoAction action = list.get(idx);
            if(action.cooldown_passed > 0) {
                action.cooldown_passed--;
                list.set(idx, action);
            }
        }
        if(commonCooldown > 0) {
            commonCooldown--;
            if(commonCooldown == 0) {
                accumulatedHeat = 0;
                updateAvailableList();
                Sounds.PlaySoundOnClient("cooldown_end");
                TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.cooldownpassed"));
            }
        }
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing.
     */
    public TrovoAction getAction(int index) {
        if(index < list.size() && index >=0)  {
            return list.get(index);
        } else return null;
    }

    /**
     * The limit grows with the one-based day and is capped at LIMIT_MAX_DAY days. For example,
     * with SPENDING_LIMIT_PER_DAY 100 and LIMIT_MAX_DAY 5, day index 0 gives 100, index 2 gives
     * 300, and index 4 onward gives 500.
     */
    public int getHeatLimit(long day) {
        day += 1;
        if(day <= Config.LIMIT_MAX_DAY.get())
            return Config.SPENDING_LIMIT_PER_DAY.get() * (int)day;
        else return Config.SPENDING_LIMIT_PER_DAY.get() * Config.LIMIT_MAX_DAY.get();
    }

    /**
     * With no player this returns a fixed label. Otherwise it shows heat against the day's limit
     * when ready, or the remaining common cooldown.
     */
    public MutableComponent getTimeAndCooldown() {
        LocalPlayer player = StaticData.player;
        if(player == null) return Component.m_237113_("Trovogration");
        Level level = player.m_9236_();
        long day = level.m_46468_() / 24000;
        if(commonCooldown == 0) {
            return  Component.m_237110_("status.ready", accumulatedHeat, getHeatLimit(day));
        } else {
            return  Component.m_237110_("status.cooldown", commonCooldown);
        }
    }

    /**
     * Checks only the upper bound. The command is trimmed and lowercased, and non-negative
     * commands get a formatting-code prefix.
     */
    public MutableComponent getAvailableIndexCommand(int idx) {
        if(idx >= getAvailableCount()) return Component.m_237113_("Out of Range");
        TrovoAction action = availableList.get(idx);
        String replacer = action.command.trim().toLowerCase();
        if(!action.isNegative) replacer = "§a" + replacer;
        return Component.m_237110_("actions.command", replacer);
    }

    public MutableComponent getAvailableIndexPrice(int idx) {
        if(idx >= getAvailableCount()) return Component.m_237113_("Out of Range");
        TrovoAction action = availableList.get(idx);
        String replacer = Integer.toString(action.cost);
        // SP-only prices get a formatting code and an SP suffix, and the rest an RP suffix; a cost
        // of 50 that is not SP-only gives "50RP".
        if(action.spOnly)
            replacer = "§d" + replacer + "§fSP";
        else
            replacer = replacer + "RP";
        return Component.m_237110_("actions.price", replacer);
    }
}
