/*
 * Builds reflection-based adapters for class types: for any raw type assignable to Object it walks
 * the class hierarchy from the type itself up to, but not including, Object. For each declared
 * field that c lets through in at least one direction, it adds one map entry per JSON name. Names
 * come from b_3, or from the c annotation, whose extra names are used only for reading. The map
 * keeps insertion order, so subclass fields come first, and any name claimed twice aborts with an
 * IllegalArgumentException. The map and the object obtained from a_4 are handed to a new s, and
 * field adapters are chosen through access$7400.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.gson.jpush.am {
    /**
     * Used only as the middle part of the duplicate-name exception message built by the field map
     * method.
     */
    private static final String z;
    /**
     * Read in access$7400 for annotation-declared adapters, and in the factory method to obtain
     * the object handed to s.
     */
    final com.google.gson.jpush.internal.f a_4;
    private final com.google.gson.jpush.j b_3;
    /**
     * Decides, for each field and each direction, whether the field is left out; see the
     * two-argument boolean a.
     */
    private final com.google.gson.jpush.internal.s c;

    // Decodes the XOR-masked string constant.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                int position = index;
                char[] buffer = chars;
                while (true) {
                    char current = buffer[index];
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 23;
                            break;
                        case 1:
                            key = 10;
                            break;
                        case 2:
                            key = 127;
                            break;
                        case 3:
                            key = 40;
                            break;
                        default:
                            key = 86;
                            break;
                    }
                    buffer[index] = (char) (key ^ current);
                    index = position + 1;
                    if (length != 0) {
                        break;
                    }
                    buffer = chars;
                    position = index;
                    index = length;
                }
            } while (length > index);
        }
        // The interned result is stored in z once, before any instance can throw with it.
        z = new String(chars).intern();
    }

    public q(com.google.gson.jpush.internal.f constructors, com.google.gson.jpush.j naming,
            com.google.gson.jpush.internal.s filter) {
        this.a_4 = constructors;
        this.b_3 = naming;
        this.c = filter;
    }

    // Picks the adapter declared by the field's annotation, falling back to the one the context provides.
    static com.google.gson.jpush.al access$7400(q factory, com.google.gson.jpush.k context, Field field,
            com.google.gson.jpush.a.a typeToken) {
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        com.google.gson.jpush.al adapter;
        // If the annotation is present but g.a yields null, control falls through to the context
        // lookup instead of returning null.
        if (annotation != null) {
            adapter = g.a(factory.a_4, context, typeToken, annotation);
            if (adapter != null) {
                return adapter;
            }
        }
        adapter = context.a(typeToken);
        return adapter;
    }

    /**
     * Returns the field's JSON names with the primary name first. Without a c annotation there is
     * a single name from b_3; with one, its a() value comes first, followed by every b() entry in
     * order. Duplicates are not removed here; the map builder rejects them.
     */
    private List<String> a(Field field) {
        com.google.gson.jpush.j naming = this.b_3;
        com.google.gson.jpush.annotations.c annotation = field.getAnnotation(com.google.gson.jpush.annotations.c.class);
        List<String> names = new LinkedList<>();
        if (annotation == null) {
            names.add(naming.a(field));
        } else {
            names.add(annotation.a());
            String[] alternates = annotation.b();
            for (String alternate : alternates) {
                names.add(alternate);
            }
        }
        return names;
    }

    private Map<String, t> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<?> typeToken, Class<?> raw) {
        Map<String, t> result = new LinkedHashMap<>();
        // Interfaces are skipped entirely and yield an empty map.
        if (!raw.isInterface()) {
            Type declaredType = typeToken.b();
            // Each pass handles one class's declared fields. The token is then replaced by the
            // superclass's token and raw by its raw class, so the loop stops on reaching Object.
            // Example: for C extends B, C's fields go in first, then B's.
            for (; raw != Object.class; raw = typeToken.a()) {
                for (Field field : raw.getDeclaredFields()) {
                    // A field is kept if either direction allows it; both flags travel with each
                    // entry.
                    boolean serialized = a(field, true);
                    boolean deserialized = a(field, false);
                    if (serialized || deserialized) {
                        // Needed so reflection can read and write private fields.
                        field.setAccessible(true);
                        Type fieldType = com.google.gson.jpush.internal.b.a(typeToken.b(), raw, field.getGenericType());
                        List<String> names = a(field);
                        t previous = null;
                        int i = 0;
                        // Every name is inserted, and previous keeps the first entry displaced by
                        // any of them, so a single clash is enough to fail. Example: names ["id",
                        // "id"] make the second put return the entry from the first, and the
                        // method throws.
                        while (i < names.size()) {
                            String name = names.get(i);
                            // only the first name is used when writing
                            if (i != 0) {
                                // serialized is local to this field, so the next field starts
                                // again from its own filter result.
                                serialized = false;
                            }
                            com.google.gson.jpush.a.a fieldTypeToken = com.google.gson.jpush.a.a.a(fieldType);
                            boolean typeFlag = com.google.gson.jpush.internal.af.a((Type) fieldTypeToken.a());
                            t replaced = result.put(name, new r(this, name, serialized, deserialized, context, field,
                                    fieldTypeToken, typeFlag));
                            if (previous != null) {
                                replaced = previous;
                            }
                            i++;
                            previous = replaced;
                        }
                        if (previous != null) {
                            // The exception carries the type being bound, z, and the g of the
                            // displaced entry.
                            throw new IllegalArgumentException(declaredType + z + previous.g);
                        }
                    }
                }
                typeToken = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(typeToken.b(), raw,
                        raw.getGenericSuperclass()));
            }
        }
        return result;
    }

    /**
     * Returns true only when neither the type-level check nor the field-level check of c excludes
     * the field. serialize true asks for the serialized flag, false for the deserialized one.
     */
    private boolean a(Field field, boolean serialize) {
        com.google.gson.jpush.internal.s filter = c;
        return !filter.a(field.getType(), serialize) && !filter.a(field, serialize);
    }

    @Override
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<T> typeToken) {
        Class<Object> objectClass = Object.class;
        Class<? super T> raw = typeToken.a();
        s<T> adapter;
        // Only primitive classes fail this test, so the factory returns null for them. Every
        // reference type, arrays and interfaces included, gets an adapter.
        if (!objectClass.isAssignableFrom(raw)) {
            adapter = null;
        } else {
            com.google.gson.jpush.internal.ae constructor = a_4.a(typeToken);
            adapter = new s<>(constructor, a(context, typeToken, raw), (byte) 0);
        }
        return adapter;
    }
}
