/*
 * Stand-in for Tencent Matrix's TracePlugin (Matrix is not served by Maven Central). The real
 * tracers time methods through calls that Matrix's build plugin weaves into the app's bytecode;
 * no such weaving is done in this build, so the plugin starts and stops with nothing to time and
 * reports no issue.
 */
package com.tencent.matrix.trace;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.trace.config.TraceConfig;

public class TracePlugin extends Plugin {
    private final TraceConfig traceConfig;

    public TracePlugin(TraceConfig config) {
        this.traceConfig = config;
    }

    public TraceConfig getTraceConfig() {
        return traceConfig;
    }

    @Override
    public String getTag() {
        return "Trace";
    }
}
