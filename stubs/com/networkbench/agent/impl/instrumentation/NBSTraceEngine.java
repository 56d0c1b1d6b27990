// Stand-in for the Tingyun (NetworkBench) APM SDK: the method trace hook, which does nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracing(String name) {
    }
}
