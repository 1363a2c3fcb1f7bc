/*
 * Supplies String reading and writing to EnumTypeAdapter, which maps between enum constants and
 * their String values.
 */
package com.eldalin.onkioskqsr.util;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Maps a ValueEnum&lt;String&gt; to its String value in JSON.
 */
public class EnumStringAdapter<E extends Enum<E>> extends EnumTypeAdapter<String, E> {

    public EnumStringAdapter(ValueEnumHelper<String, E> helper) {
        super(helper);
    }

    @Override
    protected void writeValue(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    protected String readValue(JsonReader in) throws IOException {
        // JsonReader.nextString also accepts an unquoted number and returns its text form.
        return in.nextString();
    }
}
