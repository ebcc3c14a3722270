/*
 * Parses JSON text into an instance of a given class through one shared Gson whose number adapters
 * accept loose input. getObjectFromJson rejects blank input, hands the text to Gson, and turns any
 * runtime failure into a logged null. For each int, long, float or double field, Gson calls
 * NumberAdapter.read, which reads the token as text and converts it by the target type.
 */
package com.ralletec.lib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Turns a JSON text into a bean of the given class (Gson). It is the lenient way, used where
 * fastjson fails: a number field also takes a quoted number, and an empty string or null as 0.
 */
public class JSONBeanUtil
{
    /**
     * Each numeric type is registered twice. The primitive form gets an adapter that yields zero
     * for null or blank, and the boxed form one that yields null. So a missing value becomes 0 in
     * an int field but stays null in an Integer field.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(int.class, new NumberAdapter(Integer.class, true))
            .registerTypeAdapter(Integer.class, new NumberAdapter(Integer.class, false))
            .registerTypeAdapter(long.class, new NumberAdapter(Long.class, true))
            .registerTypeAdapter(Long.class, new NumberAdapter(Long.class, false))
            .registerTypeAdapter(float.class, new NumberAdapter(Float.class, true))
            .registerTypeAdapter(Float.class, new NumberAdapter(Float.class, false))
            .registerTypeAdapter(double.class, new NumberAdapter(Double.class, true))
            .registerTypeAdapter(Double.class, new NumberAdapter(Double.class, false))
            .create();

    /**
     * The bean, or null when json is empty, beanType is null or the text does not fit the class.
     */
    public static <T> T getObjectFromJson(String json, Class<T> beanType)
    {
        // A string of only spaces also returns null without reaching Gson.
        if (json == null || json.trim().length() == 0 || beanType == null)
        {
            return null;
        }
        try
        {
            return GSON.fromJson(json, beanType);
        }
        catch (JsonSyntaxException e)
        {
            Logs.e("JSONBeanUtil", "not a " + beanType.getName() + ": " + e.getMessage());
            return null;
        }
        catch (RuntimeException e)
        {
            // Any other runtime exception from parsing is also mapped to null; its toString is
            // logged, which includes the exception class.
            Logs.e("JSONBeanUtil", "not a " + beanType.getName() + ": " + e);
            return null;
        }
    }

    /**
     * Reads a number given as a number, as a quoted number or as ""/null (0 for a primitive
     * field, null for a boxed one).
     */
    private static class NumberAdapter extends TypeAdapter<Number>
    {
        private final Class<? extends Number> type;
        private final boolean primitive;

        NumberAdapter(Class<? extends Number> type, boolean primitive)
        {
            this.type = type;
            this.primitive = primitive;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException
        {
            if (value == null)
            {
                out.nullValue();
            }
            else
            {
                out.value(value);
            }
        }

        @Override
        public Number read(JsonReader in) throws IOException
        {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL)
            {
                in.nextNull();
                return zero();
            }
            // Booleans become "1" or "0", and any other token, including a real JSON number, is
            // read as its string form and trimmed. So 42, "42" and " 42 " all give the text "42".
            String text = token == JsonToken.BOOLEAN ? (in.nextBoolean() ? "1" : "0") : in.nextString().trim();
            if (text.length() == 0 || "null".equals(text))
            {
                return zero();
            }
            try
            {
                if (type == Integer.class)
                {
                    // Ints are parsed through double, so a fraction is truncated toward zero:
                    // "3.7" gives 3 and "-2.5" gives -2.
                    return Integer.valueOf((int) Double.parseDouble(text));
                }
                if (type == Long.class)
                {
                    // Longs without a dot are parsed directly, which keeps large whole values
                    // exact; "12.9" goes through double and gives 12.
                    return text.contains(".") ? Long.valueOf((long) Double.parseDouble(text)) : Long.valueOf(text);
                }
                if (type == Float.class)
                {
                    return Float.valueOf(text);
                }
                return Double.valueOf(text);
            }
            catch (NumberFormatException e)
            {
                // Text such as "abc" becomes a JsonSyntaxException, which getObjectFromJson
                // catches, returning null for the whole bean.
                throw new JsonSyntaxException("not a number: " + text, e);
            }
        }

        /**
         * Value for null or blank input: null for a boxed field, otherwise a zero boxed in the
         * matching type so it can be stored in the primitive field.
         */
        private Number zero()
        {
            if (!primitive)
            {
                return null;
            }
            if (type == Integer.class)
            {
                return 0;
            }
            if (type == Long.class)
            {
                return 0L;
            }
            if (type == Float.class)
            {
                return 0f;
            }
            return 0d;
        }
    }
}
