/*
 * Holds one configurable action: its command, cost, cooldown, minimum day, allowed dimensions and
 * command list, with negative and SP-only flags.
 */
package com.lanterio.trovogration.datastorage;

public class TrovoAction {
    public String command;
    public boolean isNegative;
    public int min_day;
    public String allowed_dimensions;
    public int cost;
    public boolean spOnly;
    public int cooldown;
    public int cooldown_passed;
    public String commands_list;

    /**
     * cooldown_passed is not a parameter and always starts at 0.
     */
    public TrovoAction(String command, boolean isNegative, int min_day, String allowed_dimensions, int cost, boolean spOnly, int cooldown, String commands_list) {
        this.command = command;
        this.isNegative = isNegative;
        this.min_day = min_day;
        this.allowed_dimensions = allowed_dimensions;
        this.cost = cost;
        this.spOnly = spOnly;
        this.cooldown = cooldown;
        this.commands_list = commands_list;
        this.cooldown_passed = 0;
    }
}
