/*
 * Answers the local OAuth redirect page in two passes. The first request has no query string, so
 * the handler returns a script that reloads the same URL with '#' turned into '?', because
 * browsers do not send the fragment to the server. The second request carries the token in the
 * query. The handler stores it in StaticData, passes it to setGGKey and returns a success page.
 * Once a key is held, it calls done() and then connectToGoodgameWss() on the shared HTTP server.
 */
package com.lanterio.trovogration.connection.goodgame;

import com.lanterio.trovogration.TrovoGration;
import com.lanterio.trovogration.connection.StaticData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GetGGAuthKey implements HttpHandler
{
    public void handle(HttpExchange exchange){
        String response = "";

        String url = exchange.getRequestURI().toString();
        // A '?' appears only after the script from the first pass has rewritten the fragment, so
        // its presence marks the second pass.
        if(url.indexOf('?') >= 0)   //second run - got access token
        {
            response = "<!DOCTYPE><html>" +
                    "  <head>" +
                    "    <title>Trovogration</title>" +
                    "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                    "  </head>" +
                    "  <body>" +
                    "    <p>Authorization success. You may close this window.</p>" +
                    "  </body>" +
                    "</html>";

            // Splits the query on '&'. For example, 'access_token=abc&token_type=bearer' gives two
            // parts, and the loop checks each one.
            List<String> qs =  Arrays.stream(url.substring(url.indexOf('?')+1).split("&")).toList();
            for(String qs_part:qs)
            {
                if(qs_part.startsWith("access_token"))
                {
                    // Skips 13 characters: the 12 of 'access_token' plus '='. So
                    // 'access_token=abc' yields 'abc'.
                    StaticData.GoodgameOAuthKey = qs_part.substring(qs_part.indexOf("access_token")+13);
                    StaticData.player.m_213846_(Component.m_237115_("status.gotkeygoodgame"));
                    TrovoGration.LOGGER.info("Got OAuth key");
                    StaticData.setGGKey(StaticData.GoodgameOAuthKey);

                }
            }

        } else { //first run - redirect so the URL fragment becomes a query string
            response = "<!DOCTYPE><html>" +
                    "  <head>" +
                    "    <title>Trovogration</title>" +
                    "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                    "    <script language=\"javascript\">" +
                    "      var hash = String(document.location);" +
                    "       var newloc = hash.replace(/#/, \"?\");" +
                    "       window.location = newloc;" +
                    "    </script>" +
                    "  </head>" +
                    "</html>";
        }




            try{
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                // Sends status 200 with the body length counted in UTF-8 bytes. The headers must
                // go out before the body stream is written.
                exchange.sendResponseHeaders(200, response.getBytes(StandardCharsets.UTF_8).length);
                OutputStream os = exchange.getResponseBody();
                os.write(response.getBytes());
                os.close();
            } catch (IOException e)
            {
                TrovoGration.LOGGER.error(e.getMessage());
            }

        // Runs after the response has been written, so the browser receives its page before the
        // handler moves on to the websocket connection.
        if(StaticData.GoodgameOAuthKey != "") {
            TrovoGration.HTTPSERVER.done();
            TrovoGration.HTTPSERVER.connectToGoodgameWss();
        }
    }
}
