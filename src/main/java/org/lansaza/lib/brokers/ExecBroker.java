/*
 * Runs shell commands through sh -c on a background scheduler and keeps the latest result for each
 * command. Callers get the cached text at once, while a stale command is queued to run again. When
 * an entry's interval has passed and it is not already queued, getOutput pushes it into a
 * serialized subject. The subscription runs the command with a fixed wait and stores stdout,
 * stderr and the exit code on the entry. It then posts SHELL_FLAGS on the main thread, so callers
 * read the new text on their next call. In the editor, hiding the view empties the cache.
 */
package org.lansaza.lib.brokers;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.lansaza.lib.AppSchedulers;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Event;
import org.lansaza.lib.utils.StringUtils;

/**
 * Service to run shell commands and cache their output
 */
public class ExecBroker extends Broker {
    private static final String TAG = AppLog.getTag(ExecBroker.class);
    /**
     * Milliseconds to wait for a process, which is separate from each entry's refresh interval in
     * seconds.
     */
    private static final int EXEC_TIMEOUT = 3000;

    private final ConcurrentHashMap<String, ExecEntry> mCache = new ConcurrentHashMap<>();
    /**
     * toSerialized lets onNext be called safely from several threads.
     */
    private final Subject<ExecEntry> mExecPublisher = PublishSubject.<ExecEntry>create().toSerialized();
    private Disposable mExecObserver;

    protected ExecBroker(BrokerManager brokerManager) {
        super(brokerManager);
    }

