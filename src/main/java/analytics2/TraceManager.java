package analytics2;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Clase para la generación de traces
 */
public class TraceManager {

    // Mapeo de traces. La key es PAIR<Object, String> (el objeto origen y el tipo del trace)
    public static final Map<Pair<Object, String>, Trace> activeTraces = new HashMap<>();

    /**
     * Detiene y elimina todos los traces activos del tipo indicado.
     * @param eventType: Es el tipo de "trace" a cerrar, usado como parametro en la
     *                 API startTrace(...)
     */
    public static void stopTracesByType(String eventType) {

        String message = "[stopTraceByType] " + eventType;

        // Entries are removed through the iterator so they can be dropped while walking the map
        // without a ConcurrentModificationException.
        Iterator<Map.Entry<Pair<Object, String>, Trace>> it = activeTraces.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Pair<Object, String>, Trace> entry = it.next();
            Trace trace = entry.getValue();
            // Matching uses the type attribute that startTrace sets to the same eventType it puts
            // in the key.
            String tt = trace.getAttribute("type");

            if (eventType.equals(tt)) {
                String stopMessage = "[stopTraceByType] " + entry.getKey().first + trace.getAttribute("name");
                trace.stop();
                it.remove();
            }
        }

    }

    @NonNull
    public static String buildTraceName(Object source, String eventType) {
        // Only the simple class name is used, so instances of one class share a trace name. For
        // example, HomeActivity with "open" gives HomeActivityopen.
        String txtSource = source.getClass().getSimpleName();
        return txtSource + eventType;
    }

    /**
     * Tracktear la apertura o cierre de pantallas o la carga de listados.
     * @param source: Por ejemplo, startTrace(this, "open") al entrar en la home.
     *              El nombre del trace será HomeActivityopen
     * @param evenType: son los "labels" del Trace manager y hacen refernecia a por
     *               ejemplo, "open", "listing" o "tab".
     */
    public static void startTrace(Object source, String evenType) {

        String traceName = buildTraceName(source, evenType);
        String message = "[startTrace] " + source + traceName;
        Trace trace = FirebasePerformance.getInstance().newTrace(traceName);
        trace.start();
        // Attributes are added right after start. stopTracesByType finds traces through the type
        // attribute.
        trace.putAttribute("name", traceName);
        trace.putAttribute("type", evenType);

        // Keyed by source instance and type. Starting the same pair again replaces the stored
        // trace in the map.
        activeTraces.put(makeTraceKey(source, evenType), trace);
    }

    /**
     * Detiene el trace iniciado con startTrace para el mismo objeto y tipo.
     * Si no hay ninguno activo, no hace nada.
     *
     * @param source: Por ejemplo stopTrace(this, "open"). Aquí el nombre del trace será HomeActivityopen
     * @param evenType: son los "labels" del Trace manager y hacen refernecia a por
     *               ejemplo, "open", "listing" o "tab".
     */
    public static void stopTrace(Object source, String evenType) {

        String traceName = buildTraceName(source, evenType);
        String message = "[stopTrace] " + source + traceName;

        try {
            final Trace trace = activeTraces.remove(makeTraceKey(source, evenType));
            trace.stop();
        }
        catch (NullPointerException npe) {
            String failMessage = "[stopTrace.fail] " + source + traceName;
        }
    }

    @NonNull
    public static Pair<Object, String> makeTraceKey(Object source, String eventType) {
        // Pair equality compares both members with equals, so the same source object and an equal
        // type string find the entry.
        return new Pair<>(source, eventType);
    }

}
