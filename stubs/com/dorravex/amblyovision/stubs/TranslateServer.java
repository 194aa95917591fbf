package com.dorravex.amblyovision.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the translation web service, which cannot be reached here: serves on 127.0.0.1 and
 * answers a request (sl, tl, dt, q) on one line, [[["translation","original","sl","tl"]]].
 * Into "es" it translates word by word with a small word list of its own, keeping unknown words
 * as they are; other languages get the text back unchanged. Point the app at it with the system
 * property amblyovision.translate_url = {@link #address()}.
 */
public final class TranslateServer {
    private static final Map<String, String> SPANISH = new HashMap<>();

    static {
        String[] words = {"the", "el", "eyes", "ojos", "learn", "aprenden", "what", "lo que", "mind", "mente",
                "every", "cada", "good", "buen", "starts", "empieza", "with", "con", "a", "un", "step", "paso",
                "look", "mira", "at", "a", "world", "mundo", "both", "ambos", "open", "abiertos", "light", "luz",
                "shows", "muestra", "way", "camino", "to", "a", "those", "aquellos", "who", "que", "and", "y",
                "make", "hacen", "road", "camino", "short", "corto", "clear", "clara", "view", "vista",
                "calm", "tranquila", "day", "jornada", "small", "breve", "hard", "duro", "patience", "paciencia"};
        for (int i = 0; i < words.length; i += 2) {
            SPANISH.put(words[i], words[i + 1]);
        }
    }

    private final HttpServer server;

    private TranslateServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on a free port of 127.0.0.1. */
    public static TranslateServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", TranslateServer::answer);
        server.start();
        return new TranslateServer(server);
    }

    /** The service address the app appends its parameters to, the value for amblyovision.translate_url. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/translate_a/single?client=gtx&";
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String text = params.getOrDefault("q", "");
        String target = params.getOrDefault("tl", "");
        String translation = target.equals("es") ? translate(text) : text;
        String line = "[[[\"" + escape(translation) + "\",\"" + escape(text) + "\",\"" + escape(params.getOrDefault("sl", ""))
                + "\",\"" + escape(target) + "\"]]]\n";
        byte[] body = line.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String translate(String text) {
        Matcher word = Pattern.compile("[A-Za-z']+").matcher(text);
        StringBuffer result = new StringBuffer();
        while (word.find()) {
            String found = word.group();
            String spanish = SPANISH.get(found.toLowerCase());
            if (spanish == null) {
                spanish = found;
            } else if (Character.isUpperCase(found.charAt(0))) {
                spanish = Character.toUpperCase(spanish.charAt(0)) + spanish.substring(1);
            }
            word.appendReplacement(result, Matcher.quoteReplacement(spanish));
        }
        word.appendTail(result);
        return result.toString();
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }
}