    /**
     * Commands run on the blocking scheduler and results arrive on the main thread. If the stream
     * fails, the error is logged and the subscription ends; getOutput subscribes again when it
     * next finds the subscription disposed.
     */
    private Disposable subscribeExecutions() {
        return mExecPublisher.observeOn(AppSchedulers.blockingScheduler())
                .map(this::runCommand)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCommandFinished, ExecBroker::logQueryError);
    }

    private ExecEntry runCommand(ExecEntry entry) {
        Process process = null;
        ProcessWaiter w = null;
        String stdOut = "", stdErr = "";
        int exit = 0;
        try {
            final Runtime rt = Runtime.getRuntime();
            // Running through sh -c lets the command line use pipes and other shell syntax.
            process = rt.exec(new String[]{"sh", "-c", entry.getCommandLine()});
            w = new ProcessWaiter(process);
            w.start();
            w.join(EXEC_TIMEOUT);
            // join returns after at most EXEC_TIMEOUT. A still-null exit code means the process
            // had not finished, so the output becomes the literal Timeout and the exit code stays
            // 0.
            if (w.mExit == null) {
                stdOut = "Timeout";
                Log.w(TAG, "Timed out");
            } else {
                stdOut = w.mStdOut;
                stdErr = w.mStdErr;
                exit = process.exitValue();
            }
        } catch (InterruptedException e) {
            w.interrupt();
            stdOut = "Interrupted";
            Thread.currentThread().interrupt();
            Log.w(TAG, "Interrupted: " + e.getMessage());
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            stdOut = "IOError";
            Log.w(TAG, "IOError: " + e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        // setOutput also stamps the run time and clears the queued mark, so the entry waits a full
        // interval before running again, even after a timeout or an error.
        entry.setOutput(stdOut);
        entry.setError(stdErr);
        entry.setExitCode(exit);
        return entry;
    }

    private void onCommandFinished(ExecBroker.ExecEntry entry) {
        notifyChange(UpdateFlags.SHELL_FLAGS);
    }

    private static void logQueryError(Throwable throwable) {
        AppLog.warnWithException(TAG, "Unable to run command", throwable);
    }

    @Override
    protected void release() {
        if (mExecObserver != null && !mExecObserver.isDisposed()) {
            mExecObserver.dispose();
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // Clearing the cache makes every command run afresh when the editor view is shown again.
        if (!visible && isEditor()) {
            synchronized (mCache) {
                mCache.clear();
            }
        }
    }

    /**
     * Returns an empty string for an empty command or a refresh interval under one second. The
     * cleaned, trimmed command is the cache key, and the interval from the first call for that key
     * is kept. A new entry has no output yet, so the first call returns an empty string.
     */
    public String getOutput(String command, int timeout, int lines) {
        if (!TextUtils.isEmpty(command) && timeout >= 1) {
            String commandClean = StringUtils.clean(command, false)
                    .trim();
            synchronized (mCache) {
                if (!mCache.containsKey(commandClean)) {
                    mCache.put(commandClean, new ExecEntry(commandClean, timeout));
                }
            }
            ExecEntry entry = mCache.get(commandClean);
            // mLastExec starts at 0, so a new entry is stale at once.
            if (entry.isStale() && !entry.isQueued()) {
                // Queue the entry
                entry.enqueue();
                if (mExecObserver == null || mExecObserver.isDisposed()) {
                    mExecObserver = subscribeExecutions();
                }
                mExecPublisher.onNext(entry);
            }
            return entry.getResultText(lines, isEditor());
        } else {
            return "";
        }

    }

    /**
     * stderr is read on its own thread while this thread reads stdout, so output filling one pipe
     * cannot stall the other. mExit is set only after both streams are drained and the process
     * exits; it stays null if reading fails.
     */
    private static class ProcessWaiter extends Thread {
        private final Process mProcess;
        private volatile Integer mExit;
        private String mStdOut = "";
        private String mStdErr = "";

        private ProcessWaiter(Process process) {
            mProcess = process;
        }

        public void run() {
            try {
                Thread errReader = new Thread(() -> {
                    try {
                        mStdErr = IOUtils.toString(mProcess.getErrorStream(), Charset.defaultCharset());
                    } catch (IOException ignore) {
                    }
                });
                errReader.start();
                mStdOut = IOUtils.toString(mProcess.getInputStream(), Charset.defaultCharset());
                errReader.join();
                mExit = mProcess.waitFor();
            } catch (IOException | InterruptedException ignore) {
            }
        }
    }

    /*
     * Cached result of a single shell command
     */
    @Event
    public static class ExecEntry {

        private final String mCommandLine;
        private final int mTimeout;
        private String[] mOutput = null;
        private String mError = null;
        private int mExitCode = 0;
        private long mLastExec = 0;
        private boolean mInUpdateQueue = false;

        private ExecEntry(@NonNull String command, int timeout) {
            mCommandLine = command;
            mTimeout = timeout;
        }

        private String getCommandLine() {
            return mCommandLine;
        }

        /**
         * The check uses whole seconds. With a timeout of 5, an entry run 4.9 s ago gives 4 and is
         * fresh; at 5.0 s it is stale.
         */
        private boolean isStale() {
            return (System.currentTimeMillis() - mLastExec) / 1000 >= mTimeout;
        }

        /**
         * Return the exec result or a fallback error
         *
         * @param lines             maximum number of lines to be returned
         * @param includeErrorsInUI if true, return the error output when the command failed
         */
        public String getResultText(int lines, boolean includeErrorsInUI) {
            // Output lines are joined with CRLF, and lines is passed to StringUtils.join as its
            // limit.
            if (mOutput != null && mOutput.length != 0) {
                return StringUtils.join(mOutput, "\r\n", lines);
            } else {
                return includeErrorsInUI && mExitCode != 0 ? mError : "";
            }
        }

        public boolean isQueued() {
            return mInUpdateQueue;
        }

        /**
         * Keeps at most the first 500 characters, then trims them; a null input stays null.
         */
        public void setError(String err) {
            mError = org.apache.commons.lang3.StringUtils.trim(
                    org.apache.commons.lang3.StringUtils.substring(err, 0, 500));
        }

        public void setExitCode(int code) {
            mExitCode = code;
        }

        public void enqueue() {
            mInUpdateQueue = true;
        }

        public void setOutput(String output) {
            // Splits on LF or CRLF. Empty output is stored as null, so getResultText falls back to
            // the error text.
            mOutput = TextUtils.isEmpty(output) ? null : output.split("\\r?\\n");
            mLastExec = System.currentTimeMillis();
            mInUpdateQueue = false;
        }

    }

}
