/*
 * Tracks a player-set safe zone. SetSafeZone records the position and dimension and starts a
 * countdown. Each TickMe call refreshes isWithinSafeZone and lowers the countdown while the player
 * stays inside the sphere that WithinRadius tests. Leaving during the countdown cancels the zone,
 * and reaching zero sets isSafeSet.
 */
package com.lanterio.trovogration.datastorage;

import com.lanterio.trovogration.Config;

import net.minecraft.client.player.LocalPlayer;

public class SafePoint
{
    public double XCoord;
    public double YCoord;
    public double ZCoord;
    public int    cooldown;
    public boolean isSafeSet = false;
    public boolean isWithinSafeZone = false;
    public boolean isCounting = false;
    public String dimension = "";

    public void SetSafeZone(LocalPlayer player)
    {
        XCoord = player.m_20185_();
        YCoord = player.m_20186_();
        ZCoord = player.m_20189_();
        cooldown = Config.COOLDOWN_ON_SETSAFE.get();
        isCounting = true;
        // Clears isSafeSet, so a new zone only becomes active once TickMe runs its cooldown down
        // to zero.
        isSafeSet = false;
        dimension = player.m_9236_().m_46472_().m_135782_().toString();
    }

    public boolean WithinRadius(LocalPlayer player)
    {
        // With no zone pending or active, the stored coordinates are ignored.
        if(!this.isCounting && !this.isSafeSet)
            return false;

        if(!dimension.equalsIgnoreCase(player.m_9236_().m_46472_().m_135782_().toString()))
            return false;

        double playerX = player.m_20185_();
        double playerY = player.m_20186_();
        double playerZ = player.m_20189_();
        int radius = Config.SAFE_RADIUS.get();    //radius in blocks
        // Squared distance, compared with the squared radius so no square root is needed. For
        // example, offsets 3, 4 and 0 give 25, which is inside radius 5.
        double distance_from_center = Math.pow(playerX-this.XCoord,2) + Math.pow(playerY-this.YCoord,2) + Math.pow(playerZ-this.ZCoord,2);

        if(distance_from_center <= (radius*radius))
            return true;
        else return false;
    }

    public void TickMe(LocalPlayer player)
    {
        this.isWithinSafeZone = this.WithinRadius(player);
        // Once cooldown reaches 0, ticking changes only isWithinSafeZone.
        if(cooldown > 0 && this.isCounting)
        {
            // Leaving mid-count cancels the zone, and SetSafeZone must be called again to restart
            // it.
            if(!this.isWithinSafeZone) {
                this.isCounting = false;
                this.isSafeSet = false;
            } else {
                cooldown--;
                if(cooldown == 0)
                {
                    this.isSafeSet = true;
                    this.isCounting = false;
                }
            }
        }
    }

}
