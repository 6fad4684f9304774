package br.com.ralbenia.cliente.helper;

import android.net.Network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Measures the latency to dest as the time to open a TCP connection to its HTTPS port (an app
 * cannot send ICMP echo). Each of the count probes, one second apart, is reported to the listener
 * with its number; setCount(0) stops before the next probe.
 */
public class Ping implements Runnable {

    // The HTTPS port, or the port of the ralbenia.servidor setting when the app is pointed elsewhere.
    private static final int PORTA = porta(URI.create(System.getProperty("ralbenia.servidor", "https://localhost:443")));
    private static final int TIMEOUT = 5000;
    private static final long INTERVALO = 1000;

    private static int porta(URI servidor) {
        int porta = servidor.getPort();
        return porta != -1 ? porta : 443;
    }

    private final InetAddress mDest;
    private final PingListener mListener;
    private volatile int mCount = 1;
    private Network mNetwork;

    public Ping(InetAddress dest, PingListener listener) {
        mDest = dest;
        mListener = listener;
    }

    public void setCount(int count) {
        mCount = count;
    }

    /**
     * Sends the probes through this network (e.g. the wifi) instead of the default one.
     */
    public void setNetwork(Network network) {
        mNetwork = network;
    }

    @Override
    public void run() {
        for (int i = 0; i < mCount; i++) {
            if (i > 0) {
                try {
                    Thread.sleep(INTERVALO);
                } catch (InterruptedException e) {
                    return;
                }
            }

            try (Socket socket = mNetwork != null ? mNetwork.getSocketFactory().createSocket() : new Socket()) {
                long inicio = System.nanoTime();
                socket.connect(new InetSocketAddress(mDest, PORTA), TIMEOUT);
                mListener.onPing((System.nanoTime() - inicio) / 1000000L, i);
            } catch (IOException e) {
                mListener.onPingException(e, i);
            }
        }
    }

    public interface PingListener {
        void onPing(long timeMs, int lineNumber);
        void onPingException(Exception e, int lineNumber);
    }

    /**
     * Result of one probe; timeMs is -1 when it failed.
     */
    public static class PingEntity {
        private final int mLineNumber;
        private final long mTimeMs;
        private final InetAddress mDest;
        private final Exception mException;

        public PingEntity(int lineNumber, long timeMs, InetAddress dest, Exception exception) {
            mLineNumber = lineNumber;
            mTimeMs = timeMs;
            mDest = dest;
            mException = exception;
        }

        public long getTimeMs() {
            return mTimeMs;
        }

        public Exception getException() {
            return mException;
        }

        public String getMessage() {
            if (mException != null)
                return "#" + mLineNumber + " " + mDest + ": " + mException.getMessage();
            return "#" + mLineNumber + " " + mDest + ": " + mTimeMs + " ms";
        }
    }
}
