/*
 * Measures whether a host is reachable by running the system ping once and timing it. It sends one
 * one-byte packet with a one-second deadline and returns the milliseconds from just before the
 * process starts to just after it exits, or -1. Success is judged only by whether the output
 * contains "bytes from ", not by the exit code.
 */
package net.galtator;

import android.text.TextUtils;

import lib.net.httpdns.probe.ping.Pinger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PingProbe extends Pinger {

    @Override
    public int ping(String host) {
        try {
            String target = host.trim();
            // A target starting with "-" would be read by ping as an option, so it is refused. A
            // null host throws inside the try and also yields -1.
            if (target.isEmpty() || target.startsWith("-")) {
                return -1;
            }
            // Passing an argument array means the target is never split on whitespace.
            return ShellPinger.pingCommand(new String[]{"ping", "-c1", "-s1", "-w1", target});
        } catch (Exception e) {
            e.printStackTrace();

            return -1;
        }
    }

    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public static class ShellPinger {

        private static boolean isPingSuccess(String output) {
            return !TextUtils.isEmpty(output) && output.indexOf("bytes from ") > 0;
        }

        /**
         * This variant lets Runtime.exec split the trimmed command on whitespace into arguments.
         */
        public static int pingCommand(String command) throws IOException, InterruptedException {
            Runtime runtime = Runtime.getRuntime();

            command = command.trim();

            // 开始时间
            long startTime = System.currentTimeMillis();
            Process process = runtime.exec(command);
            return waitForPing(process, startTime);
        }

        private static int pingCommand(String[] command) throws IOException, InterruptedException {
            // 开始时间
            long startTime = System.currentTimeMillis();
            Process process = Runtime.getRuntime().exec(command);
            return waitForPing(process, startTime);
        }

        private static int waitForPing(Process process, long startTime) throws IOException, InterruptedException {
            BufferedReader reader = null;
            try {
                // Output is read only after the process exits, so the elapsed time does not
                // include reading it.
                process.waitFor();

                // 结束时间
                long endTime = System.currentTimeMillis();

                // get output
                InputStream stream = process.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder output = new StringBuilder();
                String temp;
                // Lines are joined with no separator and lowercased before matching. indexOf must
                // be above 0, so a match at the very start does not count.
                while ((temp = reader.readLine()) != null) {
                    output.append(temp);
                }
                reader.close();

                String pingResult = output.toString().toLowerCase().trim();
                if (isPingSuccess(pingResult)) {
                    return (int) (endTime - startTime);
                }

                return -1;
            } finally {
                process.destroy();
                if (reader != null) {
                    reader.close();
                }
            }
        }
    }

}
