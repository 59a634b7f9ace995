/*
 * Spell gift read from chat content; processChat multiplies gift_value by num, and value_type
 * picks RP or SP.
 */
package com.lanterio.trovogration.connection;

public class TrovoSpell
{
    public int gift_value;
    public String value_type;
    public int num;
    public String gift;
}
