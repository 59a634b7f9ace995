/*
 * Keeps a list of pending links between Trovo, Twitch and Goodgame chat nicknames and turns a pair
 * confirmed from both sides into one shared viewer record. A link starts when a user on one
 * platform names a nickname on another: addLinkRequest stores a LinkRequest with the requester's
 * side confirmed and the named side open, and posts a notice to the requester's chat. When the
 * named user later issues the reverse command, the two lookup methods find that open request and
 * the matching confirm method marks it. The viewer records held in TrovoGration.viewersDB are then
 * created, extended or merged, the request is dropped and both chats are told. Every index
 * returned here is valid only until the requests list next changes.
 */
package com.lanterio.trovogration.datastorage;

import com.lanterio.trovogration.TrovoGration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.language.I18n;

/**
 * Within this class a request leaves the list only when the other side confirms it or when its own
 * requester replaces it with a new target.
 */
public class LinkRequests {
    /**
     * Public and mutable, so outside code can read or change it; the indices returned by the
     * lookup methods are positions in this list.
     */
    public List<LinkRequest> requests = new ArrayList<>();

    /**
     * Returns the position of the first request whose nickname on the given platform equals
     * nickname, ignoring case, and whose side on that platform is already confirmed, or -1 when
     * none matches. Only that one platform's fields are checked: a confirmed trovoNickname "Alice"
     * is found by ("alice", TROVO) but not by ("alice", TWITCH). A null nickname never matches,
     * since equalsIgnoreCase returns false for null.
     */
    public int getLinkIndex(String nickname, StreamPlatform platform) {
        for(int i = 0; i < requests.size(); i++) {
            LinkRequest request = requests.get(i);
            if(platform == StreamPlatform.TROVO && request.trovoNickname.equalsIgnoreCase(nickname) && request.trovoConfirmed)
                return i;
            if(platform == StreamPlatform.TWITCH && request.twitchNickname.equalsIgnoreCase(nickname) && request.twitchConfirmed )
                return i;
            if(platform == StreamPlatform.GOODGAME && request.goodgameNickname.equalsIgnoreCase(nickname) && request.goodgameConfirmed )
                return i;
        }
        return -1;
    }

    /**
     * Returns the first request that names nickname on src_platform and still waits for platform:
     * its nickname there is set but its confirmed flag is false, or -1 if none. addLinkRequest
     * calls it twice, once from the requester's side to find their own open request, and once with
     * the arguments swapped to find a request the other user opened toward the requester's
     * platform.
     */
    public int getPendingLinkIndex(String nickname, StreamPlatform src_platform, StreamPlatform platform) {
        for(int i = 0; i < requests.size(); i++) {
            LinkRequest request = requests.get(i);
            // Stays empty when src_platform is not one of the three platforms, so then only an
            // empty nickname can match.
            String srcNickName = "";
            if(src_platform == StreamPlatform.TROVO) srcNickName = request.trovoNickname;
            if(src_platform == StreamPlatform.TWITCH) srcNickName = request.twitchNickname;
            if(src_platform == StreamPlatform.GOODGAME) srcNickName = request.goodgameNickname;
            // The isEmpty test skips requests that never named anyone on platform, such as the
            // third, unused side of each request.
            if(platform == StreamPlatform.TROVO && srcNickName.equalsIgnoreCase(nickname) && !request.trovoConfirmed && !request.trovoNickname.isEmpty())
                return i;
            if(platform == StreamPlatform.TWITCH && srcNickName.equalsIgnoreCase(nickname) && !request.twitchConfirmed && !request.twitchNickname.isEmpty() )
                return i;
            if(platform == StreamPlatform.GOODGAME && srcNickName.equalsIgnoreCase(nickname) && !request.goodgameConfirmed && !request.goodgameNickname.isEmpty() )
                return i;
        }
        return -1;
    }

