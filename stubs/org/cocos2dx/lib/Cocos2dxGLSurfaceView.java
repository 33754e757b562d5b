package org.cocos2dx.lib;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the cocos2d-x engine's GL view (the engine is not here). Events queued for the GL
 * thread call the game's native code, which is not here either: they are kept in order until
 * runQueuedEvents runs them, as the GL thread would.
 */
public class Cocos2dxGLSurfaceView
{
    private static final Cocos2dxGLSurfaceView instance = new Cocos2dxGLSurfaceView();
    private final Queue<Runnable> events = new ConcurrentLinkedQueue<Runnable>();

    public static Cocos2dxGLSurfaceView getInstance()
    {
        return instance;
    }

    public void queueEvent(Runnable event)
    {
        events.add(event);
    }

    public void runQueuedEvents()
    {
        Runnable event;
        while ((event = events.poll()) != null)
        {
            event.run();
        }
    }
}
