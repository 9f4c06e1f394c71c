// Stand-in for the company's shared library: downloads a file to a path, asks whether a file is on
// the cloud and uploads a file, over HTTP with the user's access token. Work runs on a background
// thread; CompletionHandler.onFinished is called on the main thread.
package cc.moov.sharedlib.common;

import android.os.Handler;
import android.os.Looper;

import cc.moov.sharedlib.onboarding.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {

    public static abstract class CompletionHandler {
        public abstract void onFinished(boolean success, String error);
    }

    private interface Job {
        boolean run(HttpURLConnection connection) throws Exception;
    }

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "file-downloader");
        thread.setDaemon(true);
        return thread;
    });

    public static void download(String url, final String path, CompletionHandler handler) {
        start(url, "GET", handler, connection -> {
            if (connection.getResponseCode() != 200) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            File file = new File(path);
            file.getParentFile().mkdirs();
            File part = new File(path + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                in.transferTo(out);
            }
            return part.renameTo(file);
        });
    }

    /** onFinished(true, null) when the file is there, (false, null) when not, an error otherwise. */
    public static void checkExistence(String url, CompletionHandler handler) {
        start(url, "HEAD", handler, connection -> {
            int code = connection.getResponseCode();
            if (code != 200 && code != 404) {
                throw new Exception("HTTP " + code);
            }
            return code == 200;
        });
    }

    public static void upload(String url, final String path, CompletionHandler handler) {
        start(url, "POST", handler, connection -> {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(Files.readAllBytes(new File(path).toPath()));
            }
            if (connection.getResponseCode() != 200) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            return true;
        });
    }

    private static void start(final String url, final String method, final CompletionHandler handler, final Job job) {
        User user = User.getCurrentUser();
        final String token = user != null ? user.getAccessToken() : null;
        final Handler main = new Handler(Looper.getMainLooper());
        sExecutor.execute(() -> {
            boolean success = false;
            String error = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (token != null) {
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                }
                success = job.run(connection);
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final boolean result = success;
            final String message = error;
            main.post(() -> handler.onFinished(result, message));
        });
    }
}
