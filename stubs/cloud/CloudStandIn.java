/*
 * Stand-in for the cloud service that commands the devices (the real service is not part of this
 * project). A plain HTTP(S) server on localhost, on the JDK's com.sun.net.httpserver, that answers
 * every endpoint the app calls (the Retrofit interfaces AuthWebService, InstructionWebService,
 * PvplWebService, PingWebService, SettingsWebService, TempIdWebService and the metadata ReportApi),
 * with the JSON shapes of the app's own payload/response classes and the headers they send.
 * Bodies are signed/encrypted the way app.network.GatewayServiceClient expects, through the app's
 * own com.valsaro.pr.adapt.commons.crypto.Cipher.
 *
 * The instructions it hands out come from a JSON file a person writes (instructions.example.json
 * beside this file); everything the app reports (instruction and PVPL results, metadata, pings,
 * temp-id requests, registration/authentication) is printed and appended, one JSON line each, to
 * a file.
 *
 * Start (from the repository root):
 *   mvn -q -pl app -am compile org.codehaus.mojo:exec-maven-plugin:3.1.0:java \
 *       -Dexec.mainClass=cloud.CloudStandIn [-Dcloud.port=8080] [-Dcloud.https=true] \
 *       [-Dcloud.instructions=stubs/cloud/instructions.example.json] \
 *       [-Dcloud.reports=app/target/cloud/reports.jsonl] [-Dcloud.deviceKey=<Base64 client_key>] \
 *       [-Dcloud.keystore=stubs/cloud/server.p12]
 * and point the app at it with -Dadapt.cloud.url=http://localhost:8080 (https://... with
 * cloud.https=true; the run then trusts app/target/cloud/truststore.p12, password "changeit",
 * through -Djavax.net.ssl.trustStore/-Djavax.net.ssl.trustStorePassword). The app's encrypted
 * client (instruction sync/report, PVPL report, legacy /auth/v5) reads the server's RSA key from
 * the CN=carrier.example certificate of the TLS chain, so those endpoints need cloud.https=true;
 * plain and HMAC ones work on both.
 */
package cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import com.valsaro.pr.adapt.commons.crypto.Cipher;

