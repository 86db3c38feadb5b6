// Stand-in name for Gson's TypeToken (com.google.gson.reflect): an anonymous subclass captures
// T, and b() = getType returns it.
package com.google.a.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a<T> {
    public Type b() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
