/*
 * Values are written as whole files. put turns a string into UTF-8 bytes or an object into Java
 * serialisation bytes, and write stores them in a file named after the URL-encoded key, replacing
 * any earlier value. getAsString and getAsObject read the file back through read and decode it the
 * same way, so a key must be read with the getter that matches the put used. Instances are shared
 * per folder through get. write and read are synchronized on that shared instance, so calls on one
 * folder do not interleave.
 */
package com.dalvolor.zhaodujindian.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A key-value cache on disk, one file per key in a folder under the app's cache dir. Strings are
 * stored as UTF-8 text, other values as serialised objects.
 */
public class ACache {

    /**
     * Keyed by absolute folder path, so two names that resolve to the same folder share one
     * instance and one lock.
     */
    private static final Map<String, ACache> instances = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // mkdirs may return false without an exception; write tries to create the folder again.
        dir.mkdirs();
    }

    /**
     * The cache kept in the folder cacheName under the app's cache dir; one instance per folder.
     */
    public static ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        // Lookup and insertion happen under one lock, so concurrent first calls for a folder
        // create only one instance.
        synchronized (instances) {
            String path = dir.getAbsolutePath();
            ACache cache = instances.get(path);
            if (cache == null) {
                cache = new ACache(dir);
                instances.put(path, cache);
            }
            return cache;
        }
    }

    public void put(String key, String value) {
        // A null value throws NullPointerException here.
        write(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public void put(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
        } catch (IOException e) {
            // Serialisation errors, such as a field that is not Serializable, become unchecked
            // exceptions, and nothing is written.
            throw new RuntimeException(e);
        }
        // The bytes are taken only after the stream is closed, so the full serialised form is
        // stored.
        write(key, bytes.toByteArray());
    }

    /**
     * The string stored under key, or null when there is none.
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        // Bytes that are not valid UTF-8 are replaced rather than rejected, so an object stored
        // under the key reads back as garbled text.
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The object stored under key, or null when there is none or it can no longer be read.
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure gives null instead of an exception, including a class that changed since
            // it was stored or a string stored under the key.
            return null;
        }
    }

    private File file(String key) {
        try {
            // Encoding turns a key into one file name inside the folder, even with slashes, e.g.
            // "a/b" becomes "a%2Fb".
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private synchronized void write(String key, byte[] data) {
        // The folder is created again in case it was removed, e.g. when the system cleared the
        // cache.
        dir.mkdirs();
        try {
            // FileOutputStream truncates the file, so the new value fully replaces the old one.
            FileOutputStream out = new FileOutputStream(file(key));
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private synchronized byte[] read(String key) {
        File file = file(key);
        // A missing file means no value, which the getters return as null.
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    bytes.write(buf, 0, len);
                }
                return bytes.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read error is treated the same as a missing value.
            return null;
        }
    }
}
