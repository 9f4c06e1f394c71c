// Stand-in for the company's native session files (protobufs in the product): one run's three files
// in the engine stand-in's own format, snake_case JSON through Gson. Written by RunningEngine when
// a workout ends, read by RunningReport, carried to and from the cloud by the sync. Each holds the
// run's session id.
package cc.moov.engine;

import cc.moov.androidbridge.running.program.RunningReport.GraphPoint;
import cc.moov.androidbridge.running.program.RunningReport.IntervalResult;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SessionFiles {

    public static final String GRAPH = "running_session_graph.pb";
    public static final String STATS = "running_session_stats.pb";
    public static final String INTERVALS = "running_interval_training.pb";

    /** The graph file: points every few seconds of workout time. */
    public static class Graph {
        public String sessionId;
        public List<GraphPoint> cadence = new ArrayList<>();
        public List<GraphPoint> impact = new ArrayList<>();
        public List<GraphPoint> rangeOfMotion = new ArrayList<>();
        public List<GraphPoint> speed = new ArrayList<>();
        public List<GraphPoint> elevation = new ArrayList<>();
    }

    /** The stats file: the report's Stats plus how many GPS fixes located the run. */
    public static class Stats extends cc.moov.androidbridge.running.program.RunningReport.Stats {
        public String sessionId;
        public int locatedPoints;
    }

    /** The interval file. */
    public static class Intervals {
        public String sessionId;
        public List<IntervalResult> intervals = new ArrayList<>();
    }

    /** Reads a file; a missing or unreadable one reads as empty (no intervals, no points). */
    public static <T> T read(String path, Class<T> type) {
        try {
            T data = GSON.fromJson(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8), type);
            if (data != null) {
                return data;
            }
        } catch (IOException | JsonParseException e) {
            // read as empty below
        }
        return GSON.fromJson("{}", type);
    }

    static void write(String path, Object data) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
    }

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
}
