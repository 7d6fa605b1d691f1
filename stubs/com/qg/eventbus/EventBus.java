package com.qg.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's event bus (not served under this package): a posted event reaches every
 * registered object's @Subscribe methods whose argument type it is; ThreadMode.MAIN ones on the
 * main thread.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final Map<Object, List<Method>> subscribers = new ConcurrentHashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Map.Entry<Object, List<Method>> entry : subscribers.entrySet()) {
            for (Method m : entry.getValue()) {
                if (!m.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                Runnable call = () -> invoke(m, entry.getKey(), event);
                if (m.getAnnotation(Subscribe.class).threadMode() == ThreadMode.MAIN
                        && Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(call);
                } else {
                    call.run();
                }
            }
        }
    }

    private static void invoke(Method m, Object subscriber, Object event) {
        try {
            m.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
