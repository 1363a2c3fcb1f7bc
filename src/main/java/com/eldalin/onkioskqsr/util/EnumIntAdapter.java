package com.eldalin.onkioskqsr.util;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Maps a ValueEnum&lt;Integer&gt; to its int value in JSON.
 */
public class EnumIntAdapter<E extends Enum<E>> extends EnumTypeAdapter<Integer, E> {

    public EnumIntAdapter(ValueEnumHelper<Integer, E> helper) {
        super(helper);
    }

    @Override
    protected void writeValue(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    protected Integer readValue(JsonReader in) throws IOException {
        // nextInt also accepts a quoted number such as "2".
        return in.nextInt();
    }
}
