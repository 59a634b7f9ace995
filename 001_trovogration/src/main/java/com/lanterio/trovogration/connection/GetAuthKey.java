/*
 * Handles the browser requests that reach the local callback server during OAuth login. A request
 * with no query string gets a page whose script reloads the same URL with the first '#' replaced
 * by '?', so the fragment's parameters come back as a query. On that second request each
 * '&'-separated part starting with access_token is stored as the Trovo OAuth key, reported to the
 * player and persisted through StaticData.setTrovoKey. Once the key is non-empty the handler stops
 * the server and calls connectToWss on TrovoGration.HTTPSERVER.
 */
package com.lanterio.trovogration.connection;

import com.lanterio.trovogration.TrovoGration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GetAuthKey implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) {
        String response = "";
        String url = exchange.getRequestURI().toString();
        if(url.indexOf('?') >= 0) {
            response = "<!DOCTYPE><html>"+
                    "  <head>" +
                    "    <title>StreamCat</title>" +
                    "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                    "  </head>" +
                    "  <body>" +
                    "    <p>Authorization success. You may close this window.</p>" +
                    "  </body>" +
                    "</html>";
            //Parsing query params
            List<String> qs = Arrays.stream(url.substring(url.indexOf('?') + 1).split("&")).toList();
            for(String qs_part : qs) {
                if(qs_part.startsWith("access_token")) {
                    // The offset 13 is the length of "access_token" plus the '=' sign, so
                    // "access_token=abc" yields "abc".
                    StaticData.TrovoOAuthKey = qs_part.substring(qs_part.indexOf("access_token") + 13);
                    StaticData.player.m_213846_(Component.m_237115_("status.gotkey"));
                    TrovoGration.LOGGER.info("Got OAuth key.");
                    // The key is kept in both the live field and the persistent copy, and
                    // setTrovoKey starts a background save.
                    StaticData.setTrovoKey(StaticData.TrovoOAuthKey);
                }
            }
        }
        else{
            // The token arrives in the URL fragment; reload with it as a query string
            response = "<!DOCTYPE><html>"+
                    "  <head>" +
                    "    <title>StreamCat</title>" +
                    "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                    "    <script language=\"javascript\">" +
                    "      var hash = String(document.location); " +
                    "      var newloc = hash.replace(/#/, \"?\"); " +
                    "      window.location = newloc;" +
                    "    </script>" +
                    "  </head>" +
                    "</html>";
        }
        try {
            // The declared length is a byte count rather than a character count, so it matches
            // what the client must read.
            exchange.sendResponseHeaders(200, response.getBytes(StandardCharsets.UTF_8).length);
            OutputStream os = exchange.getResponseBody();
            os.write(response.getBytes());
            os.close();
        } catch (IOException e) {
            // The failure is only logged, so the key check below still runs and a received key
            // still triggers the connection.
            TrovoGration.LOGGER.error(e.getMessage());
        }
        //Key received: stop the local server and connect to chat
        if(StaticData.TrovoOAuthKey != "") {
            TrovoGration.HTTPSERVER.done();
            TrovoGration.HTTPSERVER.connectToWss();
        }
    }
}
