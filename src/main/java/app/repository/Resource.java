package app.repository;

/**
 * A repository result as LiveData carries it: the status, the data of a success and the message
 * of an error.
 */
public class Resource<T> {

    public enum ResourceStatus {SUCCESS, ERROR, EMPTY, LOADING}

    public final ResourceStatus status;
    public final T data;
    public final String message;

    private Resource(ResourceStatus status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(ResourceStatus.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(String message) {
        return new Resource<>(ResourceStatus.ERROR, null, message);
    }

    public static <T> Resource<T> empty() {
        return new Resource<>(ResourceStatus.EMPTY, null, null);
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(ResourceStatus.LOADING, null, null);
    }
}
