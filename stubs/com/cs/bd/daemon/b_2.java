// Stand-in for the maker's daemon SDK config class com.cs.bd.daemon.b_2: the two service/receiver pairs to keep alive and timings.
package com.cs.bd.daemon;

public class b_2 {
    final a first;
    final a second;
    boolean enabled;
    int[] intervals = new int[4];

    public b_2(a first, a second) {
        this.first = first;
        this.second = second;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(int seconds) {
        intervals[0] = seconds;
    }

    public void b(int seconds) {
        intervals[1] = seconds;
    }

    public void c(int seconds) {
        intervals[2] = seconds;
    }

    public void d(int seconds) {
        intervals[3] = seconds;
    }

    /** One process / service / receiver triple. */
    public static class a {
        final String process;
        final String service;
        final String receiver;

        public a(String process, String service, String receiver) {
            this.process = process;
            this.service = service;
            this.receiver = receiver;
        }
    }
}
