/*
 * Tracks pending requests to link a Trovo nickname with a Twitch nickname, where each side
 * confirms from its own chat. addLinkRequest is called with the platform the command came from. It
 * refuses when either nickname already belongs to a viewer linked on the other platform, and
 * replaces the caller's own pending request. Otherwise it starts a new request, or, when the other
 * side already started one naming this caller, completes the link in
 * TrovoGration.viewersDB.viewers and drops the request. Indexes from getLinkIndex are positions in
 * requests and go stale after any removal; nickname comparisons ignore case.
 */
package com.lanterio.trovogration.datastorage;

import com.lanterio.trovogration.TrovoGration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.language.I18n;

public class LinkRequests {
    public List<LinkRequest> requests = new ArrayList<>();

    /**
     * Holds both nicknames; a confirmed flag marks each side that has issued or accepted the link.
     * setFromTrovo and setFromTwitch store both names and confirm only the issuing side.
     */
    public class LinkRequest {
        public int idx = -1;
        public String trovoNickname = "";
        public String twitchNickname = "";
        public boolean trovoConfirmed = false;
        public boolean twitchConfirmed = false;

        public void setFromTrovo(String trovoNickname, String twitchNickname) {
            this.twitchNickname = twitchNickname;
            this.trovoNickname = trovoNickname;
            this.trovoConfirmed = true;
        }

        public void setFromTwitch(String trovoNickname, String twitchNickname) {
            this.twitchNickname = twitchNickname;
            this.trovoNickname = trovoNickname;
            this.twitchConfirmed = true;
        }

        /**
         * Confirms only when the nickname equals, ignoring case, the one the other side stored,
         * and returns whether it did.
         */
        public boolean confirmTrovo(String nickname) {
            if (this.trovoNickname.equalsIgnoreCase(nickname)) {
                this.trovoConfirmed = true;
                return true;
            }
            return false;
        }