    /**
     * Handles one link command from srcNickname on srcPlatform naming dstNickname on dstPlatform.
     * The three branches below run the same steps for each source platform: refuse if either side
     * is already linked, replace the requester's own open request, complete a matching request
     * from the other side, or else open a new request. Replies go to the source platform's chat,
     * and a completed link is announced on both chats.
     */
    public void addLinkRequest(StreamPlatform srcPlatform, String srcNickname, StreamPlatform dstPlatform, String dstNickname) {
        // Null nicknames become empty so the comparisons below and the fields stored in a request
        // never hold null.
        if(srcNickname == null) srcNickname = "";
        if(dstNickname == null) dstNickname = "";

        if(srcPlatform == StreamPlatform.TROVO) {
            // First refusal check: if the Trovo requester already has a viewer record that carries
            // a nickname on the target platform, the command stops with an already-linked message
            // naming that nickname.
            int regViewerIdx = TrovoGration.viewersDB.findViewer(srcNickname, StreamPlatform.TROVO);
            if(regViewerIdx != -1) {
                Viewer regViewer = TrovoGration.viewersDB.viewers.get(regViewerIdx);
                if(dstPlatform == StreamPlatform.TWITCH && !regViewer.userNameTwitch.isEmpty()) {
                    TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.link_already_linked", srcNickname, regViewer.userNameTwitch));
                    return;
                }
                if(dstPlatform == StreamPlatform.GOODGAME && !regViewer.userNameGoodgame.isEmpty()) {
                    TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.link_already_linked", srcNickname, regViewer.userNameGoodgame));
                    return;
                }
            }
            // Second refusal check: regViewerIdx is reused for the target nickname's record on its
            // own platform; if that record already carries a Trovo nickname, the target is taken.
            if(dstPlatform == StreamPlatform.TWITCH) {
                regViewerIdx = TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.TWITCH);
            }
            if(dstPlatform == StreamPlatform.GOODGAME) {
                regViewerIdx = TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.GOODGAME);
            }

            if(regViewerIdx != -1) {
                Viewer regViewer = TrovoGration.viewersDB.viewers.get(regViewerIdx);
                if(!regViewer.userNameTrovo.isEmpty()) {
                    TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.link_already_linked", dstNickname, regViewer.userNameTrovo));
                    return;
                }
            }

