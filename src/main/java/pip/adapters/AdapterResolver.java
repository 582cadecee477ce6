/*
 * Picks a Gson TypeAdapter for a value whose declared class may be less specific than its runtime
 * class. getAdapter resolves the runtime type and asks Gson for that adapter. It falls back to the
 * declared class's adapter when the runtime one is only generated or reflective but the declared
 * one is custom.
 */
package pip.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class AdapterResolver
{
    public static TypeAdapter getAdapter(Gson gson, Class clazz, Object obj)
    {
        Type      type    = resolveType(clazz, obj);
        TypeToken token   = TypeToken.get(type);
        TypeAdapter adapter = gson.getAdapter(token);
        // Prefer the declared type's adapter when the runtime type only has a reflective one
        if (clazz != type && !isCustomAdapter(adapter))
        {
            TypeAdapter declaredAdapter = gson.getAdapter(clazz);
            if (isCustomAdapter(declaredAdapter))
                adapter = declaredAdapter;
        }
        return adapter;
    }

    private static Type resolveType(Type type, Object obj)
    {
        // A null object keeps the declared type, so type equals clazz and getAdapter skips the
        // fallback.
        if (obj != null)
            if (type == Object.class || type instanceof TypeVariable<?> || type instanceof Class<?>)
                type = obj.getClass();
        return type;
    }

    private static boolean isCustomAdapter(TypeAdapter adapter)
    {
        // Only these two kinds count as non-custom; any other adapter, including one from another
        // factory, is treated as custom.
        if (adapter instanceof GeneratedAdapter || adapter instanceof ReflectiveTypeAdapterFactory.Adapter)
            return false;
        return true;
    }
}