        public boolean confirmTwitch(String nickname) {
            if (this.twitchNickname.equalsIgnoreCase(nickname)) {
                this.twitchConfirmed = true;
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the first request whose nickname on the given platform matches and whose side on
     * that platform is confirmed, else -1; UNKNOWN never matches. Example: Twitch user 'bob'
     * naming Trovo 'alice' gives twitchConfirmed true, so getLinkIndex('bob', TWITCH) finds it and
     * getLinkIndex('alice', TROVO) returns -1.
     */
    public int getLinkIndex(String nickname, StreamPlatform platform) {
        for (int i = 0; i < requests.size(); i++) {
            LinkRequest request = requests.get(i);
            if (platform == StreamPlatform.TROVO && request.trovoNickname.equalsIgnoreCase(nickname) && request.trovoConfirmed)
                return i;
            if (platform == StreamPlatform.TWITCH && request.twitchNickname.equalsIgnoreCase(nickname) && request.twitchConfirmed)
                return i;
        }
        return -1;
    }

    public void addLinkRequest(String trovoNickname, String twitchNickname, StreamPlatform platform)
    {
        LinkRequest request;
        int existingLink = -1;
        int dataIdxTrovo = -1;
        int dataIdxTwitch = -1;
        // Trovo branch: first refuse if either nickname is already tied to a viewer linked on the
        // other platform.
        if(platform == StreamPlatform.TROVO) {
            int regViewerIdx = TrovoGration.viewersDB.findViewer(trovoNickname, platform);
            if(regViewerIdx != -1) {
                Viewer regViewer = TrovoGration.viewersDB.viewers.get(regViewerIdx);
                // Any non-empty userNameTwitch on the Trovo viewer ends the call after the chat
                // notice, before any request is touched.
                if(!regViewer.userNameTwitch.isEmpty()) {
                    TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.link_already_linked", trovoNickname, regViewer.userNameTwitch));
                    return;
                }
            }
            regViewerIdx = TrovoGration.viewersDB.findViewer(twitchNickname, StreamPlatform.TWITCH);
            if(regViewerIdx != -1) {
                Viewer regViewer = TrovoGration.viewersDB.viewers.get(regViewerIdx);
                if(!regViewer.userNameTrovo.isEmpty()) {
                    TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.link_already_linked", twitchNickname, regViewer.userNameTrovo));
                    return;
                }
            }
            // A confirmed request already issued by this Trovo user means the command is a repeat.
            existingLink = getLinkIndex(trovoNickname, platform);
            if (existingLink == -1) {
                // Otherwise, look for a request started by the named Twitch user that is waiting
                // for this side.
                int sideLink = getLinkIndex(twitchNickname, StreamPlatform.TWITCH);
                if (sideLink == -1) {
                    request = new LinkRequest();
                    request.setFromTrovo(trovoNickname, twitchNickname);
                    requests.add(request);
                    TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.link_init_from_trovo", trovoNickname, twitchNickname));
                } else {
                    request = requests.get(sideLink);
                    // If that request names a different Trovo nickname, confirmTrovo fails and
                    // nothing changes, with no chat message.
                    if (request.confirmTrovo(trovoNickname)) {
                        dataIdxTrovo = TrovoGration.viewersDB.findViewer(trovoNickname, StreamPlatform.TROVO);
                        dataIdxTwitch = TrovoGration.viewersDB.findViewer(twitchNickname, StreamPlatform.TWITCH);
                        // Neither account has a viewer record, so a fresh linked viewer is created
                        // with both constructor amounts at 0.
                        if (dataIdxTrovo == -1 && dataIdxTwitch == -1) {
                            TrovoGration.viewersDB.viewers.add(new Viewer(trovoNickname, twitchNickname, 0, 0));
                        } else if (dataIdxTrovo == -1) {
                            Viewer newViewer = TrovoGration.viewersDB.viewers.get(dataIdxTwitch);
                            newViewer.userNameTrovo = trovoNickname;
                            TrovoGration.viewersDB.viewers.set(dataIdxTwitch, newViewer);
                        } else if (dataIdxTwitch == -1) {
                            Viewer newViewer = TrovoGration.viewersDB.viewers.get(dataIdxTrovo);
                            newViewer.userNameTwitch = twitchNickname;
                            TrovoGration.viewersDB.viewers.set(dataIdxTrovo, newViewer);
                        } else {
                            // Both accounts exist: merge their points into one linked viewer
                            Viewer trovoViewer = TrovoGration.viewersDB.viewers.get(dataIdxTrovo);
                            Viewer twitchViewer = TrovoGration.viewersDB.viewers.get(dataIdxTwitch);
                            // Example: Trovo record with sp 10 and rp 3 and Twitch record with sp
                            // 5 and rp 1 give a new viewer with sp 15 and rp 4.
                            Viewer newViewer = new Viewer(trovoNickname, twitchNickname, trovoViewer.sp + twitchViewer.sp, trovoViewer.rp + twitchViewer.rp);
                            TrovoGration.viewersDB.viewers.remove(dataIdxTrovo);
                            // Removing dataIdxTrovo shifts later positions down, so the Twitch
                            // record is searched again rather than removed at dataIdxTwitch; with
                            // Trovo at 2 and Twitch at 5, the Twitch record sits at 4 after the
                            // first removal.
                            TrovoGration.viewersDB.viewers.remove(TrovoGration.viewersDB.findViewer(twitchNickname, StreamPlatform.TWITCH));
                            TrovoGration.viewersDB.viewers.add(newViewer);
                        }
                        // The completed request is dropped and success is announced in both chats.
                        requests.remove(sideLink);
                        TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.link_success", trovoNickname, twitchNickname));
                        TrovoGration.HTTPSERVER.twitch.sendMessageToChat(I18n.m_118938_("commands.link_success", twitchNickname, trovoNickname), "");
                    }
                }
            } else {
                // A repeat replaces the old request with a new one at the end of the list,
                // possibly naming a different Twitch account, and sends no chat message.
                requests.remove(existingLink);
                request = new LinkRequest();
                request.setFromTrovo(trovoNickname, twitchNickname);
                requests.add(request);
            }
        }
        // Twitch branch mirrors the Trovo one with the roles swapped and sends its notices to
        // Twitch chat. The two branches are separate ifs, so UNKNOWN does nothing.
        if(platform == StreamPlatform.TWITCH) {
            int regViewerIdx = TrovoGration.viewersDB.findViewer(twitchNickname, platform);
            if(regViewerIdx != -1) {
                Viewer regViewer = TrovoGration.viewersDB.viewers.get(regViewerIdx);
                if(!regViewer.userNameTrovo.isEmpty()) {
                    TrovoGration.HTTPSERVER.twitch.sendMessageToChat(I18n.m_118938_("commands.link_already_linked", twitchNickname, regViewer.userNameTrovo), "");
                    return;
                }
            }
            regViewerIdx = TrovoGration.viewersDB.findViewer(trovoNickname, StreamPlatform.TROVO);
            if(regViewerIdx != -1) {
                Viewer regViewer = TrovoGration.viewersDB.viewers.get(regViewerIdx);
                if(!regViewer.userNameTwitch.isEmpty()) {
                    TrovoGration.HTTPSERVER.twitch.sendMessageToChat(I18n.m_118938_("commands.link_already_linked", trovoNickname, regViewer.userNameTwitch), "");
                    return;
                }
            }
            existingLink = getLinkIndex(twitchNickname, platform);
            if (existingLink == -1) {
                // Looks for a pending request started from Trovo that names this Twitch account.
                int sideLink = getLinkIndex(trovoNickname, StreamPlatform.TROVO);
                if (sideLink == -1) {
                    request = new LinkRequest();
                    request.setFromTwitch(trovoNickname, twitchNickname);
                    requests.add(request);
                    TrovoGration.HTTPSERVER.twitch.sendMessageToChat(I18n.m_118938_("commands.link_init_from_twitch", twitchNickname, trovoNickname), "");
                } else {
                    request = requests.get(sideLink);
                    // Fails silently when the Trovo side named another Twitch nickname.
                    if (request.confirmTwitch(twitchNickname)) {
                        dataIdxTrovo = TrovoGration.viewersDB.findViewer(trovoNickname, StreamPlatform.TROVO);
                        dataIdxTwitch = TrovoGration.viewersDB.findViewer(twitchNickname, StreamPlatform.TWITCH);
                        if (dataIdxTrovo == -1 && dataIdxTwitch == -1) {
                            TrovoGration.viewersDB.viewers.add(new Viewer(trovoNickname, twitchNickname, 0, 0));
                        } else if (dataIdxTrovo == -1) {
                            Viewer newViewer = TrovoGration.viewersDB.viewers.get(dataIdxTwitch);
                            newViewer.userNameTrovo = trovoNickname;
                            TrovoGration.viewersDB.viewers.set(dataIdxTwitch, newViewer);
                        } else if (dataIdxTwitch == -1) {
                            Viewer newViewer = TrovoGration.viewersDB.viewers.get(dataIdxTrovo);
                            newViewer.userNameTwitch = twitchNickname;
                            TrovoGration.viewersDB.viewers.set(dataIdxTrovo, newViewer);
                        } else {
                            // Both accounts exist: merge their points into one linked viewer
                            Viewer trovoViewer = TrovoGration.viewersDB.viewers.get(dataIdxTrovo);
                            Viewer twitchViewer = TrovoGration.viewersDB.viewers.get(dataIdxTwitch);
                            Viewer newViewer = new Viewer(trovoNickname, twitchNickname, trovoViewer.sp + twitchViewer.sp, trovoViewer.rp + twitchViewer.rp);
                            TrovoGration.viewersDB.viewers.remove(dataIdxTrovo);
                            // Searched again for the same reason as in the Trovo branch: the first
                            // removal shifts indexes.
                            TrovoGration.viewersDB.viewers.remove(TrovoGration.viewersDB.findViewer(twitchNickname, StreamPlatform.TWITCH));
                            TrovoGration.viewersDB.viewers.add(newViewer);
                        }
                        requests.remove(sideLink);
                        TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.link_success", trovoNickname, twitchNickname));
                        TrovoGration.HTTPSERVER.twitch.sendMessageToChat(I18n.m_118938_("commands.link_success", twitchNickname, trovoNickname), "");
                    }
                }
            } else {
                // Same silent replacement as in the Trovo branch.
                requests.remove(existingLink);
                request = new LinkRequest();
                request.setFromTwitch(trovoNickname, twitchNickname);
                requests.add(request);
            }
        }
    }
}
