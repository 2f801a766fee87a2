package com.syvovio.superapp.binddevice.utils;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Constructor;

import butterknife.Unbinder;

/**
 * Binds a screen's views with its checked-in Butter Knife class &lt;Class&gt;_ViewBinding,
 * looked up by name (the nearest class up the hierarchy that has one), as ButterKnife.bind does.
 */
public class KnifeKit {

    public static Unbinder bind(Object target) {
        Activity activity = (Activity) target;
        View source = activity.getWindow().getDecorView();
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            String name = cls.getName();
            if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) {
                break;
            }
            Constructor<?> constructor;
            try {
                constructor = Class.forName(name + "_ViewBinding").getConstructor(cls, View.class);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                continue;
            }
            try {
                return (Unbinder) constructor.newInstance(target, source);
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException("Unable to create binding instance.", cause);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to invoke " + constructor, e);
            }
        }
        return Unbinder.EMPTY;
    }
}
