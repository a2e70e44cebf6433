// Stand-in for the recording hub (recSyncHub) that the app's SignalR connection talks to, in process.
package microsoft.aspnet.signalr.client.hubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers ping with pong (its time, UTC), keeps every other call in order, and sends requests to
 * the recorders connected with a sync code. Messages reach the app on a background thread.
 */
public class StandInHub {
    /** One call a recorder made. */
    public static class Call {
        public final String recSyncCode;
        public final String method;
        public final List<Object> args;

        Call(String recSyncCode, String method, Object[] args) {
            this.recSyncCode = recSyncCode;
            this.method = method;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return recSyncCode + ": " + method + args;
        }
    }

    private static final List<Call> sCalls = new ArrayList<Call>();
    private static final Set<HubConnection> sConnections = ConcurrentHashMap.newKeySet();
    private static final ExecutorService sSender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "StandInHub");
        thread.setDaemon(true);
        return thread;
    });

    static void join(HubConnection connection) {
        sConnections.add(connection);
    }

    static void leave(HubConnection connection) {
        sConnections.remove(connection);
    }

    static void invoke(HubConnection from, String method, Object[] args) {
        if ("ping".equals(method)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            send(from, "pong", format.format(new Date()));
        } else {
            synchronized (sCalls) {
                sCalls.add(new Call(from.getQueryValue("recSyncCode"), method, args));
            }
        }
    }

    /** The calls recorders made so far (all but ping), oldest first. */
    public static List<Call> getCalls() {
        synchronized (sCalls) {
            return new ArrayList<Call>(sCalls);
        }
    }

    /**
     * Sends a hub request (requestRecordStart, requestRecordStop, requestUpload) with its string
     * arguments to every recorder connected with the sync code; returns how many there were.
     */
    public static int sendToRecorder(String recSyncCode, String method, String... args) {
        int count = 0;
        for (HubConnection connection : sConnections) {
            if (recSyncCode.equals(connection.getQueryValue("recSyncCode"))) {
                send(connection, method, (Object[]) args);
                count++;
            }
        }
        return count;
    }

    private static void send(final HubConnection to, final String method, final Object... args) {
        sSender.execute(() -> to.receive(method, args));
    }
}
