package com.melvero.mca.gvpclient.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import e.g.a.c.analytics.AnalyticsDbHelper;

import java.util.Locale;

/**
 * Modela el {@link android.content.ContentProvider} de acceso a los datos del analytics.
 *
 */
public class AnalyticsDBProvider extends ContentProvider {

    /////////////////////////////////////////////////////////////////
    ///////////////////////// ATTRIBUTES ////////////////////////////
    /////////////////////////////////////////////////////////////////


    public static final String TAG = AnalyticsDBProvider.class.getSimpleName();

    // Instancia de UriMatcher, que almacena la definción de la Uri requerida
    public UriMatcher uriMatcher;

    // AnalyticsDbHelper para acceder a la BBDD
    public AnalyticsDbHelper dbHelper;

    /** Identificador de la Uri de la tabla de analytics. */
    private static final int ANALYTICS_CONTENT = 1;

    // Authority del ContentProvider
    public static String authority = "";


    /**
     * Inicializa la Authority.
     *
     */
    public final void initializeAuthority() {
        // Obtiene el contexto
        Context context = getContext();

        if(context == null) {
            throw new NullPointerException("initializeAuthority(): Context is null");
        }

        // Builds "<package>.database.analyticsdbprovider"; for package "com.example.app" that is
        // "com.example.app.database.analyticsdbprovider". Locale.US keeps the lowercasing the same
        // whatever the device language is.
        authority = String.format("%s.database.%s",
                context.getApplicationContext().getPackageName(),
                AnalyticsDBProvider.class.getSimpleName().toLowerCase(Locale.US));
    }

    /**
     * Inicializa el AnalyticsDbHelper.
     *
     */
    public final void initializeDbHelper() {
        // Obtiene el contexto
        Context context = getContext();

        if(context == null) {
            throw new NullPointerException("initializeAuthority(): Context is null");
        }

        dbHelper = new AnalyticsDbHelper(context);
    }

    /**
     * Inicializa el UriMatcher.
     *
     */
    public final void initializeUriMatcher() {
        // Crea el objeto
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Registra la Uri de la tabla de analytics
        uriMatcher.addURI(authority, "analytics", ANALYTICS_CONTENT);
    }

    /////////////////////////////////////////////////////////////////
    /////////////////////// CONTENTPROVIDER /////////////////////////
    /////////////////////////////////////////////////////////////////


    @Override
    public boolean onCreate() {
        // Todas las operaciones se intentan sin más, si alguna falla, se captura la excepción.
        try {
            // Order matters: initializeUriMatcher registers the Uri under the current authority,
            // so the authority must be set first or the matcher would use the empty default.
            this.initializeAuthority();
            this.initializeDbHelper();
            this.initializeUriMatcher();

        } catch(Exception ex) {
            String message = "[onCreate] " + ex.getMessage();
            // Returning false reports that the provider could not start. Fields not reached by
            // then stay null, so later calls on this provider would throw NullPointerException.
            return false;
        }

        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Solo se consulta la tabla de analytics; para otras Uris se devuelve null.
        Cursor c = null;

        switch(uriMatcher.match(uri)) {
            case ANALYTICS_CONTENT:
                c = dbHelper.query2(projection, selection, selectionArgs, sortOrder);
                break;
        }

        return c;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Solo se permite insertar en la tabla de analytics
        Uri newUri = null;

        switch(uriMatcher.match(uri)) {
            case ANALYTICS_CONTENT:
                // Inserta y compone la Uri con el Id del nuevo objecto insertado
                long id = dbHelper.insert(values);

                // -1 means the insert failed, and null is returned. An id of 7 gives "<uri>/7".
                if(id != -1) {
                    newUri = Uri.parse(uri + "/" + id);
                }

                break;
        }

        return newUri;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Solo se permite borrar en la tabla de analytics
        int count = 0;

        // An unmatched Uri returns 0 and does not touch the database.
        switch(uriMatcher.match(uri)) {
            case ANALYTICS_CONTENT:
                // Borra y almacena el número de entradas afectadas
                count = dbHelper.delete2(selection, selectionArgs);
                break;
        }

        return count;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Solo se permite actualizar en la tabla de analytics
        int count = 0;

        switch(uriMatcher.match(uri)) {
            case ANALYTICS_CONTENT:
                // Actualiza las entradas afectadas
                count = dbHelper.update2(values, selection, selectionArgs);
                break;
        }

        return count;
    }


    @Override
    public String getType(Uri uri) {
        // Tipo MIME de directorio para la tabla de analytics.
        StringBuilder sBuild = new StringBuilder();
        String type = null;

        switch(uriMatcher.match(uri)) {
            case ANALYTICS_CONTENT:
                type = sBuild.append("vnd.android.cursor.dir/").append("content://").append(authority)
                        .append("/").append("analytics").toString(); break;
        }

        return type;
    }

}
