/*
 * Describes one gift: its name, count, value and value type.
 */
package com.lanterio.trovogration.connection.trovo;

public class TrovoSpell {
    public String gift;
    public int num;
    public int gift_value;
    public String value_type;
}
