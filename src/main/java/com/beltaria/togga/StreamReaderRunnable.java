package com.beltaria.togga;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/* Reads a process stream line by line until it ends and logs each line,
 * behind its label, in the runner's log.
 */
public class StreamReaderRunnable extends Thread {
    InputStream _is;
    String _label;
    ToggaRunner _runner;

    public StreamReaderRunnable(InputStream is, String label, ToggaRunner runner) {
        _is = is;
        _label = label;
        _runner = runner;
    }

    @Override
    public void run() {
        try {
            // readLine gives null only when the process closes the stream, so this thread lasts as
            // long as the stream does.
            BufferedReader br = new BufferedReader(new InputStreamReader(_is));
            String line;
            while ((line = br.readLine()) != null) log(line);
        } catch (IOException ioe) {
            // A read failure ends the thread, but its message is still logged under the same
            // label.
            log(ioe.toString());
        }
    }

    // Both readers of a process log at once, so each line is appended under the runner's lock.
    void log(String s) {
        synchronized (_runner) {
            _runner.log(_label + ": " + s);
        }
    }
}
