package com.qg.eventbus;

/**
 * Part of the event bus stand-in (see EventBus): where a subscriber is called.
 */
public enum ThreadMode {
    /** On the posting thread. */
    POSTING,
    /** On the main thread. */
    MAIN
}
