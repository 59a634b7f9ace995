/*
 * Tracks a safe zone centered where SetSafeZone reads the player. TickMe must then run every tick:
 * it counts down Config.COOLDOWN_ON_SETSAFE while the player stays within Config.SAFE_RADIUS in
 * the same dimension, and marks the zone set when the count reaches zero. Leaving during the
 * countdown cancels it until SetSafeZone is called again.
 */
package com.lanterio.trovogration.datastorage;

import com.lanterio.trovogration.Config;

import net.minecraft.client.player.LocalPlayer;

public class SafePoint {
    public double XCoord;
    public double YCoord;
    public double ZCoord;
    public boolean isSafeSet = false;
    public boolean isWithinSafeZone = false;
    public int cooldown;
    public boolean isCounting = false;
    public String dimension = "";

    public void SetSafeZone(LocalPlayer player){
        XCoord = player.m_20185_();
        YCoord = player.m_20186_();
        ZCoord = player.m_20189_();
        cooldown = Config.COOLDOWN_ON_SETSAFE.get();
        isCounting = true;
        isSafeSet = false;
        dimension = player.f_19853_.m_46472_().m_135782_().toString();
    }

    public boolean WithinRadius(LocalPlayer player)
    {
        // Neither counting nor set means there is no zone, so the player is never inside one.
        if(!isCounting && !isSafeSet) return false;
        if(!dimension.equalsIgnoreCase(player.f_19853_.m_46472_().m_135782_().toString())) return false;
        double playerX = player.m_20185_();
        double playerY = player.m_20186_();
        double playerZ = player.m_20189_();
        int radius = Config.SAFE_RADIUS.get();
        // Squared distance is compared with the squared radius, which avoids a square root; for
        // radius 5 and offsets 3, 4 and 0, the result is 9 + 16 = 25 <= 25, so the player is
        // inside.
        double distance_from_center = Math.pow(playerX - XCoord, 2) + Math.pow(playerY - YCoord, 2) + Math.pow(playerZ - ZCoord, 2);

        if(distance_from_center <= radius * radius)
            return true;
        else
            return false;
    }

    public void TickMe(LocalPlayer player){
        isWithinSafeZone = WithinRadius(player);

        // Example: cooldown 3 needs three ticks inside the zone, 3 to 2 to 1 to 0, and the third
        // tick sets isSafeSet. One tick outside clears both flags and leaves the remaining count
        // unused.
        if(cooldown > 0 && isCounting){
            if(!isWithinSafeZone){
                isCounting = false;
                isSafeSet = false;
            }
            else{
                cooldown--;
                if(cooldown == 0)
                {
                    isSafeSet = true;
                    isCounting = false;
                }
            }
        }
    }
}
