package com.dorravex.amblyovision.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the quote web service, which cannot be reached here: serves on 127.0.0.1 and answers
 * a getQuote query with a JSON object (quoteText, quoteAuthor, senderName, senderLink) for a quote
 * of its own short list, picked by the query's key, or at random without one. Point the app at it
 * with the system property amblyovision.quote_url = {@link #address()}.
 */
public final class QuoteServer {
    private static final String[][] QUOTES = {
            {"The eyes learn what the mind practices", "A teacher"},
            {"Every good day starts with a small step", "A walker"},
            {"Look at the world with both eyes open", "A traveller"},
            {"The light shows the way to those who look", "A painter"},
            {"Patience and practice make the hard road short", "A musician"},
            {"A clear view starts with a calm mind", "A sailor"},
    };

    private final HttpServer server;

    private QuoteServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on a free port of 127.0.0.1. */
    public static QuoteServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", QuoteServer::answer);
        server.start();
        return new QuoteServer(server);
    }

    /** The service address, the value for amblyovision.quote_url. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/1.0/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Matcher key = Pattern.compile("(?:^|&)key=(\\d+)").matcher(query == null ? "" : query);
        int index = (int) ((key.find() ? Long.parseLong(key.group(1)) : new Random().nextInt(QUOTES.length)) % QUOTES.length);
        String json = "{\"quoteText\":\"" + QUOTES[index][0] + "\",\"quoteAuthor\":\"" + QUOTES[index][1]
                + "\",\"senderName\":\"\",\"senderLink\":\"\"}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
