// Stand-in for AndEngine's LimitedFPSEngine: an Engine that ticks at most the given times a second.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
    private final long mFrameMillis;

    public LimitedFPSEngine(EngineOptions pEngineOptions, int pFramesPerSecond) {
        super(pEngineOptions);
        mFrameMillis = 1000L / pFramesPerSecond;
    }

    @Override
    protected long getFrameMillis() { return mFrameMillis; }
}