import app.crypto2.CryptoFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.MGF1ParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CloudStandIn {

    /** Header names of the Retrofit interfaces and of HmacHeaderInterceptor. */
    private static final String HEADER_TOKEN = "X_ADaPt_Token";
    private static final String HEADER_TIMESTAMP = "X_ADaPt_Timestamp";
    private static final String HEADER_HMAC = "X_ADaPt_HMAC";

    private static final String STORE_PASSWORD = "changeit";

    /*
     * PLACE TO FILL: the code gives no JSON names for the auth request/response; app.auth's classes
     * guess them (README): the device key travels as "client_key", the answer as "access_token" and
     * "expires_at". The key is taken from the first string field whose name contains "key" and whose
     * value is Base64 of an AES key (or from -Dcloud.deviceKey); the answer carries the token under
     * both spellings below.
     */
    private static final String[] AUTH_TOKEN_FIELDS = {"access_token", "token"};
    private static final String[] AUTH_EXPIRY_FIELDS = {"expires_at", "valid_to"};

    private final Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().disableHtmlEscaping().create();
    private final Gson compactGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Cipher cipher = new Cipher(new JdkCryptoFactory());
    private final File instructionsFile;
    private final File reportsFile;
    private final File keyFile;
    private final String baseUrl;
    private final PrivateKey tlsKey;
    private final Set<String> reported = new HashSet<>();
    private byte[] deviceKey;

    /**
     * The app's AesCipherProvider asks for "AES/CBC/PKCS7Padding", which Android serves and the
     * plain JDK names PKCS5Padding (the same padding for AES's 16-byte blocks).
     */
    private static final class JdkCryptoFactory extends CryptoFactory {
        @Override
        public javax.crypto.Cipher createCipher(String transformation) throws java.security.NoSuchAlgorithmException, javax.crypto.NoSuchPaddingException {
            return super.createCipher(transformation.replace("PKCS7Padding", "PKCS5Padding"));
        }
    }

    private CloudStandIn(File instructionsFile, File reportsFile, File keyFile, String baseUrl, PrivateKey tlsKey) {
        this.instructionsFile = instructionsFile;
        this.reportsFile = reportsFile;
        this.keyFile = keyFile;
        this.baseUrl = baseUrl;
        this.tlsKey = tlsKey;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("cloud.port", args.length > 0 ? args[0] : "8080"));
        boolean https = Boolean.parseBoolean(System.getProperty("cloud.https", "false"));
        File instructions = new File(System.getProperty("cloud.instructions", "stubs/cloud/instructions.example.json"));
        File workDir = new File(System.getProperty("cloud.dir", "app/target/cloud"));
        workDir.mkdirs();
        File reports = new File(System.getProperty("cloud.reports", new File(workDir, "reports.jsonl").getPath()));

        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        HttpServer server;
        PrivateKey tlsKey = null;
        if (https) {
            KeyStore keyStore = serverKeyStore(workDir);
            tlsKey = (PrivateKey) keyStore.getKey("carrier", STORE_PASSWORD.toCharArray());
            keyStore.deleteEntry("carrier"); // TLS is signed by the small localhost key ("cloud") only
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, STORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer httpsServer = HttpsServer.create(address, 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = httpsServer;
        } else {
            server = HttpServer.create(address, 0);
        }
        String baseUrl = (https ? "https" : "http") + "://localhost:" + port;
        CloudStandIn standIn = new CloudStandIn(instructions, reports, new File(workDir, "device-key.txt"), baseUrl, tlsKey);
        standIn.loadKey();
        server.createContext("/", standIn::handle);
        server.start();
        System.out.println("Cloud stand-in on " + baseUrl + "  (app: -Dadapt.cloud.url=" + baseUrl + ")");
        System.out.println("Instructions from " + instructions.getAbsolutePath() + ", reports to " + reports.getAbsolutePath());
        if (https) {
            System.out.println("Trust store for the app's run: " + new File(workDir, "truststore.p12").getAbsolutePath() + " (password " + STORE_PASSWORD + ")");
        }
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] raw = readAll(exchange.getRequestBody());
        String token = exchange.getRequestHeaders().getFirst(HEADER_TOKEN);
        String timestamp = exchange.getRequestHeaders().getFirst(HEADER_TIMESTAMP);
        System.out.println("<- " + method + " " + path + (token != null ? "  token=" + token : "") + (timestamp != null ? "  timestamp=" + timestamp : ""));
        try {
            if (method.equals("POST") && path.equals("/registration/v5")) {
                JsonElement body = plainBody(raw);
                takeKey(body);
                record("registration", path, body);
                send(exchange, 200, "{}", false);
            } else if (method.equals("POST") && path.equals("/authentication/v5")) {
                JsonElement body = plainBody(raw);
                takeKey(body);
                record("authentication", path, body);
                send(exchange, 200, authResponse(), false);
            } else if (method.equals("POST") && path.equals("/auth/v5")) {
                // Legacy authentication: request RSA-encrypted with the TLS key, reply AES with the device key.
                JsonElement body = rsaBody(raw);
                takeKey(body);
                JsonObject entry = new JsonObject();
                entry.addProperty("GGSN-IMEI", exchange.getRequestHeaders().getFirst("GGSN-IMEI"));
                entry.addProperty("GGSN-IMSI", exchange.getRequestHeaders().getFirst("GGSN-IMSI"));
                entry.addProperty("GGSN-MSISDN", exchange.getRequestHeaders().getFirst("GGSN-MSISDN"));
                entry.add("body", body);
                record("authentication (legacy)", path, entry);
                send(exchange, 200, authResponse(), true);
            } else if (method.equals("GET") && path.startsWith("/sync/v4")) {
                String id = path.length() > "/sync/v4/".length() ? path.substring("/sync/v4/".length()) : "";
                send(exchange, 200, syncResponse(id), true);
            } else if (method.equals("POST") && (path.equals("/report/instruction/v4") || path.equals("/report/pvpl/v4"))) {
                JsonElement body = rsaBody(raw);
                if (body == null) {
                    // The app encrypts a body as one RSA block; a longer one reaches here empty.
                    record("empty report (longer than one RSA block of the server key)", path, null);
                    send(exchange, 400, error("empty body", null), false);
                    return;
                }
                if (body.isJsonObject() && body.getAsJsonObject().has("instruction_id")) {
                    synchronized (reported) {
                        reported.add(body.getAsJsonObject().get("instruction_id").getAsString());
                    }
                }
                record(path.contains("pvpl") ? "pvpl report" : "instruction report", path, body);
                send(exchange, 200, null, false);
            } else if (method.equals("GET") && path.equals("/pvpl")) {
                JsonObject config = pvplConfig();
                if (config == null) {
                    // 404 tells the app PVPL is not supported.
                    send(exchange, 404, error("no pvpl in the instructions file", null), false);
                } else {
                    send(exchange, 200, gson.toJson(config), false);
                }
            } else if (method.equals("GET") && path.equals("/pvpl/instructions")) {
                JsonObject response = new JsonObject();
                response.add("instructions", array(readInstructionsFile(), "pvpl_instructions"));
                send(exchange, 200, gson.toJson(response), false);
            } else if (method.equals("POST") && path.equals("/ping/v4")) {
                JsonElement body = hmacBody(exchange, raw, token, timestamp);
                record("ping", path, body);
                send(exchange, 200, pendingActions(), true);
            } else if (method.equals("GET") && path.equals("/update/v4")) {
                hmacBody(exchange, raw, token, timestamp);
                send(exchange, 200, settingsResponse(), true);
            } else if (method.equals("POST") && path.equals("/tempid/v4")) {
                JsonElement body = hmacBody(exchange, raw, token, timestamp);
                record("temp id request", path, body);
                JsonObject tempId = new JsonObject();
                tempId.addProperty("temp_id", UUID.randomUUID().toString());
                tempId.addProperty("valid_to", format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)));
                send(exchange, 200, gson.toJson(tempId), true);
            } else if (method.equals("POST") && path.startsWith("/report/")) {
                // The metadata report (ReportApi.postMetadata; its interface is missing, path
                // assumed /report/metadata/v4) and any other report: HMAC client, AES body.
                JsonElement body = hmacBody(exchange, raw, token, timestamp);
                record(path.contains("metadata") ? "metadata report" : "report", path, body);
                send(exchange, 200, null, false);
            } else {
                // Also answers the GET the encrypted client makes only to read the TLS certificate.
                send(exchange, 404, error("no such endpoint in the stand-in: " + method + " " + path, null), false);
            }
        } catch (Exception e) {
            System.out.println("   failed: " + e);
            send(exchange, 500, error(String.valueOf(e), null), false);
        }
    }

    // ---------------------------------------------------------------- responses

    private String authResponse() {
        JsonObject response = new JsonObject();
        String accessToken = "standin-" + UUID.randomUUID();
        String expiresAt = format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
        for (String name : AUTH_TOKEN_FIELDS) {
            response.addProperty(name, accessToken);
        }
        for (String name : AUTH_EXPIRY_FIELDS) {
            response.addProperty(name, expiresAt);
        }
        System.out.println("   issued token " + accessToken);
        return gson.toJson(response);
    }

    /** SyncResponse: the file's instructions not yet reported ("" = all of them, else the one id). */
    private String syncResponse(String id) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement instruction : array(readInstructionsFile(), "instructions")) {
            String instructionId = instruction.getAsJsonObject().has("instruction_id")
                    ? instruction.getAsJsonObject().get("instruction_id").getAsString() : "";
            boolean pending;
            synchronized (reported) {
                pending = !reported.contains(instructionId);
            }
            if (id.isEmpty() ? pending : id.equals(instructionId)) {
                out.add(instruction);
            }
        }
        System.out.println("   handing out " + out.size() + " instruction(s)");
        JsonObject response = new JsonObject();
        response.add("instructions", out);
        return gson.toJson(response);
    }

    /** PvplConfig: the file's "pvpl" object, or one wildcard entry linking to its "pvpl_instructions". */
    private JsonObject pvplConfig() throws IOException {
        JsonObject file = readInstructionsFile();
        if (file.has("pvpl")) {
            JsonObject config = new JsonObject();
            config.add("pvpl", file.get("pvpl"));
            return config;
        }
        if (!file.has("pvpl_instructions")) {
            return null;
        }
        JsonObject source = new JsonObject();
        source.addProperty("link", baseUrl + "/pvpl/instructions");
        source.addProperty("enabled", true);
        JsonObject entries = new JsonObject();
        entries.add("*.*.*", source);
        JsonObject config = new JsonObject();
        config.add("pvpl", entries);
        return config;
    }

    /** PendingActions: the file's "ping" object, else sync_required while instructions are pending. */
    private String pendingActions() throws IOException {
        JsonObject file = readInstructionsFile();
        if (file.has("ping")) {
            return gson.toJson(file.get("ping"));
        }
        JsonObject sync = JsonParser.parseString(syncResponse("")).getAsJsonObject();
        JsonObject actions = new JsonObject();
        actions.addProperty("metadata_required", false);
        actions.addProperty("update_required", false);
        actions.addProperty("sync_required", sync.getAsJsonArray("instructions").size() > 0);
        return gson.toJson(actions);
    }

    /** SettingsResponse: the file's "settings_response" object, else settings valid for two days. */
    private String settingsResponse() throws IOException {
        JsonObject file = readInstructionsFile();
        if (file.has("settings_response")) {
            return gson.toJson(file.get("settings_response"));
        }
        JsonObject settings = new JsonObject();
        settings.addProperty("valid_to", format(new Date(System.currentTimeMillis() + 2L * 24 * 3600 * 1000)));
        JsonObject response = new JsonObject();
        response.add("settings", settings);
        return gson.toJson(response);
    }

    /** The {"message","reason"} body ErrorParsingInterceptor reads from a failed response. */
    private String error(String message, String reason) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("reason", reason);
        return gson.toJson(error);
    }

    private void send(HttpExchange exchange, int code, String json, boolean aes) throws IOException {
        byte[] bytes = new byte[0];
        if (json != null) {
            System.out.println("-> " + code + " " + json.replace('\n', ' ').replaceAll(" +", " "));
            bytes = (aes ? aesEncrypt(json) : json).getBytes(StandardCharsets.UTF_8);
        } else {
            System.out.println("-> " + code);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    // ---------------------------------------------------------------- request bodies

    private JsonElement plainBody(byte[] raw) {
        return parse(new String(raw, StandardCharsets.UTF_8));
    }

    /** Body of an HMAC client: AES with the device key (IV first), signed over the plain JSON. */
    private JsonElement hmacBody(HttpExchange exchange, byte[] raw, String token, String timestamp) throws Exception {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        String plain = text.isEmpty() || text.startsWith("{") ? text : aesDecrypt(text);
        String signed = text.isEmpty() ? String.format("{\"token\":\"%s\",\"timestamp\":\"%s\"}", token, timestamp) : plain;
        String hmac = exchange.getRequestHeaders().getFirst(HEADER_HMAC);
        if (hmac != null && deviceKey != null) {
            System.out.println("   HMAC " + (hmac.equalsIgnoreCase(hmac(signed)) ? "matches" : "does NOT match"));
        }
        return text.isEmpty() ? null : parse(plain);
    }

    /** Body of an encrypted client: RSA-OAEP with the public key of the chain's CN=carrier.example certificate. */
    private JsonElement rsaBody(byte[] raw) throws Exception {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty() || text.startsWith("{") || tlsKey == null) {
            return parse(text);
        }
        // OAEPParameterSpec.DEFAULT as the app's RsaCipherProvider uses (SHA-1, MGF1 SHA-1).
        OAEPParameterSpec spec = new OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
        javax.crypto.Cipher rsa = cipher.createCipher("RSA/ECB/OAEPPadding", tlsKey, spec, javax.crypto.Cipher.DECRYPT_MODE);
        return parse(new String(rsa.doFinal(splitBase64Decode(text)), StandardCharsets.UTF_8));
    }

    private JsonElement parse(String text) {
        if (text.isEmpty()) {
            return null;
        }
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return new com.google.gson.JsonPrimitive(text);
        }
    }

    // ---------------------------------------------------------------- crypto (GatewayServiceClient's formats)

    /** Response of the HMAC and encrypted clients: Base64(IV) then Base64(AES/CBC(json)), as SplitBase64InputStreamFactory(2, 24) + AesInputStreamFactory read it. */
    private String aesEncrypt(String json) throws IOException {
        if (deviceKey == null) {
            throw new IllegalStateException("no device key yet: register the app first, or pass -Dcloud.deviceKey");
        }
        byte[] iv = cipher.randomBytes(16);
        javax.crypto.Cipher aes = cipher.createCipherWithIv("AES/CBC/PKCS7Padding", new SecretKeySpec(deviceKey, "AES"), iv, javax.crypto.Cipher.ENCRYPT_MODE);
        Base64.Encoder b64 = Base64.getEncoder();
        try {
            return b64.encodeToString(iv) + b64.encodeToString(aes.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Request of the HMAC client: split Base64 of IV + AES/CBC(json) (SplitBase64OutputStreamFactory + AesEncryptingTransformer). */
    private String aesDecrypt(String text) throws Exception {
        if (deviceKey == null) {
            throw new IllegalStateException("no device key yet: register the app first, or pass -Dcloud.deviceKey");
        }
        byte[] bytes = splitBase64Decode(text);
        byte[] iv = java.util.Arrays.copyOf(bytes, 16);
        javax.crypto.Cipher aes = cipher.createCipherWithIv("AES/CBC/PKCS7Padding", new SecretKeySpec(deviceKey, "AES"), iv, javax.crypto.Cipher.DECRYPT_MODE);
        return new String(aes.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
    }

    /** X_ADaPt_HMAC as HmacHeaderInterceptor makes it: hex of Base64(HMAC-SHA256), keyed with Base64(device key). */
    private String hmac(String signed) {
        byte[] key = Base64.getEncoder().encode(deviceKey);
        Mac mac = cipher.createMac("HmacSHA256", key);
        byte[] b64 = Base64.getEncoder().encode(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        StringBuilder hex = new StringBuilder();
        for (byte b : b64) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Base64 written in segments, each closed with its own padding: decoded segment by segment. */
    private static byte[] splitBase64Decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            boolean segmentEnd = text.charAt(i) == '=' && (i + 1 == text.length() || text.charAt(i + 1) != '=');
            if (segmentEnd) {
                out.writeBytes(Base64.getDecoder().decode(text.substring(start, i + 1)));
                start = i + 1;
            }
        }
        if (start < text.length()) {
            out.writeBytes(Base64.getDecoder().decode(text.substring(start)));
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- device key

    private void loadKey() throws IOException {
        String given = System.getProperty("cloud.deviceKey");
        if (given != null) {
            deviceKey = Base64.getDecoder().decode(given.trim());
        } else if (keyFile.exists()) {
            deviceKey = Base64.getDecoder().decode(new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.UTF_8).trim());
        }
        if (deviceKey != null) {
            System.out.println("Device key known (" + deviceKey.length * 8 + " bits)");
        }
    }

    private void takeKey(JsonElement body) throws IOException {
        if (body == null || !body.isJsonObject()) {
            return;
        }
        for (String name : body.getAsJsonObject().keySet()) {
            JsonElement value = body.getAsJsonObject().get(name);
            if (!name.toLowerCase(Locale.ROOT).contains("key") || !value.isJsonPrimitive()) {
                continue;
            }
            try {
                byte[] key = Base64.getDecoder().decode(value.getAsString().replaceAll("\\s", ""));
                if (key.length == 16 || key.length == 24 || key.length == 32) {
                    deviceKey = key;
                    Files.write(keyFile.toPath(), Base64.getEncoder().encode(key));
                    System.out.println("   device key taken from \"" + name + "\"");
                    return;
                }
            } catch (IllegalArgumentException notBase64) {
                // not the key
            }
        }
    }

    // ---------------------------------------------------------------- files

    private JsonObject readInstructionsFile() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(instructionsFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonArray array(JsonObject file, String name) {
        return file.has(name) ? file.getAsJsonArray(name) : new JsonArray();
    }

    private synchronized void record(String what, String path, JsonElement body) throws IOException {
        System.out.println("   " + what + ":\n" + gson.toJson(body));
        JsonObject line = new JsonObject();
        line.addProperty("received_at", format(new Date()));
        line.addProperty("kind", what);
        line.addProperty("path", path);
        line.add("body", body);
        try (Writer writer = Files.newBufferedWriter(reportsFile.toPath(), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
            writer.write(compactGson.toJson(line));
            writer.write('\n');
        }
    }

    /** The app's timestamp form (TimestampAdapter): yyyy-MM-dd'T'HH:mm:ss'Z' in UTC. */
    private static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /**
     * The kept key store server.p12 beside this file (README): the 16384-bit key of CN=carrier.example,
     * the subject the app takes its RSA key from, signs the small localhost key TLS is signed with.
     * Its certificate is also written alone to truststore.p12 for the app's run.
     */
    private static KeyStore serverKeyStore(File workDir) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("cloud.keystore", "stubs/cloud/server.p12"))) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("cloud", keyStore.getCertificate("carrier"));
        try (OutputStream out = new FileOutputStream(new File(workDir, "truststore.p12"))) {
            trustStore.store(out, STORE_PASSWORD.toCharArray());
        }
        return keyStore;
    }
}
