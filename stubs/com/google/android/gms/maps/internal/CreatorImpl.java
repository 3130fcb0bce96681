/*
 * Stand-in for Google Play services' map renderer, the module that draws each GoogleMap on a
 * device and that can't run here. The Maps SDK of play-services-maps runs on top of it unchanged:
 * this class answers the SDK's calls to the renderer's interfaces. It keeps each map's camera,
 * markers, circles and polylines in memory, works out the projection and the visible region from
 * the camera (Web Mercator, 256 dp tiles) and calls the SDK's listeners back as a map does (map
 * ready, camera idle, marker click). It draws nothing: a map is a plain background. Tests read a
 * map's state through lastMap().
 */
package com.google.android.gms.maps.internal;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzad;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.internal.maps.zzl;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CreatorImpl {

    /*
     * The renderer's objects by the SDK's names for their methods: each entry is "getter setter
     * property" ("-" where there is none), then the names of remove, hashCode and equals.
     */
    private static final String[] MARKER = {"zzi zzu position", "zzl zzy title", "zzk zzw snippet",
            "zzh zzx tag", "zzd zzo alpha", "zze zzv rotation", "zzf zzA zIndex", "zzD zzq draggable",
            "zzE zzr flat", "zzG zzz visible", "zzF - infoWindowShown", "- zzs icon", "- zzp anchor",
            "- zzt infoWindowAnchor", "zzj - id", "zzn zzg zzC"};
    private static final String[] CIRCLE = {"zzk zzo center", "zzd zzr radius", "zze zzu strokeWidth",
            "zzh zzs strokeColor", "zzg zzq fillColor", "zzf zzx zIndex", "zzj zzv tag",
            "zzm zzt strokePattern", "zzA zzw visible", "zzz zzp clickable", "zzl - id", "zzn zzi zzy"};
    private static final String[] POLYLINE = {"zzn zzv points", "zzd zzz width", "zzf zzq color",
            "zze zzA zIndex", "zzi zzx tag", "zzm zzu pattern", "zzg zzt jointType", "zzj zzr endCap",
            "zzk zzw startCap", "zzE zzy visible", "zzC zzp clickable", "zzD zzs geodesic", "zzl - id",
            "zzo zzh zzB"};

    private static final List<StandInMap> maps = new CopyOnWriteArrayList<>();
    private static zzf creator;

    private CreatorImpl() {
    }

    /**
     * The renderer's entry point that the SDK asks for.
     */
    static synchronized zzf creator() {
        if (creator == null) {
            creator = remote(zzf.class, (name, args) -> {
                switch (name) {
                    case "zze": // the camera update factory: an update is a move of the camera
                        return remote(ICameraUpdateFactoryDelegate.class, (update, values) ->
                                ObjectWrapper.wrap((CameraMove) map -> map.moved(update, values)));
                    case "zzf": // the map of a SupportMapFragment
                        return new StandInMap().fragment;
                    case "zzj": // the bitmap descriptor factory: a descriptor is what it was made of
                        return remote(zzi.class, (kind, values) -> ObjectWrapper.wrap(values == null ? kind : values[0]));
                    default: // the renderer's type (0, the legacy one) and its logging
                        return null;
                }
            });
        }
        return creator;
    }

    /**
     * The map that was created last and isn't destroyed, or null.
     */
    public static StandInMap lastMap() {
        return maps.isEmpty() ? null : maps.get(maps.size() - 1);
    }

    private interface Call {
        Object answer(String method, Object[] args) throws Exception;
    }

    private interface CameraMove {
        CameraPosition apply(StandInMap map);
    }

    /**
     * An object of the renderer: the interface's methods are answered by name, Object's methods by
     * identity, and a method without an answer returns its type's default.
     */
    @SuppressWarnings("unchecked")
    private static <T> T remote(Class<T> type, Call call) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return type.getSimpleName() + " of the stand-in renderer";
                }
            }
            Object result = method.getName().equals("asBinder") ? null : call.answer(method.getName(), args);
            Class<?> returned = method.getReturnType();
            return result == null && returned.isPrimitive() && returned != void.class
                    ? Array.get(Array.newInstance(returned, 1), 0) : result;
        });
    }

    /**
     * A marker, circle or polyline: what its options gave and what the SDK set since.
     */
    private static final class Shape {
        Object remote;
        final Map<String, Object> values = new HashMap<>();

        Shape(StandInMap map, List<Shape> shapes, Class<?> type, String[] table, Object options) throws Exception {
            Map<String, String> getters = new HashMap<>();
            Map<String, String> setters = new HashMap<>();
            for (int i = 0; i < table.length - 1; i++) {
                String[] entry = table[i].split(" ");
                getters.put(entry[0], entry[2]);
                setters.put(entry[1], entry[2]);
                String property = Character.toUpperCase(entry[2].charAt(0)) + entry[2].substring(1);
                for (Method method : options.getClass().getMethods()) {
                    if (method.getParameterCount() == 0
                            && (method.getName().equals("get" + property) || method.getName().equals("is" + property))) {
                        values.put(entry[2], method.invoke(options));
                    }
                }
            }
            values.put("id", type.getSimpleName() + map.ids++);
            String[] actions = table[table.length - 1].split(" ");
            remote = remote(type, (name, args) -> {
                if (name.equals(actions[0])) {
                    shapes.remove(this);
                } else if (name.equals(actions[1])) {
                    return System.identityHashCode(this);
                } else if (name.equals(actions[2])) {
                    return args[0] == this.remote;
                } else if (type == zzx.class && (name.equals("zzB") || name.equals("zzm"))) {
                    // showInfoWindow shows this marker's window and closes the others; hideInfoWindow closes it
                    for (Shape marker : shapes) {
                        marker.values.put("infoWindowShown", marker == this && name.equals("zzB"));
                    }
                } else if (setters.containsKey(name)) {
                    values.put(setters.get(name), args.length == 1 ? args[0] : args);
                } else if (getters.containsKey(name)) {
                    return values.get(getters.get(name));
                }
                return null;
            });
            shapes.add(this);
        }
    }

    /**
     * One map: its camera, its shapes and the SDK's listeners.
     */
    public static final class StandInMap {
        final IMapFragmentDelegate fragment;
        final IGoogleMapDelegate delegate;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<Shape> markers = new CopyOnWriteArrayList<>();
        private final List<Shape> circles = new CopyOnWriteArrayList<>();
        private final List<Shape> polylines = new CopyOnWriteArrayList<>();
        private final Map<String, Object> listeners = new HashMap<>();
        private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        private View view;
        private int ids;

        StandInMap() {
            delegate = remote(IGoogleMapDelegate.class, this::onMapCall);
            fragment = remote(IMapFragmentDelegate.class, this::onFragmentCall);
            maps.add(this);
        }

        public CameraPosition getCameraPosition() {
            return camera;
        }

        public List<Marker> getMarkers() {
            List<Marker> result = new ArrayList<>();
            for (Shape shape : markers) result.add(new Marker((zzx) shape.remote));
            return result;
        }

        public List<Circle> getCircles() {
            List<Circle> result = new ArrayList<>();
            for (Shape shape : circles) result.add(new Circle((zzl) shape.remote));
            return result;
        }

        public List<Polyline> getPolylines() {
            List<Polyline> result = new ArrayList<>();
            for (Shape shape : polylines) result.add(new Polyline((zzad) shape.remote));
            return result;
        }

        /**
         * A tap on the marker: the map's marker-click listener first; unless it consumes the tap,
         * the marker's info window opens and the camera moves to it. Returns whether it consumed it.
         */
        public boolean clickMarker(Marker marker) throws Exception {
            for (Shape shape : markers) {
                if (marker.equals(new Marker((zzx) shape.remote))) {
                    zzat listener = (zzat) listeners.get("setOnMarkerClickListener");
                    if (listener != null && listener.zzb((zzx) shape.remote)) return true;
                    marker.showInfoWindow();
                    camera = new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing);
                    // The camera jumps to the marker here, while the real map animates to it.
                    main.post(this::cameraIdle);
                    return false;
                }
            }
            throw new IllegalArgumentException("no such marker on this map");
        }

        private Object onFragmentCall(String name, Object[] args) {
            switch (name) {
                case "onCreateView":
                    view = new View(((LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) args[0])).getContext());
                    view.setBackgroundColor(0xFFE8E4DA);
                    return ObjectWrapper.wrap(view);
                case "getMapAsync":
                    zzar callback = (zzar) args[0];
                    main.post(() -> {
                        try {
                            callback.zzb(delegate);
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    });
                    return null;
                case "getMap":
                    return delegate;
                case "isReady":
                    return true;
                case "onDestroy":
                    maps.remove(this);
                    return null;
                default:
                    return null;
            }
        }

        private Object onMapCall(String name, Object[] args) throws Exception {
            if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter")) {
                // Apart from the marker-click and camera-idle listeners, the stored listeners are
                // never called, because no taps, drags or info-window events reach the map here.
                listeners.put(name, args[0]);
                return null;
            }
            switch (name) {
                case "getCameraPosition":
                    return camera;
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    // Every animate variant moves the camera at once and ignores any callback
                    // argument, while the real map animates and then calls the callback's onFinish
                    // or onCancel.
                    camera = ((CameraMove) ObjectWrapper.unwrap((IObjectWrapper) args[0])).apply(this);
                    // Only the camera-idle listener follows a move, while the real map also calls
                    // the move-started and move listeners first.
                    main.post(this::cameraIdle);
                    return null;
                case "getProjection":
                    return remote(IProjectionDelegate.class, this::onProjectionCall);
                case "getUiSettings":
                    // Every UI setting is ignored and every getter answers false or zero, unlike
                    // the real UiSettings, whose getters report what was set.
                    return remote(IUiSettingsDelegate.class, (setting, values) -> null);
                case "addMarker":
                    return new Shape(this, markers, zzx.class, MARKER, args[0]).remote;
                case "addCircle":
                    return new Shape(this, circles, zzl.class, CIRCLE, args[0]).remote;
                case "addPolyline":
                    return new Shape(this, polylines, zzad.class, POLYLINE, args[0]).remote;
                case "clear":
                    markers.clear();
                    circles.clear();
                    polylines.clear();
                    return null;
                case "setMapStyle":
                    // The style is not applied and every style counts as accepted, while the real
                    // map returns false for a style it can't parse.
                    return true;
                // These limits are fixed, while the real map's maximum zoom depends on the map
                // type and the area shown.
                case "getMinZoomLevel":
                    return 2f;
                case "getMaxZoomLevel":
                    return 21f;
                default:
                    return null;
            }
        }

        private void cameraIdle() {
            zzp listener = (zzp) listeners.get("setOnCameraIdleListener");
            try {
                if (listener != null) listener.zzb();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private Object onProjectionCall(String name, Object[] args) {
            // This projection ignores tilt and bearing and treats the camera as flat and facing
            // north, while the real projection accounts for both.
            double size = worldSize(camera.zoom);
            double[] centre = world(camera.target, size);
            double left = centre[0] - width() / 2.0;
            double top = centre[1] - height() / 2.0;
            switch (name) {
                case "toScreenLocation":
                    double[] point = world((LatLng) args[0], size);
                    return ObjectWrapper.wrap(new Point((int) Math.round(point[0] - left), (int) Math.round(point[1] - top)));
                case "fromScreenLocation":
                    Point screen = (Point) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    return latLng(left + screen.x, top + screen.y, size);
                default: // getVisibleRegion
                    LatLng farLeft = latLng(left, top, size);
                    LatLng farRight = latLng(left + width(), top, size);
                    LatLng nearLeft = latLng(left, top + height(), size);
                    LatLng nearRight = latLng(left + width(), top + height(), size);
                    return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
            }
        }

        private CameraPosition moved(String update, Object[] values) {
            LatLng target = camera.target;
            float zoom = camera.zoom;
            switch (update) {
                case "newCameraPosition":
                    return (CameraPosition) values[0];
                case "newLatLng":
                    target = (LatLng) values[0];
                    break;
                case "newLatLngZoom":
                    target = (LatLng) values[0];
                    zoom = (float) values[1];
                    break;
                case "newLatLngBounds":
                case "newLatLngBoundsWithSize":
                    LatLngBounds bounds = (LatLngBounds) values[0];
                    boolean sized = values.length == 4;
                    int padding = (int) values[values.length - 1];
                    double[] southWest = world(bounds.southwest, worldSize(0));
                    double[] northEast = world(bounds.northeast, worldSize(0));
                    double spanX = northEast[0] - southWest[0] + (northEast[0] < southWest[0] ? worldSize(0) : 0);
                    double spanY = southWest[1] - northEast[1];
                    // A padding wider than the map leaves it one pixel to fit the bounds in.
                    double zoomX = Math.log(Math.max(1, (sized ? (int) values[1] : width()) - 2 * padding) / Math.max(spanX, 1e-9)) / Math.log(2);
                    double zoomY = Math.log(Math.max(1, (sized ? (int) values[2] : height()) - 2 * padding) / Math.max(spanY, 1e-9)) / Math.log(2);
                    target = bounds.getCenter();
                    zoom = (float) Math.min(zoomX, zoomY);
                    break;
                case "scrollBy":
                    double[] centre = world(target, worldSize(zoom));
                    target = latLng(centre[0] + (float) values[0], centre[1] + (float) values[1], worldSize(zoom));
                    break;
                case "zoomIn":
                    zoom += 1;
                    break;
                case "zoomOut":
                    zoom -= 1;
                    break;
                case "zoomTo":
                    zoom = (float) values[0];
                    break;
                default: // zoomBy, zoomByWithFocus
                    zoom += (float) values[0];
            }
            return new CameraPosition(target, Math.max(2f, Math.min(21f, zoom)), camera.tilt, camera.bearing);
        }

        private int width() {
            // Before layout this falls back on the display's width, while the real map throws
            // IllegalStateException for newLatLngBounds without a size as long as its size is 0.
            return view != null && view.getWidth() > 0 ? view.getWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
        }

        private int height() {
            return view != null && view.getHeight() > 0 ? view.getHeight() : Resources.getSystem().getDisplayMetrics().heightPixels;
        }

        private static double worldSize(float zoom) {
            return 256 * Resources.getSystem().getDisplayMetrics().density * Math.pow(2, zoom);
        }

        private static double[] world(LatLng position, double size) {
            double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(position.latitude))));
            return new double[]{(position.longitude + 180) / 360 * size,
                    (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
        }

        private static LatLng latLng(double x, double y, double size) {
            return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))), x / size * 360 - 180);
        }
    }
}