            // An open request from this same requester toward dstPlatform means the command
            // changes its target, handled in the else branch at the end.
            int existingLink = getPendingLinkIndex(srcNickname, srcPlatform, dstPlatform);
            if (existingLink == -1) {
                // Swapped arguments: finds a request the target opened, naming dstNickname on
                // dstPlatform and still waiting for the Trovo side.
                int sideLink = getPendingLinkIndex(dstNickname, dstPlatform, srcPlatform);
                if (sideLink == -1) {
                    // No request in either direction, so one is opened. Example: Trovo user alice
                    // naming Twitch user bob stores trovoNickname alice (confirmed) and
                    // twitchNickname bob (unconfirmed), and the Trovo chat is told.
                    LinkRequest newRequest = new LinkRequest();
                    if (dstPlatform == StreamPlatform.TWITCH) {
                        newRequest.setToTwitch(srcPlatform, srcNickname, dstNickname);
                        TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.link_init_to_twitch", srcNickname, dstNickname));
                    }
                    if (dstPlatform == StreamPlatform.GOODGAME) {
                        newRequest.setToGoodgame(srcPlatform, srcNickname, dstNickname);
                        TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.link_init_to_goodgame", srcNickname, dstNickname));
                    }
                    requests.add(newRequest);
                } else {
                    LinkRequest request = requests.get(sideLink);
                    // The request counts only if its Trovo nickname is the requester's, ignoring
                    // case; if the target invited someone else, confirmTrovo returns false and the
                    // command ends with no chat reply.
                    if (request.confirmTrovo(srcNickname)) {
                        //Join viewer records or create a new one
                        int dataIdxSrc = TrovoGration.viewersDB.findViewer(srcNickname, StreamPlatform.TROVO);
                        // dataIdxDst stays -1 when dstPlatform is neither Twitch nor Goodgame, so
                        // then only the requester's record can be found.
                        int dataIdxDst = -1;
                        if(dstPlatform == StreamPlatform.TWITCH)
                            dataIdxDst = TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.TWITCH);
                        if(dstPlatform == StreamPlatform.GOODGAME)
                            dataIdxDst = TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.GOODGAME);
                        //Neither nickname is registered yet
                        if(dataIdxSrc == -1 && dataIdxDst == -1) {
                            // A new record starts with zero sp and rp; the arguments follow the
                            // Trovo, Twitch, Goodgame order used by every Viewer built in this
                            // method.
                            if(dstPlatform == StreamPlatform.TWITCH)
                                TrovoGration.viewersDB.viewers.add(new Viewer(srcNickname, dstNickname, "", 0L, 0L));
                            if(dstPlatform == StreamPlatform.GOODGAME)
                                TrovoGration.viewersDB.viewers.add(new Viewer(srcNickname, "", dstNickname, 0L, 0L));
                        } else if(dataIdxSrc == -1) {
                            // Only the target has a record: the Trovo nickname is added to it and
                            // the record is written back at the same index.
                            Viewer newViewer = TrovoGration.viewersDB.viewers.get(dataIdxDst);
                            newViewer.userNameTrovo = srcNickname;
                            TrovoGration.viewersDB.viewers.set(dataIdxDst, newViewer);
                        } else if(dataIdxDst == -1) {
                            // Only the requester has a record: the target nickname fills the field
                            // for dstPlatform.
                            Viewer newViewer = TrovoGration.viewersDB.viewers.get(dataIdxSrc);
                            if(dstPlatform == StreamPlatform.TWITCH)
                                newViewer.userNameTwitch = dstNickname;
                            if(dstPlatform == StreamPlatform.GOODGAME)
                                newViewer.userNameGoodgame = dstNickname;
                            TrovoGration.viewersDB.viewers.set(dataIdxSrc, newViewer);
                        } else {
                            // Both nicknames have records: they are replaced by one record holding
                            // both nicknames and the sums of their sp and rp values.
                            Viewer srcViewer = TrovoGration.viewersDB.viewers.get(dataIdxSrc);
                            Viewer dstViewer = TrovoGration.viewersDB.viewers.get(dataIdxDst);
                            Viewer newViewer = null;
                            String thirdPlatformNickname = "";
                            // The Goodgame nickname carried over comes from either record, the
                            // target's winning when both are set: source "x" with target "y" gives
                            // "y", source "x" with an empty target gives "x".
                            if(dstPlatform == StreamPlatform.TWITCH) {
                                if(!srcViewer.userNameGoodgame.isEmpty()) thirdPlatformNickname = srcViewer.userNameGoodgame;
                                if(!dstViewer.userNameGoodgame.isEmpty()) thirdPlatformNickname = dstViewer.userNameGoodgame;
                                TrovoGration.viewersDB.viewers.remove(dataIdxSrc);
                                newViewer = new Viewer(srcNickname, dstNickname, thirdPlatformNickname, srcViewer.sp + dstViewer.sp, srcViewer.rp + dstViewer.rp);
                                // Found again by nickname instead of using dataIdxDst, because
                                // removing the source record shifts every later record down one;
                                // with the source at 2 and the target at 5, the target is now at
                                // 4.
                                TrovoGration.viewersDB.viewers.remove(TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.TWITCH));
                            }
                            if(dstPlatform == StreamPlatform.GOODGAME) {
                                if(!srcViewer.userNameTwitch.isEmpty()) thirdPlatformNickname = srcViewer.userNameTwitch;
                                if(!dstViewer.userNameTwitch.isEmpty()) thirdPlatformNickname = dstViewer.userNameTwitch;
                                TrovoGration.viewersDB.viewers.remove(dataIdxSrc);
                                newViewer = new Viewer(srcNickname, thirdPlatformNickname, dstNickname, srcViewer.sp + dstViewer.sp, srcViewer.rp + dstViewer.rp);
                                TrovoGration.viewersDB.viewers.remove(TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.GOODGAME));
                            }
                            // The merged record is appended at the end of the list, after both old
                            // records are gone.
                            TrovoGration.viewersDB.viewers.add(newViewer);
                        }
                        // The request is dropped only after the records are updated; the success
                        // message goes to the Trovo chat and, with the nicknames swapped, to the
                        // target's chat.
                        requests.remove(sideLink);
                        TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.link_success", srcNickname, dstNickname));
                        if(dstPlatform == StreamPlatform.TWITCH) TrovoGration.HTTPSERVER.twitch.sendMessageToChat(I18n.m_118938_("commands.link_success", dstNickname, srcNickname), "");
                        if(dstPlatform == StreamPlatform.GOODGAME) TrovoGration.HTTPSERVER.goodgame.sendMessageToChat(I18n.m_118938_("commands.link_success", dstNickname, srcNickname));
                    }
                }
            } else {
                // Change of target: the old request is replaced by one naming the new dstNickname,
                // with no chat reply. Example: after alice named bob, alice naming carl leaves one
                // request for alice and carl, and bob confirming now fails in confirmTwitch.
                requests.remove(existingLink);
                LinkRequest newRequest = new LinkRequest();
                if(dstPlatform == StreamPlatform.TWITCH) newRequest.setToTwitch(srcPlatform, srcNickname, dstNickname);
                if(dstPlatform == StreamPlatform.GOODGAME) newRequest.setToGoodgame(srcPlatform, srcNickname, dstNickname);
                requests.add(newRequest);
                //switch nicknames
            }
        }
        // Same steps as the Trovo branch with Twitch as the source; every Twitch chat reply passes
        // an empty second argument.
        if(srcPlatform == StreamPlatform.TWITCH) {
            int regViewerIdx = TrovoGration.viewersDB.findViewer(srcNickname, StreamPlatform.TWITCH);
            if(regViewerIdx != -1) {
                Viewer regViewer = TrovoGration.viewersDB.viewers.get(regViewerIdx);
                // The Twitch requester already carries a nickname on the target platform, so the
                // command is refused.
                if(dstPlatform == StreamPlatform.TROVO && !regViewer.userNameTrovo.isEmpty()) {
                    TrovoGration.HTTPSERVER.twitch.sendMessageToChat(I18n.m_118938_("commands.link_already_linked", srcNickname, regViewer.userNameTrovo), "");
                    return;
                }
                if(dstPlatform == StreamPlatform.GOODGAME && !regViewer.userNameGoodgame.isEmpty()) {
                    TrovoGration.HTTPSERVER.twitch.sendMessageToChat(I18n.m_118938_("commands.link_already_linked", srcNickname, regViewer.userNameGoodgame), "");
                    return;
                }
            }
            if(dstPlatform == StreamPlatform.TROVO) {
                regViewerIdx = TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.TROVO);
            }
            if(dstPlatform == StreamPlatform.GOODGAME) {
                regViewerIdx = TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.GOODGAME);
            }

            // Refused when the target's record already carries a Twitch nickname.
            if(regViewerIdx != -1) {
                Viewer regViewer = TrovoGration.viewersDB.viewers.get(regViewerIdx);
                if(!regViewer.userNameTwitch.isEmpty()) {
                    TrovoGration.HTTPSERVER.twitch.sendMessageToChat(I18n.m_118938_("commands.link_already_linked", dstNickname, regViewer.userNameTwitch), "");
                    return;
                }
            }

            int existingLink = getPendingLinkIndex(srcNickname, srcPlatform, dstPlatform);
            if (existingLink == -1) {
                // Finds a request the target opened that still waits for the Twitch side.
                int sideLink = getPendingLinkIndex(dstNickname, dstPlatform, srcPlatform);
                if (sideLink == -1) {
                    // New request with the Twitch side confirmed and the Trovo or Goodgame side
                    // open.
                    LinkRequest newRequest = new LinkRequest();
                    if (dstPlatform == StreamPlatform.TROVO) {
                        newRequest.setToTrovo(srcPlatform, srcNickname, dstNickname);
                        TrovoGration.HTTPSERVER.twitch.sendMessageToChat(I18n.m_118938_("commands.link_init_to_trovo", srcNickname, dstNickname), "");
                    }
                    if (dstPlatform == StreamPlatform.GOODGAME) {
                        newRequest.setToGoodgame(srcPlatform, srcNickname, dstNickname);
                        TrovoGration.HTTPSERVER.twitch.sendMessageToChat(I18n.m_118938_("commands.link_init_to_goodgame", srcNickname, dstNickname), "");
                    }
                    requests.add(newRequest);
                } else {
                    LinkRequest request = requests.get(sideLink);
                    // confirmTwitch needs the stored Twitch nickname to equal the requester's; on
                    // a mismatch the command ends silently.
                    if (request.confirmTwitch(srcNickname)) {
                        //Join viewer records or create a new one
                        int dataIdxSrc = TrovoGration.viewersDB.findViewer(srcNickname, StreamPlatform.TWITCH);
                        int dataIdxDst = -1;
                        if(dstPlatform == StreamPlatform.TROVO)
                            dataIdxDst = TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.TROVO);
                        if(dstPlatform == StreamPlatform.GOODGAME)
                            dataIdxDst = TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.GOODGAME);
                        //Neither nickname is registered yet
                        if(dataIdxSrc == -1 && dataIdxDst == -1) {
                            // The Trovo target takes the first argument and the Twitch requester
                            // the second, keeping the Trovo, Twitch, Goodgame order; with a
                            // Goodgame target the Trovo slot stays empty.
                            if(dstPlatform == StreamPlatform.TROVO)
                                TrovoGration.viewersDB.viewers.add(new Viewer(dstNickname, srcNickname, "", 0L, 0L));
                            if(dstPlatform == StreamPlatform.GOODGAME)
                                TrovoGration.viewersDB.viewers.add(new Viewer("", srcNickname, dstNickname, 0L, 0L));
                        } else if(dataIdxSrc == -1) {
                            // Only the target has a record, so the Twitch nickname is added to it
                            // in place.
                            Viewer newViewer = TrovoGration.viewersDB.viewers.get(dataIdxDst);
                            newViewer.userNameTwitch = srcNickname;
                            TrovoGration.viewersDB.viewers.set(dataIdxDst, newViewer);
                        } else if(dataIdxDst == -1) {
                            Viewer newViewer = TrovoGration.viewersDB.viewers.get(dataIdxSrc);
                            if(dstPlatform == StreamPlatform.TROVO)
                                newViewer.userNameTrovo = dstNickname;
                            if(dstPlatform == StreamPlatform.GOODGAME)
                                newViewer.userNameGoodgame = dstNickname;
                            TrovoGration.viewersDB.viewers.set(dataIdxSrc, newViewer);
                        } else {
                            // Both have records: merged into one with summed sp and rp.
                            Viewer srcViewer = TrovoGration.viewersDB.viewers.get(dataIdxSrc);
                            Viewer dstViewer = TrovoGration.viewersDB.viewers.get(dataIdxDst);
                            Viewer newViewer = null;
                            String thirdPlatformNickname = "";
                            // The Goodgame nickname comes from either record, the target's
                            // preferred when both are set.
                            if(dstPlatform == StreamPlatform.TROVO) {
                                if(!srcViewer.userNameGoodgame.isEmpty()) thirdPlatformNickname = srcViewer.userNameGoodgame;
                                if(!dstViewer.userNameGoodgame.isEmpty()) thirdPlatformNickname = dstViewer.userNameGoodgame;
                                TrovoGration.viewersDB.viewers.remove(dataIdxSrc);
                                newViewer = new Viewer(dstNickname, srcNickname, thirdPlatformNickname, srcViewer.sp + dstViewer.sp, srcViewer.rp + dstViewer.rp);
                                // Found again by nickname because removing the source record can
                                // shift the target's index.
                                TrovoGration.viewersDB.viewers.remove(TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.TROVO));
                            }
                            if(dstPlatform == StreamPlatform.GOODGAME) {
                                // With a Goodgame target the carried-over nickname is the Trovo
                                // one, so it fills the first argument.
                                if(!srcViewer.userNameTrovo.isEmpty()) thirdPlatformNickname = srcViewer.userNameTrovo;
                                if(!dstViewer.userNameTrovo.isEmpty()) thirdPlatformNickname = dstViewer.userNameTrovo;
                                TrovoGration.viewersDB.viewers.remove(dataIdxSrc);
                                newViewer = new Viewer(thirdPlatformNickname, srcNickname, dstNickname, srcViewer.sp + dstViewer.sp, srcViewer.rp + dstViewer.rp);
                                TrovoGration.viewersDB.viewers.remove(TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.GOODGAME));
                            }
                            TrovoGration.viewersDB.viewers.add(newViewer);
                        }
                        // Request dropped after the records change; success goes to the Twitch
                        // chat and to the target's chat with the names swapped.
                        requests.remove(sideLink);
                        TrovoGration.HTTPSERVER.twitch.sendMessageToChat(I18n.m_118938_("commands.link_success", srcNickname, dstNickname), "");
                        if(dstPlatform == StreamPlatform.TROVO) TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.link_success", dstNickname, srcNickname));
                        if(dstPlatform == StreamPlatform.GOODGAME) TrovoGration.HTTPSERVER.goodgame.sendMessageToChat(I18n.m_118938_("commands.link_success", dstNickname, srcNickname));
                    }
                }
            } else {
                // Change of target: the requester's open request is rebuilt for the new nickname,
                // with no reply.
                requests.remove(existingLink);
                LinkRequest newRequest = new LinkRequest();
                if(dstPlatform == StreamPlatform.TROVO) newRequest.setToTrovo(srcPlatform, srcNickname, dstNickname);
                if(dstPlatform == StreamPlatform.GOODGAME) newRequest.setToGoodgame(srcPlatform, srcNickname, dstNickname);
                requests.add(newRequest);
                //switch nicknames
            }
        }
        // Same steps with Goodgame as the source; replies go to the Goodgame chat.
        if(srcPlatform == StreamPlatform.GOODGAME) {
            int regViewerIdx = TrovoGration.viewersDB.findViewer(srcNickname, StreamPlatform.GOODGAME);
            if(regViewerIdx != -1) {
                Viewer regViewer = TrovoGration.viewersDB.viewers.get(regViewerIdx);
                // The Goodgame requester already carries a nickname on the target platform, so the
                // command is refused.
                if(dstPlatform == StreamPlatform.TROVO && !regViewer.userNameTrovo.isEmpty()) {
                    TrovoGration.HTTPSERVER.goodgame.sendMessageToChat(I18n.m_118938_("commands.link_already_linked", srcNickname, regViewer.userNameTrovo));
                    return;
                }
                if(dstPlatform == StreamPlatform.TWITCH && !regViewer.userNameTwitch.isEmpty()) {
                    TrovoGration.HTTPSERVER.goodgame.sendMessageToChat(I18n.m_118938_("commands.link_already_linked", srcNickname, regViewer.userNameTwitch));
                    return;
                }
            }
            if(dstPlatform == StreamPlatform.TROVO) {
                regViewerIdx = TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.TROVO);
            }
            if(dstPlatform == StreamPlatform.TWITCH) {
                regViewerIdx = TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.TWITCH);
            }

            // Refused when the target's record already carries a Goodgame nickname.
            if(regViewerIdx != -1) {
                Viewer regViewer = TrovoGration.viewersDB.viewers.get(regViewerIdx);
                if(!regViewer.userNameGoodgame.isEmpty()) {
                    TrovoGration.HTTPSERVER.goodgame.sendMessageToChat(I18n.m_118938_("commands.link_already_linked", dstNickname, regViewer.userNameGoodgame));
                    return;
                }
            }

            int existingLink = getPendingLinkIndex(srcNickname, srcPlatform, dstPlatform);
            if (existingLink == -1) {
                // Finds a request the target opened that still waits for the Goodgame side.
                int sideLink = getPendingLinkIndex(dstNickname, dstPlatform, srcPlatform);
                if (sideLink == -1) {
                    LinkRequest newRequest = new LinkRequest();
                    if (dstPlatform == StreamPlatform.TROVO) {
                        newRequest.setToTrovo(srcPlatform, srcNickname, dstNickname);
                        TrovoGration.HTTPSERVER.goodgame.sendMessageToChat(I18n.m_118938_("commands.link_init_to_trovo", srcNickname, dstNickname));
                    }
                    if (dstPlatform == StreamPlatform.TWITCH) {
                        newRequest.setToTwitch(srcPlatform, srcNickname, dstNickname);
                        TrovoGration.HTTPSERVER.goodgame.sendMessageToChat(I18n.m_118938_("commands.link_init_to_twitch", srcNickname, dstNickname));
                    }
                    requests.add(newRequest);
                } else {
                    LinkRequest request = requests.get(sideLink);
                    // confirmGoodgame needs the stored Goodgame nickname to equal the requester's;
                    // otherwise nothing changes.
                    if (request.confirmGoodgame(srcNickname)) {
                        //Join viewer records or create a new one
                        int dataIdxSrc = TrovoGration.viewersDB.findViewer(srcNickname, StreamPlatform.GOODGAME);
                        int dataIdxDst = -1;
                        if(dstPlatform == StreamPlatform.TROVO)
                            dataIdxDst = TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.TROVO);
                        if(dstPlatform == StreamPlatform.TWITCH)
                            dataIdxDst = TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.TWITCH);
                        //Neither nickname is registered yet
                        if(dataIdxSrc == -1 && dataIdxDst == -1) {
                            // The Goodgame requester always fills the third argument; the target
                            // fills the Trovo or Twitch slot and the other slot stays empty.
                            if(dstPlatform == StreamPlatform.TROVO)
                                TrovoGration.viewersDB.viewers.add(new Viewer(dstNickname, "", srcNickname, 0L, 0L));
                            if(dstPlatform == StreamPlatform.TWITCH)
                                TrovoGration.viewersDB.viewers.add(new Viewer("", dstNickname, srcNickname, 0L, 0L));
                        } else if(dataIdxSrc == -1) {
                            // Only the target has a record, so the Goodgame nickname is added to
                            // it in place.
                            Viewer newViewer = TrovoGration.viewersDB.viewers.get(dataIdxDst);
                            newViewer.userNameGoodgame = srcNickname;
                            TrovoGration.viewersDB.viewers.set(dataIdxDst, newViewer);
                        } else if(dataIdxDst == -1) {
                            Viewer newViewer = TrovoGration.viewersDB.viewers.get(dataIdxSrc);
                            if(dstPlatform == StreamPlatform.TROVO)
                                newViewer.userNameTrovo = dstNickname;
                            if(dstPlatform == StreamPlatform.TWITCH)
                                newViewer.userNameTwitch = dstNickname;
                            TrovoGration.viewersDB.viewers.set(dataIdxSrc, newViewer);
                        } else {
                            Viewer srcViewer = TrovoGration.viewersDB.viewers.get(dataIdxSrc);
                            Viewer dstViewer = TrovoGration.viewersDB.viewers.get(dataIdxDst);
                            Viewer newViewer = null;
                            String thirdPlatformNickname = "";
                            // The Twitch nickname carried over comes from either record, the
                            // target's winning when both are set.
                            if(dstPlatform == StreamPlatform.TROVO) {
                                if(!srcViewer.userNameTwitch.isEmpty()) thirdPlatformNickname = srcViewer.userNameTwitch;
                                if(!dstViewer.userNameTwitch.isEmpty()) thirdPlatformNickname = dstViewer.userNameTwitch;
                                TrovoGration.viewersDB.viewers.remove(dataIdxSrc);
                                newViewer = new Viewer(dstNickname, thirdPlatformNickname, srcNickname, srcViewer.sp + dstViewer.sp, srcViewer.rp + dstViewer.rp);
                                // Found again by nickname since the earlier removal can shift the
                                // target's position.
                                TrovoGration.viewersDB.viewers.remove(TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.TROVO));
                            }
                            if(dstPlatform == StreamPlatform.TWITCH) {
                                // With a Twitch target the carried-over nickname is the Trovo one
                                // and fills the first argument.
                                if(!srcViewer.userNameTrovo.isEmpty()) thirdPlatformNickname = srcViewer.userNameTrovo;
                                if(!dstViewer.userNameTrovo.isEmpty()) thirdPlatformNickname = dstViewer.userNameTrovo;
                                TrovoGration.viewersDB.viewers.remove(dataIdxSrc);
                                newViewer = new Viewer(thirdPlatformNickname, dstNickname, srcNickname, srcViewer.sp + dstViewer.sp, srcViewer.rp + dstViewer.rp);
                                TrovoGration.viewersDB.viewers.remove(TrovoGration.viewersDB.findViewer(dstNickname, StreamPlatform.TWITCH));
                            }
                            TrovoGration.viewersDB.viewers.add(newViewer);
                        }
                        // Request dropped after the records change; success goes to the Goodgame
                        // chat and to the target's chat with the names swapped.
                        requests.remove(sideLink);
                        TrovoGration.HTTPSERVER.goodgame.sendMessageToChat(I18n.m_118938_("commands.link_success", srcNickname, dstNickname));
                        if(dstPlatform == StreamPlatform.TROVO) TrovoGration.HTTPSERVER.trovo.sendMessageToChat(I18n.m_118938_("commands.link_success", dstNickname, srcNickname));
                        if(dstPlatform == StreamPlatform.TWITCH) TrovoGration.HTTPSERVER.twitch.sendMessageToChat(I18n.m_118938_("commands.link_success", dstNickname, srcNickname), "");
                    }
                }
            } else {
                // Change of target: the requester's open request is rebuilt for the new nickname,
                // with no reply.
                requests.remove(existingLink);
                LinkRequest newRequest = new LinkRequest();
                if(dstPlatform == StreamPlatform.TROVO) newRequest.setToTrovo(srcPlatform, srcNickname, dstNickname);
                if(dstPlatform == StreamPlatform.TWITCH) newRequest.setToTwitch(srcPlatform, srcNickname, dstNickname);
                requests.add(newRequest);
                //switch nicknames
            }
        }
    }


    /**
     * One pending link across up to three nicknames, one per platform, each with its own confirmed
     * flag; a set method confirms the requester's side when created, and the matching confirm
     * method later confirms the named side. As a non-static inner class each instance is tied to
     * the enclosing LinkRequests object.
     */
    public class LinkRequest {
        public int idx = -1;
        /**
         * Nicknames default to empty rather than null, so the unused side can be tested with
         * isEmpty and compared without a null check.
         */
        public String trovoNickname = "";
        public String twitchNickname = "";
        public String goodgameNickname = "";
        /**
         * All flags start false; the set methods confirm only the source side.
         */
        public boolean trovoConfirmed = false;
        public boolean twitchConfirmed = false;
        public boolean goodgameConfirmed = false;

        /**
         * Stores the Twitch nickname as the open target and the source nickname as confirmed on
         * the Trovo or Goodgame side; with any other srcPlatform, TWITCH included, only
         * twitchNickname is set and nothing is confirmed.
         */
        public void setToTwitch(StreamPlatform srcPlatform, String srcNickname, String twitchNickname) {
            this.twitchNickname = twitchNickname;
            if(srcPlatform == StreamPlatform.TROVO) {
                trovoNickname = srcNickname;
                trovoConfirmed = true;
            } else if(srcPlatform == StreamPlatform.GOODGAME) {
                goodgameNickname = srcNickname;
                goodgameConfirmed = true;
            }
        }

        /**
         * Stores the Trovo nickname as the open target and confirms the source on the Twitch or
         * Goodgame side; any other srcPlatform sets only trovoNickname.
         */
        public void setToTrovo(StreamPlatform srcPlatform, String srcNickname, String trovoNickname) {
            this.trovoNickname = trovoNickname;
            if(srcPlatform == StreamPlatform.TWITCH)  {
                twitchNickname = srcNickname;
                twitchConfirmed = true;
            } else if(srcPlatform == StreamPlatform.GOODGAME) {
                goodgameNickname = srcNickname;
                goodgameConfirmed = true;
            }
        }

        /**
         * Stores the Goodgame nickname as the open target and confirms the source on the Twitch or
         * Trovo side; any other srcPlatform sets only goodgameNickname.
         */
        public void setToGoodgame(StreamPlatform srcPlatform, String srcNickname, String goodgameNickname) {
            this.goodgameNickname = goodgameNickname;
            if(srcPlatform == StreamPlatform.TWITCH)
                {
                    twitchNickname = srcNickname;
                    twitchConfirmed = true;
                } else if(srcPlatform == StreamPlatform.TROVO) {
                    trovoNickname = srcNickname;
                    trovoConfirmed = true;
                }


        }

        /**
         * Marks the Trovo side confirmed and returns true when nickname equals the stored Trovo
         * nickname, ignoring case; otherwise it changes nothing and returns false, null included.
         */
        public boolean confirmTrovo(String nickname) {
            if(trovoNickname.equalsIgnoreCase(nickname)) {
                trovoConfirmed = true;
                return true;
            }
            return false;
        }

        /**
         * Same as confirmTrovo for the Twitch side: true and confirmed only on a case-insensitive
         * match.
         */
        public boolean confirmTwitch(String nickname) {
            if(twitchNickname.equalsIgnoreCase(nickname)) {
                twitchConfirmed = true;
                return true;
            }
            return false;
        }

        /**
         * Same as confirmTrovo for the Goodgame side: true and confirmed only on a
         * case-insensitive match.
         */
        public boolean confirmGoodgame(String nickname) {
            if(goodgameNickname.equalsIgnoreCase(nickname)) {
                goodgameConfirmed = true;
                return true;
            }
            return false;
        }

    }
}
