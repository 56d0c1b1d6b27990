// Working replacement of the okhttplib HTTP client (com.okhttplib): the callback of an asynchronous request, which parses the JSON body.
package com.okhttplib.callback;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.okhttplib.HttpInfo;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Called on the main thread. The base methods read a successful body into the data of the
 * HttpInfo: one parserResultBean(), or a list or a map of them as parserResultListOrMap() says.
 * Overrides call super first and then read info.getData().
 */
public class SimpleCallbackOk<T> {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    /** By default the type argument of the subclass, e.g. ItemLink for SimpleCallbackOk<ItemLink>. */
    @SuppressWarnings("unchecked")
    public Class<T> parserResultBean() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<T>) arg;
            }
        }
        return null;
    }

    /** List.class for a JSON array of beans, Map.class for an object of beans by key, null for one bean. */
    public Class parserResultListOrMap() {
        return null;
    }

    /** The result of the request, successful or not. */
    public void onResponse(HttpInfo info) throws IOException {
        parse(info);
    }

    /** The cached copy of a GET's result, handed on ahead of the network's when the cache type asks for it. */
    public void memery(HttpInfo info) {
        parse(info);
    }

    private void parse(HttpInfo info) {
        if (info == null || !info.isSuccessful() || info.getRetDetail() == null) {
            return;
        }
        Class<T> bean = parserResultBean();
        if (bean == null) {
            info.setData(info.getRetDetail());
            return;
        }
        Class wrapper = parserResultListOrMap();
        TypeFactory types = MAPPER.getTypeFactory();
        JavaType type;
        if (wrapper != null && List.class.isAssignableFrom(wrapper)) {
            type = types.constructCollectionType(List.class, bean);
        } else if (wrapper != null && Map.class.isAssignableFrom(wrapper)) {
            type = types.constructMapType(Map.class, String.class, bean);
        } else {
            type = types.constructType(bean);
        }
        try {
            info.setData(MAPPER.readValue(info.getRetDetail(), type));
        } catch (IOException e) {
            Log.w("SimpleCallbackOk", "not a " + type + ": " + e.getMessage());
        }
    }
}
