/*
 * Builds the ApiService used for the app's HTTP calls. It pairs a shared Gson, which reads only
 * @Expose fields and handles dates and boxed doubles specially, with an OkHttp client that has
 * 20-second timeouts and logs every request and response body. getInstance creates RetrofitUtils
 * on its first call, and the constructor calls createApiService, which asks getGson for the lazily
 * built converter, so the first network use also builds Gson.
 */
package com.wellalix.imap_app.utility_api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class RetrofitUtils {

    /**
     * Set by createApiService; calling it again replaces this with a service on a new client.
     */
    public ApiService apiService;
    public static final String TAG = RetrofitUtils.class.getName();

    public static RetrofitUtils instance;
    public static Gson gson;
    /**
     * Fallback string patterns for DateDeserializer, tried in this order after numeric parsing
     * fails.
     */
    public static final String[] DATE_FORMATS = {
            "yyyy-MM-dd HH:mm:ss",
            "MM/dd/yyyy HH:mm:ss a",
            "MM/dd/yyyy",
            "yyyy-MM-dd",
            "dd.MM.yyyy"
    };

    public RetrofitUtils() {
        createApiService();
    }

    public static RetrofitUtils getInstance() {
        if (instance == null) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            // Fields without @Expose are skipped in both directions, so a new model field must
            // carry @Expose to be sent or filled.
            builder.excludeFieldsWithoutExposeAnnotation();
            // The serializer and the deserializer are registered separately for Date; Gson reads
            // with the deserializer and writes with the serializer.
            builder.registerTypeAdapter(Date.class, new DateDeserializer());
            builder.registerTypeAdapter(Date.class, new DateSerializer());
            // Applies to boxed Double only; primitive double fields keep Gson's default handling.
            // Reading accepts a quoted or a bare number, so "3.5" and 3.5 both yield 3.5, while
            // "n/a" yields null.
            builder.registerTypeAdapter(Double.class, new TypeAdapter() {
                @Override
                public Object read(JsonReader reader) throws IOException {
                    Double result = null;
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                    } else {
                        // Here, I am converting string to double
                        try {
                            String string = reader.nextString();
                            result = Double.valueOf(string);
                        } catch (NumberFormatException ignore) {
                            // Unparseable numbers are read as null
                        }
                    }
                    return result;
                }

                @Override
                public void write(JsonWriter writer, Object value) throws IOException {
                    Double d = (Double) value;

                    // With Gson's default of not serializing nulls, a null Double field is left
                    // out of the written object.
                    if (d == null) {
                        writer.nullValue();
                    } else {
                        writer.value(d);
                    }
                }
            });

            gson = builder.create();
        }
        return gson;
    }

    public static class DateSerializer implements JsonSerializer {
        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return formatDate((Date) src);
        }

        public JsonElement formatDate(Date data) {
            // Only the calendar day in the device time zone is written, so a Date at 23:30 local
            // time becomes that day's yyyy-MM-dd and the time is lost.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            String text = simpleDateFormat.format(data);
            return new JsonPrimitive(text);
        }
    }

    public static class DateDeserializer implements JsonDeserializer {

        /**
         * Private, yet getGson can still construct it, because a nested class shares access with
         * its enclosing class.
         */
        private DateDeserializer() {
        }

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseDate(json);
        }

        public Date parseDate(JsonElement jsonElement) throws JsonParseException {

            try {
                // A JSON number or numeric string is handled by toDate first; anything else throws
                // there and falls through to the pattern loop.
                return toDate(jsonElement);
            } catch (Exception e) {
                String stringDate = jsonElement.getAsString();

                // Patterns are tried in order and the first that parses wins. Each date-time
                // pattern comes before the date-only pattern that it starts with, so its time part
                // is kept. A fresh
                // SimpleDateFormat per attempt avoids sharing that non-thread-safe class.
                for (String formatString : DATE_FORMATS) {
                    try {
                        return new SimpleDateFormat(formatString, Locale.US).parse(stringDate);
                    } catch (ParseException pe) {
                    }
                }

                // Reached only when every pattern fails; the message lists all of them for
                // debugging.
                throw new JsonParseException("Unparseable date: \"" + jsonElement.getAsString()
                        + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
            }

        }

        // Dates sent as numbers are Unix timestamps in seconds
        private Date toDate(JsonElement jsonElement) {
            // Example: 1700000000 becomes 1700000000000 ms. A non-numeric string makes getAsLong
            // throw NumberFormatException, which parseDate catches.
            long value = jsonElement.getAsJsonPrimitive().getAsLong() * 1000L;
            return new Date(value);
        }
    }

    public final ApiService createApiService() {
        // Level.BODY logs headers and full bodies of every call under the tag HTTP SERVICE LOG;
        // output goes through Timber, so it appears only where a Timber tree is planted.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> Timber.tag("HTTP SERVICE LOG").d(message));
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Connect, read and write each wait at most 20 seconds before the call fails, and the
        // Single then emits that error.
        OkHttpClient okHttp = new OkHttpClient()
                .newBuilder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(chain -> chain.proceed(chain.request()))
                .build();

        // RxJava2CallAdapterFactory.create() runs calls on the subscribing thread, so callers pick
        // a background scheduler. The base URL ends with a slash, which Retrofit requires, and
        // every ApiService path is resolved relative to it.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(RetrofitUtils.getGson()))
                .client(okHttp)
                .baseUrl("https://service.example/RestServiceImpl.svc/")
                .build();

        apiService = retrofit.create(ApiService.class);
        return apiService;
    }
}
