/*
 * Builds and holds a single Retrofit ApiService on an OkHttp client with 20-second connect, read
 * and write timeouts, an RxJava 2 call adapter and a Gson converter. getInstance creates the
 * holder lazily, and its constructor builds the service at once. getGson likewise builds one
 * shared lenient Gson on first use, and the converter uses it. That Gson reads dates from Unix
 * seconds or from a list of text formats, writes dates as date-only text, and reads Double values
 * that arrive either as numbers or as strings.
 */
package com.wellalix.imap_app.data.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    /**
     * Paths from Endpoints are appended to this URL, and Retrofit rejects a base URL that does not
     * end with a slash.
     */
    public static final String API_BASE_URL = "https://api.service.example/RestServiceImpl.svc/";

    private static final String SERVER_DATE_FORMAT_1 = "yyyy-MM-dd";
    private static final String SERVER_DATE_FORMAT_2 = "MM/dd/yyyy HH:mm:ss a";
    private static final String SERVER_DATE_FORMAT_3 = "yyyy-MM-dd HH:mm:ss";
    private static final String SERVER_DATE_FORMAT_4 = "MM/dd/yyyy";

    /**
     * The view formats are public. VIEW_DATE_FORMAT is also the last format DateDeserializer
     * tries.
     */
    public static final String VIEW_DATE_FORMAT = "dd.MM.yyyy";
    public static final String VIEW_TIME_FORMAT = "HH:mm";
    public static final String VIEW_TIME_FORMAT_2 = "HH:mm dd.MM.yyyy";

    private static final String TAG = RetrofitUtils.class.getName();

    /**
     * DateDeserializer tries these in order and takes the first that parses, so each date-time
     * format comes before the date-only format that it starts with.
     */
    private static final String[] PARSE_DATE_FORMATS = new String[]{
            SERVER_DATE_FORMAT_3,
            SERVER_DATE_FORMAT_2,
            SERVER_DATE_FORMAT_4,
            SERVER_DATE_FORMAT_1,
            VIEW_DATE_FORMAT
    };

    private static final int TIMEOUT = 60;
    private static final int CONNECT_TIMEOUT = 15;
    private static final int WRITE_TIMEOUT = 60;

    private static RetrofitUtils instance;
    private ApiService apiService;
    private static Gson gson;

    private RetrofitUtils() {
        initApiService();
    }

    public static Gson getGson() {
        if (gson == null) {
            // Lenient parsing accepts JSON that strict reading would reject. Date values are read
            // by DateDeserializer and written by DateSerializer.
            gson = new GsonBuilder().setLenient()
                    .registerTypeAdapter(Date.class, new DateDeserializer())
                    .registerTypeAdapter(Date.class, new DateSerializer())
                    .registerTypeAdapter(Double.class, new TypeAdapter<Double>() {
                        @Override
                        public void write(JsonWriter out, Double value) throws IOException {
                            // A null Double is written as JSON null rather than being skipped.
                            if (value == null) {
                                out.nullValue();
                                return;
                            }
                            out.value(value);
                        }
                        @Override
                        public Double read(JsonReader in) throws IOException {
                            if (in.peek() == JsonToken.NULL) {
                                in.nextNull();
                                return null;
                            }
                            // nextString also accepts a number token and returns its text, so both
                            // 2.5 and "2.5" read as 2.5. Text such as "abc" gives null instead of
                            // failing the whole response.
                            String stringValue = in.nextString();
                            try {
                                return Double.valueOf(stringValue);
                            } catch (NumberFormatException e) {
                                return null;
                            }
                        }
                    })
                    .create();
        }
        return gson;
    }

    /**
     * On the first call this builds the client and the service. Later calls return the same
     * instance.
     */
    public static RetrofitUtils getInstance() {
        if (instance == null) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    private ApiService initApiService() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Log.d(TAG, message));
        // Request URLs and bodies carry signatures, passwords and personal data
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .addInterceptor(chain -> {
                    // Rebuilds each request without changes and passes it down the chain.
                    Request request = chain.request().newBuilder().build();
                    return chain.proceed(request);
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .client(client)
                // The setting imap.api.base_url points the app at another server, such as the
                // stand-in of stubs/.
                .baseUrl(System.getProperty("imap.api.base_url", API_BASE_URL))
                .build();
        apiService = retrofit.create(ApiService.class);
        return apiService;
    }

    public ApiService getApiService() {
        // Builds the service again only if the field is null; normally the constructor has already
        // set it.
        return apiService != null ? apiService : initApiService();
    }

    private static class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            try {
                // Numbers, and strings that hold a whole number, are read as seconds since the
                // Unix epoch. For example, 90 becomes a Date 90000 ms after the epoch. Anything
                // else throws here and falls through to the text formats.
                long inputValueInSeconds = json.getAsJsonPrimitive().getAsLong();
                return new Date(inputValueInSeconds * 1000);
            } catch (Exception e) {
                // Если не получилось проанализировать данные в формате Unix, продолжаем анализировать их в формате даты
            }

            // Anything not read as seconds is parsed with the formats in turn, in the device time
            // zone. Trailing text after a match is ignored, and text that no format reads gives null.
            for (String pattern : PARSE_DATE_FORMATS) {
                // A new formatter is made for each attempt, so no formatter is shared between
                // calls or threads.
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);

                try {
                    String jsonPrimitive = json.getAsString();
                    return format.parse(jsonPrimitive);
                } catch (ParseException e) {
                    // The next format is tried.
                }
            }
            return null;
        }
    }

    static class DateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // Only the calendar day is written, in the device time zone, so the time of day is
            // dropped. DateDeserializer reads that text back through SERVER_DATE_FORMAT_1 as local
            // midnight.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT_1, Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            return new JsonPrimitive(simpleDateFormat.format(src));
        }
    }
}
