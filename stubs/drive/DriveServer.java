/*
 * Stand-in for Google Drive's server (the Drive API v3 at https://www.googleapis.com/). The Drive
 * client library stays the real one; DriveHelper points it here through the drive.rootUrl system
 * property. A small working HTTP server on 127.0.0.1 that keeps in memory the files it is sent and
 * answers the requests the client makes for DriveHelper:
 *   GET   /drive/v3/files?q=...                  files.list (q: name = '...' and trashed = false)
 *   POST  /drive/v3/files                        files.create with metadata only (a folder)
 *   POST  /upload/drive/v3/files?uploadType=resumable        files.create with content, then
 *   PATCH /upload/drive/v3/files/{id}?uploadType=resumable   files.update with content, then
 *   PUT   the session URL from the Location header, with the content (Content-Range chunks)
 *   GET   /download/drive/v3/files/{id}?alt=media download (honours Range: bytes=a-b; also
 *         answered without the /download prefix, as Drive does)
 * The client sends PATCH as POST with X-HTTP-Method-Override, and may gzip request bodies.
 */
package drive;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class DriveServer {
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter RFC_3339 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern CLAUSE = Pattern.compile(
            "\\G\\s*(\\w+)\\s*(=|!=)\\s*('((?:[^'\\\\]|\\\\.)*)'|true|false)(?:\\s+(?i:and)\\s+|\\s*$)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes (?:(\\d+)-\\d+|\\*)/(\\d+|\\*)");

    /** Metadata of every file by id, in creation order, and the content of each file. */
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new HashMap<>();
    /** Resumable upload sessions by upload id. */
    private final Map<String, Upload> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String rootUrl;

    private static final class Upload {
        String fileId; // null for a create
        JsonObject metadata;
        String addParents;
        String contentType;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
    }

    /** Starts a server with an empty drive on a free port and returns its root URL. */
    public static String start() throws IOException {
        return start(0);
    }

    /** Starts a server with an empty drive on the given port (0: any free one); returns "http://127.0.0.1:PORT/". */
    public static String start(int port) throws IOException {
        DriveServer drive = new DriveServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", drive::handle);
        server.start();
        drive.rootUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return drive.rootUrl;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Requests need no Authorization header here; Drive refuses a request without a valid
        // OAuth token with 401.
        try {
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) method = override;
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readBody(exchange);
            boolean resumable = "resumable".equals(query.get("uploadType"));
            if (path.equals("/drive/v3/files") && method.equals("GET")) {
                list(exchange, query.get("q"));
            } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                JsonObject file = newFile(json(body), null);
                addParents(file, query.get("addParents"));
                send(exchange, 200, file);
            } else if (path.matches("(/download)?/drive/v3/files/.+") && method.equals("GET")) {
                get(exchange, path.substring(path.indexOf("/files/") + "/files/".length()), query);
            } else if (path.equals("/upload/drive/v3/files") && method.equals("POST") && resumable) {
                startUpload(exchange, null, json(body), query);
            } else if (path.startsWith("/upload/drive/v3/files/") && method.equals("PATCH") && resumable) {
                String id = path.substring("/upload/drive/v3/files/".length());
                if (!files.containsKey(id)) error(exchange, 404, "File not found: " + id + ".");
                else startUpload(exchange, id, json(body), query);
            } else if (path.equals("/upload/drive/v3/files") && method.equals("PUT") && uploads.containsKey(query.get("upload_id"))) {
                putContent(exchange, query.get("upload_id"), body);
            } else {
                // Other calls Drive answers, such as files.delete, files.copy or export, get 404
                // here.
                error(exchange, 404, "Not Found: " + method + " " + path);
            }
        } catch (IllegalArgumentException e) {
            error(exchange, 400, e.getMessage());
        } catch (RuntimeException e) {
            error(exchange, 500, e.toString());
        } finally {
            exchange.close();
        }
    }

    /** files.list: every file matching all clauses of q (name and trashed), in creation order. */
    private void list(HttpExchange exchange, String q) throws IOException {
        // Only name and trashed, with = or != joined by and, are understood; Drive's q also takes
        // other fields, contains, in parents, or and not, which give 400 here.
        Map<String, String> equal = new HashMap<>(), notEqual = new HashMap<>();
        Matcher m = CLAUSE.matcher(q == null ? "" : q);
        int end = 0;
        while (m.find() && (m.group(1).equals("name") || m.group(1).equals("trashed"))) {
            String value = m.group(4) != null ? m.group(4).replaceAll("\\\\(.)", "$1") : m.group(3);
            (m.group(2).equals("=") ? equal : notEqual).put(m.group(1), value);
            end = m.end();
        }
        if (q != null && !q.substring(end).trim().isEmpty())
            throw new IllegalArgumentException("Invalid Value: q " + q);
        JsonArray found = new JsonArray();
        for (JsonObject file : files.values()) {
            boolean match = true;
            for (Map.Entry<String, String> e : equal.entrySet())
                match &= e.getValue().equals(file.get(e.getKey()).getAsString());
            for (Map.Entry<String, String> e : notEqual.entrySet())
                match &= !e.getValue().equals(file.get(e.getKey()).getAsString());
            if (match) found.add(file);
        }
        // All matches come back in one page with no nextPageToken; pageSize, pageToken, orderBy
        // and fields are ignored and each file's whole metadata is returned, where Drive v3 pages
        // its results and returns only the fields asked for.
        JsonObject fileList = new JsonObject();
        fileList.addProperty("kind", "drive#fileList");
        fileList.addProperty("incompleteSearch", false);
        fileList.add("files", found);
        send(exchange, 200, fileList);
    }

    /** files.get: the metadata, or with alt=media the content (a Range asks for part of it). */
    private void get(HttpExchange exchange, String id, Map<String, String> query) throws IOException {
        JsonObject file = files.get(id);
        if (file == null) {
            error(exchange, 404, "File not found: " + id + ".");
            return;
        }
        if (!"media".equals(query.get("alt"))) {
            send(exchange, 200, file);
            return;
        }
        byte[] content = contents.get(id);
        if (content == null) {
            error(exchange, 403, "Only files with binary content can be downloaded.");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", file.get("mimeType").getAsString());
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m == null || !m.matches() || content.length == 0) {
            send(exchange, 200, content);
            return;
        }
        long first = Long.parseLong(m.group(1));
        long last = m.group(2).isEmpty() ? content.length - 1 : Math.min(Long.parseLong(m.group(2)), content.length - 1);
        if (first >= content.length || first > last) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
            send(exchange, 416, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + content.length);
        byte[] part = new byte[(int) (last - first + 1)];
        System.arraycopy(content, (int) first, part, 0, part.length);
        send(exchange, 206, part);
    }

    /** Opens a resumable upload session and answers its URL in the Location header. */
    private void startUpload(HttpExchange exchange, String id, JsonObject metadata, Map<String, String> query) throws IOException {
        Upload upload = new Upload();
        upload.fileId = id;
        upload.metadata = metadata;
        upload.addParents = query.get("addParents");
        upload.contentType = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
        String uploadId = newId();
        // Sessions stay open until their last chunk arrives, with no expiry; a Drive session URL
        // expires after a week.
        uploads.put(uploadId, upload);
        exchange.getResponseHeaders().set("Location", rootUrl + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
        send(exchange, 200, new byte[0]);
    }

    /** Takes the next chunk of a session; 308 with the bytes kept so far until the last one. */
    private void putContent(HttpExchange exchange, String uploadId, byte[] body) throws IOException {
        Upload upload = uploads.get(uploadId);
        String contentRange = exchange.getRequestHeaders().getFirst("Content-Range");
        Matcher m = contentRange == null ? null : CONTENT_RANGE.matcher(contentRange);
        if (m != null && !m.matches()) throw new IllegalArgumentException("Invalid Content-Range: " + contentRange);
        if (m == null || m.group(1) == null || Long.parseLong(m.group(1)) == upload.received.size())
            upload.received.write(body);
        long total = m == null ? upload.received.size() : m.group(2).equals("*") ? -1 : Long.parseLong(m.group(2));
        if (total < 0 || upload.received.size() < total) {
            if (upload.received.size() > 0)
                exchange.getResponseHeaders().set("Range", "bytes=0-" + (upload.received.size() - 1));
            send(exchange, 308, new byte[0]);
            return;
        }
        uploads.remove(uploadId);
        JsonObject file = upload.fileId == null ? newFile(upload.metadata, upload.contentType) : files.get(upload.fileId);
        if (upload.fileId != null) applyMetadata(file, upload.metadata);
        addParents(file, upload.addParents);
        byte[] content = upload.received.toByteArray();
        contents.put(file.get("id").getAsString(), content);
        file.addProperty("size", String.valueOf(content.length));
        send(exchange, 200, file);
    }

    private JsonObject newFile(JsonObject metadata, String contentType) {
        JsonObject file = new JsonObject();
        String now = RFC_3339.format(Instant.now());
        file.addProperty("kind", "drive#file");
        file.addProperty("id", newId());
        file.addProperty("name", "Untitled");
        file.addProperty("mimeType", contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType);
        // A file given no parents keeps an empty list here, where Drive puts it in the root of My
        // Drive.
        file.add("parents", new JsonArray());
        file.addProperty("trashed", false);
        file.addProperty("createdTime", now);
        applyMetadata(file, metadata);
        files.put(file.get("id").getAsString(), file);
        return file;
    }

    /** Sets the name, mimeType and parents given; modifiedTime is the one given, else now. */
    private void applyMetadata(JsonObject file, JsonObject metadata) {
        // Only these keys and modifiedTime are applied; other fields Drive accepts, such as
        // description, appProperties or trashed, are dropped, so no file is ever trashed here.
        for (String key : new String[]{"name", "mimeType", "parents"})
            if (metadata.has(key) && !metadata.get(key).isJsonNull()) file.add(key, metadata.get(key));
        JsonElement modified = metadata.get("modifiedTime");
        Instant time = modified == null || modified.isJsonNull() ? Instant.now()
                : OffsetDateTime.parse(modified.getAsString()).toInstant();
        file.addProperty("modifiedTime", RFC_3339.format(time));
    }

    private void addParents(JsonObject file, String parents) {
        if (parents == null) return;
        for (String parent : parents.split(","))
            if (!file.getAsJsonArray("parents").contains(new JsonPrimitive(parent)))
                file.getAsJsonArray("parents").add(parent);
    }

    private String newId() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return "1" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")))
            in = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static JsonObject json(byte[] body) {
        JsonObject object = body.length == 0 ? null : GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        return object == null ? new JsonObject() : object;
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject(), detail = new JsonObject(), body = new JsonObject();
        detail.addProperty("domain", "global");
        // Every code but 404 and 400 gets the reason "error"; Drive gives finer ones, such as
        // fileNotDownloadable for a 403 download.
        detail.addProperty("reason", code == 404 ? "notFound" : code == 400 ? "invalid" : "error");
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        error.add("errors", errors);
        error.addProperty("code", code);
        error.addProperty("message", message);
        body.add("error", error);
        send(exchange, code, body);
    }

    private static void send(HttpExchange exchange, int code, JsonObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, code, GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
