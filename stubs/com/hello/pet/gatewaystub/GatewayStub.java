package com.hello.pet.gatewaystub;

import android.util.Log;

import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.gateway.basic.environment.UpdateGateWayEnvManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.networking.http.core.SignConverter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stands in for the app's gateway server (cannot be had): an HTTP server on 127.0.0.1 that takes
 * the app's posted gateway requests ({"action":"pet....", "token":..., fields...}) and answers
 * each with the envelope HiResponse reads: {"code":0,"msg":"ok","data":...}. The data is what the
 * action registered with {@link #on} computes from the request and the in-memory store (shared by
 * all actions, so what one request stores later reads see). An action without a handler gets
 * code 0 and null data; a handler throwing {@link Fail} gets its code and message (and its data).
 * start() also points every business line's server environment at this server, through the
 * app's own server-info setting (UpdateGateWayEnvManager).
 * The server's push side: a TCP port on 127.0.0.1 (the environments' TCP host) takes the app's
 * long connections, each sending its login token as its first line; {@link #push} writes a push
 * ([notifyCode, notifyBody] as one JSON line) to the connections of one token, or to all.
 */
public final class GatewayStub {
    public interface Action {
        Object reply(JsonObject request, Map<String, Object> store) throws Exception;
    }

    /** Thrown by an action to answer with an error code. */
    public static class Fail extends Exception {
        public final int code;
        /** Data sent with the error code (e.g. where to go on), or null. */
        public final Object data;

        public Fail(int code, String msg) {
            this(code, msg, null);
        }

        public Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    private static final String[] ACTION_SETS = {"CoreNet", "CoreInfra", "BaseWeb", "Account", "Livefeed",
            "SupportMedia", "CircleChat", "VirtualMall", "Shell", "PayAds", "LegoWeb"};
    private static final Map<String, Action> ACTIONS = new ConcurrentHashMap<>();
    private static final Map<String, Object> STORE = new ConcurrentHashMap<>();
    private static Server server;
    private static ServerSocket pushServer;
    private static final Map<Socket, String> CHANNELS = new ConcurrentHashMap<>();

    private GatewayStub() {
    }

    public static void on(String action, Action a) {
        ACTIONS.put(action, a);
    }

    public static Map<String, Object> store() {
        return STORE;
    }

    /** Starts the server once (later calls return the same URL) and points the app at it. */
    public static synchronized String start() {
        if (server == null) {
            for (String set : ACTION_SETS) {
                try {
                    Class.forName("com.hello.pet.gatewaystub.actions." + set + "Actions")
                            .getMethod("register").invoke(null);
                } catch (ClassNotFoundException ignored) {
                } catch (Exception e) {
                    throw new IllegalStateException("actions of " + set, e);
                }
            }
            server = new Server();
            try {
                server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
                pushServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                new Thread(GatewayStub::acceptChannels, "gateway-push").start();
            } catch (IOException e) {
                server = null;
                throw new IllegalStateException(e);
            }
        }
        pointApp();
        return url();
    }

    /**
     * Points every business line's server environment (of the current tag) at this server, its
     * sign-in (auth) address too (the update's "tcp server"), and its TCP host (the update's "logging
     * url") and port at the push side, through the app's own server-info update.
     */
    public static void pointApp() {
        String url = url();
        for (BizTypeEnum biz : BizTypeEnum.values()) {
            EnvironmentManger.getInstance().getServerEnvironment(biz.getBizType());
            UpdateGateWayEnvManager.getInstance().updateByBusinessType(
                    new UpdateGateWayEnvManager.UpdateBuilder().setDefaultServerUrl(url).setTcpServer(url)
                            .setLoggingUrl("127.0.0.1").setTcpPort(pushServer.getLocalPort()), biz.getBizType());
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
            try {
                pushServer.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String url() {
        return "http://127.0.0.1:" + server.getListeningPort() + "/api";
    }

    /** Takes each long connection with the token on its first line, and answers it once it is kept. */
    private static void acceptChannels() {
        ServerSocket own = pushServer;
        while (!own.isClosed()) {
            try {
                Socket s = own.accept();
                String token = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                CHANNELS.put(s, token == null ? "" : token);
                s.getOutputStream().write("ok\n".getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.i("GatewayStub", "push side: " + e);
            }
        }
    }

    /**
     * Pushes what the server pushes (body: a JSON string, or an object written as JSON) with its
     * notify code to the long connections of token, or to every one when token is null; actions call
     * it for the events they make, a test or run for the events the server makes by itself.
     */
    public static synchronized void push(String token, String code, Object body) {
        String line = SignConverter.GSON.toJson(new String[]{code,
                body instanceof String ? (String) body : SignConverter.GSON.toJson(body)}) + "\n";
        for (Map.Entry<Socket, String> c : CHANNELS.entrySet()) {
            if (token != null && !token.equals(c.getValue())) continue;
            try {
                c.getKey().getOutputStream().write(line.getBytes(StandardCharsets.UTF_8));
            } catch (IOException gone) {
                CHANNELS.remove(c.getKey());
            }
        }
    }

    /** Answers one request body; public so tests can see what the server would send. */
    public static String answer(String body) {
        JsonObject reply = new JsonObject();
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            reply.addProperty("code", 400);
            reply.addProperty("msg", "bad request");
            return reply.toString();
        }
        String action = request.has("action") ? request.get("action").getAsString() : "";
        Action handler = ACTIONS.get(action);
        try {
            Object data = handler == null ? null : handler.reply(request, STORE);
            if (handler == null) {
                Log.i("GatewayStub", "no handler for " + action);
            }
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            JsonElement tree = data == null ? null : SignConverter.GSON.toJsonTree(data);
            reply.add("data", tree);
        } catch (Fail f) {
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
            if (f.data != null) reply.add("data", SignConverter.GSON.toJsonTree(f.data));
        } catch (Exception e) {
            reply.addProperty("code", 500);
            reply.addProperty("msg", String.valueOf(e));
        }
        return SignConverter.GSON.toJson(reply);
    }

    /** A plain orange 16x16 PNG (an ad creative's placeholder picture). */
    private static byte[] placeholderPng() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF9800);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static final class Server extends NanoHTTPD {
        Server() {
            super("127.0.0.1", 0);
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (session.getMethod() == Method.GET && session.getUri().endsWith(".png")) {
                // An ad creative's picture (a plain placeholder).
                byte[] png = placeholderPng();
                return newFixedLengthResponse(Response.Status.OK, "image/png", new java.io.ByteArrayInputStream(png), png.length);
            }
            Object file = STORE.get("file:" + session.getUri());
            if (session.getMethod() == Method.GET && file instanceof String) {
                // A file an actions class or a test stored under "file:<path>" (e.g. a survey template).
                return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", (String) file);
            }
            if (session.getMethod() == Method.GET && file instanceof byte[]) {
                // A picture an actions class drew (e.g. a slider puzzle).
                byte[] png = (byte[]) file;
                return newFixedLengthResponse(Response.Status.OK, "image/png", new java.io.ByteArrayInputStream(png), png.length);
            }
            Map<String, String> files = new HashMap<>();
            try {
                session.parseBody(files);
            } catch (Exception e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
            }
            String body = files.get("postData");
            return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
                    answer(body == null ? "{}" : body));
        }
    }
}
