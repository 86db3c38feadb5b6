// Stand-in name for Gson (com.google.gson.Gson), as the app's code calls it:
// a(String, Type) = fromJson, a(Object) = toJson.
package com.google.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class e {
    private final Gson gson = new Gson();

    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String a(Object object) {
        return gson.toJson(object);
    }
}
