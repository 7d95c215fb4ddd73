package net.fabricmc.fabric.api.event;

/** 替身：Fabric API 的事件。 */
public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() { return invoker; }

    public abstract void register(T listener);
}
