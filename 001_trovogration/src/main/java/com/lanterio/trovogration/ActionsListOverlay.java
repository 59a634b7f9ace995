/*
 * Draws a HUD panel that lists the available actions with their prices, ten per page, under a
 * status line, a bank total and a page counter, and adds a centred safe-zone message near the
 * bottom of the screen. The page state lives in shared static fields. The render lambda works out
 * max_page from the available count and clamps page to it. TickCooldown moves page forward once
 * every 20 calls and wraps back to 0 after max_page. Nothing is drawn unless a Trovo client exists
 * and is connected.
 */
package com.lanterio.trovogration;

import com.lanterio.trovogration.connection.StaticData;
import com.lanterio.trovogration.connection.TrovoClient;

import net.minecraft.client.gui.Font;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class ActionsListOverlay {
    public static int flipCooldown = 20;
    public static int page = 0;
    public static int max_page = 0;

    /**
     * Each call decrements the counter, and every 20th call flips the page. For example, with
     * max_page 2 the pages go 0, 1, 2, 0. The counter only runs while it is positive.
     */
    public static void TickCooldown() {
        if(flipCooldown > 0) {
            flipCooldown--;
            if(flipCooldown == 0) {
                flipCooldown = 20;
                if(page < max_page)
                    page++;
                else
                    page = 0;
            }
        }
    }

    public static final IGuiOverlay HUD_ACTIONS_LIST = ((gui, guiGraphics, partialTicks, width, height) -> {
        TrovoClient trovo = TrovoGration.HTTPSERVER.trovo; // read once: a reconnect sets it to null and back on another thread
        if(trovo == null || !trovo.isConnected)
            return;
        int startX = 0;
        int startY = height / 2;
        // MIDDLE_LEFT puts the panel 10 px from the left edge, and any other setting puts it 130
        // px from the right edge. Columns are right-aligned at startX + 120.
        if(Config.ACTIONS_LIST_POSITION.get().equals("MIDDLE_LEFT"))
            startX = 10;
        else
            startX = width - 130;
        int qty = Config.ACTIONS_COLLECTION.getAvailableCount();
        if(qty == 0) {
            max_page = 0;
        } else {
            // With 23 actions, max_page is 22 / 10 = 2. Pages 0 and 1 show 10 rows and the last
            // page shows 23 % 10 = 3. With 20 actions, the last page gives 20 % 10 = 0, which the
            // check below turns into 10.
            max_page = (qty - 1) / 10;
            if(page > max_page) page = max_page;
            if(page == max_page) {
                qty = qty % 10;
            } else {
                qty = 10;
            }
            if(qty == 0) qty = 10;
        }
        Font fnt = gui.m_93082_();
        // Moves the top up by half the f_92710_ row step for each of the qty + 2 rows, so the
        // block is vertically centred.
        startY -= (fnt.f_92710_ / 2) * (qty + 2);
        //if creative, show only warning. Skip anything else
        if(StaticData.player.m_7500_() && !Config.ENABLE_INTEGRATION_DURING_CREATIVE.get()) {
            guiGraphics.m_280488_(fnt, I18n.m_118938_("status.creative_status"), startX, startY, 0xFFFFFFFF);
        } else {
            if(Config.SAFE_POINT.isSafeSet && Config.SAFE_POINT.isWithinSafeZone)
                guiGraphics.m_280488_(fnt, I18n.m_118938_("status.safe_status"), startX, startY, 0xFFFFFFFF);
            else
                guiGraphics.m_280430_(fnt, Config.ACTIONS_COLLECTION.getTimeAndCooldown(), startX, startY, 0xFFFFFFFF);
        }
        startY += fnt.f_92710_;
        // When nothing is available, max_page is 0 but page was never clamped above, so this check
        // resets it to 0.
        if(page > max_page) page = max_page;
        String curPage = Integer.toString(page + 1);
        // A leading space pads one-digit numbers, so the counter keeps the same width while values
        // stay below 10.
        if(curPage.length() < 2) curPage = " " + curPage;
        String totalPages = Integer.toString(max_page + 1);
        if(totalPages.length() < 2) totalPages = " " + totalPages;
        // "% 6d" right-justifies the bank in six characters using leading spaces.
        String bank = String.format("% 6d", Config.ACTIONS_COLLECTION.bank);
        guiGraphics.m_280488_(fnt, "-[$ " + bank + "]-", startX, startY, 0xFF00AA00);
        String paginator = "-[" + curPage + "/" + totalPages + "]-";
        // The paginator's measured width is subtracted so it ends at the panel's right edge.
        guiGraphics.m_280488_(fnt, paginator, startX + 120 - fnt.m_92895_(paginator), startY, 0xFF00AA00);
        for(int i =0; i<qty; i++) {
            startY += fnt.f_92710_;
            // The global index is page * 10 + i, so page 2, row 0 reads entry 20.
            Component command = Config.ACTIONS_COLLECTION.getAvailableIndexCommand(page * 10 + i);
            guiGraphics.m_280430_(fnt, command, startX, startY, 0xFFFFFFFF);
            Component price = Config.ACTIONS_COLLECTION.getAvailableIndexPrice(page * 10 + i);
            int padding_right = fnt.m_92852_(price);
            guiGraphics.m_280430_(fnt, price, startX + 120 - padding_right, startY, 0xFFFFFFFF);
        }
        //Display safe zone info
        if(Config.SAFE_POINT.isSafeSet && Config.SAFE_POINT.isWithinSafeZone) {
            String msg = I18n.m_118938_("status.safe_zone");
            int safeX = (width / 2) - (fnt.m_92895_(msg) / 2);
            int safeY = height - fnt.f_92710_ - 50;
            guiGraphics.m_280488_(fnt, msg, safeX, safeY, 0xFF00FF00);
        } else if(Config.SAFE_POINT.cooldown > 0 && Config.SAFE_POINT.isCounting) {
            String msg = I18n.m_118938_("status.safe_counting", Config.SAFE_POINT.cooldown);
            int safeX = (width / 2) - (fnt.m_92895_(msg) / 2);
            int safeY = height - fnt.f_92710_ - 50;
            guiGraphics.m_280488_(fnt, msg, safeX, safeY, 0xFFFF0000);
        }
    });
}
