package com.eldalin.onkioskqsr.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter that writes a ValueEnum as its value and reads the value back to the constant
 * through the ValueEnumHelper (unknown values give __UNKNOWN__). JSON null stays null.
 */
public abstract class EnumTypeAdapter<T, E extends Enum<E>> extends TypeAdapter<E> {
    protected final ValueEnumHelper<T, E> helper;

    public EnumTypeAdapter(ValueEnumHelper<T, E> helper) {
        this.helper = helper;
    }

    public Class<E> getReturnedClass() {
        return helper.getReturnedClass();
    }

    @Override
    public void write(JsonWriter out, E value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            writeValue(out, helper.toValue(value));
        }
    }

    @Override
    public E read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return helper.toEnum(readValue(in));
    }

    protected abstract void writeValue(JsonWriter out, T value) throws IOException;

    protected abstract T readValue(JsonReader in) throws IOException;
}
