// Stand-in for the Realm database (io.realm.Realm), with the members the app's code calls: init,
// getDefaultInstance, executeTransaction, where, copyToRealm and close. Realm needs its native library and bytecode plug-in, so this small store
// keeps each class's objects as a Gson JSON list in the app's files folder instead.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Realm {
    private static File folder;
    private static final Gson GSON = new Gson();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        folder = new File(context.getFilesDir(), "realm");
        folder.mkdirs();
    }

    public static Realm getDefaultInstance() {
        if (folder == null) {
            throw new IllegalStateException("call Realm.init(Context) first");
        }
        return new Realm();
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (Realm.class) {
            transaction.execute(this);
        }
    }

    /** Realm.close(); this store keeps no file open between calls, so there is nothing to release. */
    public void close() {
    }

    public <E> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(read(type));
    }

    @SuppressWarnings("unchecked")
    public <E> E copyToRealm(E object) {
        Class<E> type = (Class<E>) object.getClass();
        List<E> objects = read(type);
        objects.add(object);
        try {
            Files.write(file(type).toPath(), GSON.toJson(objects).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    private static File file(Class<?> type) {
        return new File(folder, type.getName() + ".json");
    }

    private static <E> List<E> read(Class<E> type) {
        File file = file(type);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
