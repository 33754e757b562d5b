package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Stand-in for the two gateway servers that can't be had here, both on /api/gateway.php and both
 * answering one JSON line: the portal's gift-code gateway (POST api=SGiftCode.activeGiftCode,
 * param={"gc","product"}, over HTTP) and the publisher's user gateway (POST api=SUser.register or
 * SUser.login, username, password, over HTTPS with the certificate of the JVM's
 * javax.net.ssl.keyStore). Parameters are read from the query and the form body alike.
 * Gift codes are billing: a code answers status -1 unless a test's own call added it; an added
 * code answers 1 with its value the first time, then 0. Register adds a new user name; login
 * succeeds only for a registered name with its password.
 * Start: java -Djavax.net.ssl.keyStore=KEYSTORE -Djavax.net.ssl.keyStorePassword=PASSWORD
 * -cp target/classes:ANDROID_ALL_JAR gateway.GatewayServer [port [httpsPort]], ports 80 and 443 by default.
 */
public class GatewayServer implements HttpHandler
{
    private final HttpServer server;
    private final HttpsServer httpsServer;
    /** One line per request, as an access log writes it: scheme, method and request URI. */
    public final List<String> requests = new ArrayList<String>();
    private final Map<String, Integer> giftCodes = new HashMap<String, Integer>();
    private final Set<String> redeemedGiftCodes = new HashSet<String>();
    private final Map<String, String> users = new HashMap<String, String>();

    public static void main(String[] args) throws IOException, NoSuchAlgorithmException
    {
        new GatewayServer(args.length > 0 ? Integer.parseInt(args[0]) : 80,
            args.length > 1 ? Integer.parseInt(args[1]) : 443);
    }

    public GatewayServer(int port, int httpsPort) throws IOException, NoSuchAlgorithmException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/gateway.php", this);
        server.start();
        httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        httpsServer.createContext("/api/gateway.php", this);
        httpsServer.start();
    }

    public void stop()
    {
        server.stop(0);
        httpsServer.stop(0);
    }

    /** For tests only: the code can be redeemed once for the value. */
    public synchronized void addGiftCode(String code, int value)
    {
        giftCodes.put(code, value);
        redeemedGiftCodes.remove(code);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException
    {
        requests.add((exchange instanceof HttpsExchange ? "https " : "http ") + exchange.getRequestMethod() + " "
            + exchange.getRequestURI());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery(), "UTF-8");
        String charset = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toUpperCase()
            .contains("CHARSET=UTF-8") ? "UTF-8" : "ISO-8859-1";
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), charset), charset));
        String api = String.valueOf(params.get("api"));
        String username = params.get("username");
        String password = params.get("password");
        String answer;
        if (api.equals("SGiftCode.activeGiftCode"))
        {
            answer = activeGiftCode(params.get("param"));
        } else if (api.equals("SUser.register") && username != null && !username.isEmpty()
            && password != null && !users.containsKey(username))
        {
            users.put(username, password);
            answer = "{\"status\":1}";
        } else if (api.equals("SUser.login") && password != null && password.equals(users.get(username)))
        {
            answer = "{\"status\":1}";
        } else
        {
            answer = "{\"status\":-1}";
        }
        byte[] body = (answer + "\n").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String activeGiftCode(String param)
    {
        String code;
        try
        {
            code = new JSONObject(param).getString("gc");
        } catch (Exception e)
        {
            code = null;
        }
        Integer value = giftCodes.get(code);
        if (value == null)
        {
            return "{\"status\":-1,\"value\":0}";
        }
        if (!redeemedGiftCodes.add(code))
        {
            return "{\"status\":0,\"value\":0}";
        }
        return "{\"status\":1,\"value\":" + value + "}";
    }

    private static Map<String, String> parse(String form, String charset) throws IOException
    {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.isEmpty())
        {
            return params;
        }
        for (String pair : form.split("&"))
        {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
        }
        return params;
    }
}
