package com.greensoft.daemon;

/** Stand-in for the keep-alive library's settings: the main and the daemon process with their components. */
public class DaemonParams {
    public final DaemonBuilder main;
    public final DaemonBuilder daemon;

    public DaemonParams(DaemonBuilder main, DaemonBuilder daemon) {
        this.main = main;
        this.daemon = daemon;
    }

    public static class DaemonBuilder {
        public final String processName, serviceClassName, receiverClassName;

        public DaemonBuilder(String processName, String serviceClassName, String receiverClassName) {
            this.processName = processName;
            this.serviceClassName = serviceClassName;
            this.receiverClassName = receiverClassName;
        }
    }
}
