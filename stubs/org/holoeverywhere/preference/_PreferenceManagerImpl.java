// Stand-in for HoloEverywhere's preference add-on, which Maven Central does not serve: the
// library looks this class up by name whenever a HoloEverywhere activity or application is asked
// for shared preferences. It hands out the platform's preferences under HoloEverywhere's
// interface; the add-on's own extras (int ids, sets, JSON values) are not there.
package org.holoeverywhere.preference;

import android.content.Context;
import android.content.ContextWrapper;

import org.holoeverywhere.HoloEverywhere.PreferenceImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class _PreferenceManagerImpl implements PreferenceManagerHelper.PreferenceManagerImpl {

    @Override
    public SharedPreferences getDefaultSharedPreferences(Context context, PreferenceImpl impl) {
        return wrap(context, impl, context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public int obtainThemeTag() {
        return 0;
    }

    @Override
    public SharedPreferences wrap(Context context, PreferenceImpl impl, String name, int mode) {
        // The base context's preferences: HoloEverywhere's contexts would ask this class again.
        while (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (SharedPreferences) delegate(SharedPreferences.class,
                android.content.SharedPreferences.class, context.getSharedPreferences(name, mode));
    }

    /** An as type that passes each call of the platform's interface platform to target. */
    private static Object delegate(final Class<?> as, final Class<?> platform, final Object target) {
        return Proxy.newProxyInstance(as.getClassLoader(), new Class<?>[] {as},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        Method m = method.getDeclaringClass() == Object.class ? method
                                : platform.getMethod(method.getName(), method.getParameterTypes());
                        Object result;
                        try {
                            result = m.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        if (result instanceof android.content.SharedPreferences.Editor) {
                            return result == target ? proxy : delegate(SharedPreferences.Editor.class,
                                    android.content.SharedPreferences.Editor.class, result);
                        }
                        return result;
                    }
                });
    }
}
