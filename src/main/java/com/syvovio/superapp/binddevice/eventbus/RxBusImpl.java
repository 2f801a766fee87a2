package com.syvovio.superapp.binddevice.eventbus;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * IBus over an RxJava processor. Subscribers take events of one class with toFlowable and get
 * them on the posting thread; register and unregister keep nothing, since a subscription is
 * what receives.
 */
public class RxBusImpl implements IBus {

    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    @Override
    public void register(Object object) {
    }

    @Override
    public void unregister(Object object) {
    }

    @Override
    public void post(IEvent event) {
        bus.onNext(event);
    }

    public <T extends IEvent> Flowable<T> toFlowable(Class<T> eventType) {
        return bus.ofType(eventType).onBackpressureBuffer();
    }
}
