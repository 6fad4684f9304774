/*
 * Each public call opens its connection through open, which sets the method and the shared
 * timeouts, then adds its own headers and reads the reply. getJsonUrl and postJSON parse the body
 * that readBody picks, while getFilePDF and downloadFile stream the body into a file with copy.
 * Every call disconnects in a finally block, so the connection is released even when parsing or
 * writing throws. Only postJSON sends Globals.hashLogin. getJsonUrl, postJSON and getFilePDF pass
 * failures on as exceptions, while downloadFile catches IOException and returns false.
 */
package br.com.ralbenia.cliente.helper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain HTTP calls of the background threads. Replies are read as JSON; error replies (4xx, 5xx)
 * are read too, since the server may explain the error in its JSON.
 */
public class HttpHelper {

    /**
     * In milliseconds, used by open for both the connect and the read timeout, so a stalled call
     * ends with an IOException after 30 s at either stage.
     */
    private static final int TIMEOUT = 30000;

    public JSONObject getJsonUrl(String url) throws IOException, JSONException {
        HttpURLConnection connection = open(url, "GET");
        connection.setRequestProperty("Accept", "application/json");
        try {
            return new JSONObject(readBody(connection));
        } finally {
            connection.disconnect();
        }
    }

    public JSONObject postJSON(String url, JSONObject dados) throws IOException, JSONException {
        HttpURLConnection connection = open(url, "POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setRequestProperty("Accept", "application/json");
        // The posts carry the session the same way the ServiceInterface calls do.
        connection.setRequestProperty("Authorization", "Bearer " + Globals.hashLogin);
        try {
            // The body stream is closed before readBody asks for the reply; a null dados is sent
            // as an empty object "{}".
            try (OutputStream out = connection.getOutputStream()) {
                out.write((dados != null ? dados.toString() : "{}").getBytes(StandardCharsets.UTF_8));
            }
            return new JSONObject(readBody(connection));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Downloads a file into path. A JSON reply is returned as it came; any other reply is written
     * to path and reported as {"Result":1,"Data":{"file":path}}.
     */
    public JSONObject getFilePDF(String url, String contentType, String accept, String path) throws IOException, JSONException {
        HttpURLConnection connection = open(url, "GET");
        connection.setRequestProperty("Content-Type", contentType);
        connection.setRequestProperty("Accept", accept + ", application/json");
        try {
            // getContentType connects and reads the headers, so a JSON reply is parsed and
            // returned whatever its status code, error explanations included.
            String tipo = connection.getContentType();
            if (tipo != null && tipo.contains("json"))
                return new JSONObject(readBody(connection));

            // A reply that is neither JSON nor 200 is reported with its code and nothing is
            // written to path.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());

            // FileOutputStream replaces any earlier content of path instead of appending to it.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                copy(in, out);
            }

            JSONObject data = new JSONObject();
            data.put("file", path);
            JSONObject json = new JSONObject();
            json.put("Result", 1);
            json.put("Data", data);
            return json;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Saves the reply of url into the file fileName; false when the server did not answer 200 or
     * the file could not be written.
     */
    public static boolean downloadFile(String url, String fileName) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, "GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;

            // Only a 200 reply reaches this copy; its body replaces any earlier content of
            // fileName.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(fileName)) {
                copy(in, out);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        // A code of 400 or above reads getErrorStream, e.g. a 404 gives the server's error body;
        // any lower code, redirects included, reads getInputStream. getErrorStream can be null
        // when the error has no body, hence the check below.
        InputStream in = connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST
                ? connection.getErrorStream() : connection.getInputStream();
        if (in == null)
            throw new IOException("HTTP " + connection.getResponseCode());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream body = in) {
            copy(body, out);
        }
        // The body is decoded as UTF-8 whatever charset the reply declares.
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // read gives -1 at the end of the stream, and only the count bytes filled by each read are
        // written, so a short last chunk adds no stale bytes.
        while ((count = in.read(buffer)) != -1)
            out.write(buffer, 0, count);
    }
}
