/*
 * Reads and writes JSON through one shared Jackson ObjectMapper, built with Kotlin support and
 * with empty beans allowed. Each method catches its exceptions and returns null instead, so
 * callers must check for null. The factory is taken from that mapper, so the parsers and
 * generators it makes follow the mapper's settings.
 */
package app.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.module.kotlin.ExtensionsKt;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.lang.reflect.Type;

public class JsonMapper {
    public static ObjectMapper mapper;
    public static JsonFactory factory;

    static {
        mapper = ExtensionsKt.jacksonObjectMapper()
                .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        factory = mapper.getFactory();
    }

    public static <T> T fromJsonStream(InputStream inputStream, Type className) {
        T value = null;

        try {
            // A generic Type such as a parameterized List keeps its element type here, so
            // readValue builds the right element objects.
            JavaType javaType = TypeFactory.defaultInstance().constructType(className);
            value = mapper.readValue(inputStream, javaType);
        } catch (Exception e) {
            // Error parsing json file.
        }

        return value;
    }

    public static <T> T fromJson(String json, Type className) {
        T value = null;

        try {
            JavaType javaType = TypeFactory.defaultInstance().constructType(className);
            // Only IOException is caught here, so unchecked exceptions from the mapper reach the
            // caller, unlike in fromJsonStream.
            value = mapper.readValue(json, javaType);
        } catch (IOException e) {
            // Error parsing json document.
        }

        return value;
    }

    public static JsonParser createParser(String json) {
        try {
            return factory.createParser(json);
        } catch (Exception e) {
            // Error parsing json document.
        }
        return null;
    }

    public static JsonGenerator createGenerator(Writer writer) {
        try {
            JsonGenerator generator = factory.createGenerator(writer);
            // With the mapper as codec, writeObject can write whole objects; without a codec it
            // fails for anything beyond simple values.
            generator.setCodec(mapper);
            return generator;
        } catch (IOException e) {
            // Error creating json generator.
        }
        return null;
    }


    public static String toJson(Object object) {
        String jsonString = null;

        try {
            jsonString = mapper.writeValueAsString(object);
        } catch (Exception e) {
            // Error serializing object.
        }

        return jsonString;
    }

    public static <T> T parseJson(String jsonData, Class<T> valueType) {
        T object = null;

        try {
            // Takes a plain Class, so it suits non-generic targets; generic types go through
            // fromJson with a Type.
            object = mapper.readValue(jsonData, valueType);
        } catch (Exception e) {
            // Error parsing string data.
        }

        return object;
    }
}
