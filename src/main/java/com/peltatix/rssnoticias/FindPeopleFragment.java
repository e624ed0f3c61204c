/*
 * Shows one news source's articles in a vertical list. onCreateView reads the Fuente stored under
 * "fuente" in the arguments, builds the feed URL from its id, wires the swipe-to-refresh layout
 * and the RecyclerView adapter, and starts a load when the device is online. cargarNoticias sends
 * a tagged JSON array request. A successful answer turns each entry into a Noticia in
 * Array_Noticias behind a freshly built adapter, and a failure opens a dialog that offers a retry.
 * The cargando and cargaCancelada flags tie the request to the lifecycle: onPause cancels it and
 * onResume sends it again, while a swipe starts a new empty list and reloads into it.
 */
package com.peltatix.rssnoticias;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.peltatix.rssnoticias.adapter.Noticias_Adapter;
import com.peltatix.rssnoticias.model.Fuente;
import com.peltatix.rssnoticias.model.Noticia;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPeopleFragment extends Fragment implements MainActivity.OnBackPressedListener, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView lista;
    private Noticias_Adapter adapter;
    /**
     * Raw list shared by reference with each adapter built here; onRefresh swaps in a new
     * instance, and the adapter on screen keeps pointing at the old one until onResponse builds
     * another around the new list.
     */
    public ArrayList Array_Noticias = new ArrayList();

    Fuente fuenteActual= new Fuente();

    /**
     * Base URL; onCreateView appends the source id and ".json" to it in URL, so id 5 gives
     * ".../archivo/fuente5.json".
     */
    private static final String URL_FUENTE = "https://noticias.example/api-noticias/api/archivo/fuente";
    private String URL = URL_FUENTE;
    private ProgressDialog dialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public static final int CANTIDAD_ADS         = 7;
    /** True from cargarNoticias until its answer; onPause keeps it in cargaCancelada for onResume. */
    private boolean cargando, cargaCancelada;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        // getArguments must hold a Fuente under "fuente"; with no arguments the call on bundle
        // throws NullPointerException, and a missing key makes the getId call on the next line
        // throw.
        Fuente fuente = (Fuente) bundle.getSerializable("fuente");
        URL = URL_FUENTE + fuente.getId() + ".json";
        // Created before rellenarNoticias shows it; the same instance is later checked by
        // onResponse and closed by the cancel button of the error dialog.
        dialog = new ProgressDialog(getActivity());
        fuenteActual = fuente;
        View rootView = inflater.inflate(
                R.layout.activity_noticias, container, false);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        lista = rootView.findViewById(R.id.noticias_listview);
        adapter = new Noticias_Adapter(getActivity(),Array_Noticias);
        lista.setAdapter(adapter);

        lista.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Must come after lista, adapter and mSwipeRefreshLayout are assigned, because the request
        // callbacks started here use all three.
        rellenarNoticias();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(fuente.getNombre());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Once the view exists this fragment registers itself as MainActivity's back-press
        // listener; the cast requires the host activity to be a MainActivity.
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)getActivity()).setOnBackPressedListener(this);
    }

    private void rellenarNoticias(){
        // Offline, no request is sent and only a toast appears; the list stays empty until a
        // swipe, which calls cargarNoticias without this check.
        if(isOnline()){
            dialog.setMessage("Cargando...");
            dialog.show();
            cargarNoticias();
        }else{
            Toast.makeText(getActivity().getBaseContext(),"Revise su conexión a internet.",Toast.LENGTH_SHORT).show();
        }
    }

    private void inicializarListView(){
    }


    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        // A new list makes the answer fill an empty list instead of adding to the items already
        // shown.
        Array_Noticias = new ArrayList();
        cargarNoticias();
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public void onBackPressed() {
        // Pops the top entry of the activity's support fragment back stack.
        getActivity().getSupportFragmentManager().popBackStack();

    }

    private void cargarNoticias(){
        // The request carries the tag "Noticias", which onPause, onStop and onDestroy use to
        // cancel it; onResume sends it again when a pause cancelled it.
        cargando = true;
        final JsonArrayRequest jsArrayRequest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        cargando = false;
                        try {
                            if (!dialog.isShowing()) {
                                dialog.setMessage("Cargando...");
                                dialog.show();
                            }
                            // The new adapter wraps the current Array_Noticias before the loop
                            // fills it, so it shows the list that onRefresh may have swapped in.
                            adapter = new Noticias_Adapter(getActivity(),Array_Noticias);
                            lista.setAdapter(adapter);
                            for (int i = 0; i < response.length(); i++) {
                                Noticia noticia = new Noticia();

                                JSONObject jsonObject = response.getJSONObject(i);

                                // ar_id arrives as a string and is parsed to an int; getString
                                // throws JSONException for a missing key, while the two optString
                                // keys give "" instead.
                                noticia.setId(Integer.valueOf(jsonObject.getString("ar_id")));
                                noticia.setTitulo(jsonObject.getString("ar_titulo"));
                                noticia.setEnlace(jsonObject.getString("ar_link"));
                                noticia.setLink_fuente(jsonObject.getString("ar_link_fuente"));
                                noticia.setImage(jsonObject.optString("imagen_extraida"));
                                noticia.setFecha(jsonObject.getString("ar_fecha_articulo"));
                                noticia.setDestacado(jsonObject.optString("ar_relevante"));
                                noticia.setNombre_fuente(jsonObject.getString("fu_nombre"));
                                noticia.setGoogleshort(jsonObject.getString("ar_googleshort"));
                                noticia.setImagen_fuente(jsonObject.getString("fu_url_logo_mini"));

                                // Featured entries (ar_relevante "2") are put at the front. With A
                                // and B featured and C not, arriving as A, C, B, the list ends as
                                // B, A, C.
                                if(noticia.getDestacado().equals("2"))
                                    Array_Noticias.add(0, noticia);
                                else
                                    Array_Noticias.add(noticia);
                            }
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                            if(mSwipeRefreshLayout.isRefreshing()){
                                mSwipeRefreshLayout.setRefreshing(false);
                            }



                        } catch (JSONException e) {
                            // A JSONException ends the loop; items already added stay, and the
                            // dialog and refresh indicator close.
                            dialog.dismiss();
                            mSwipeRefreshLayout.setRefreshing(false);
                            e.printStackTrace();
                        }

                        // Runs after both the normal path and the JSONException path, so whatever
                        // was parsed is shown and initNativeAds runs on it.
                        adapter.notifyDataSetChanged();
                        adapter.initNativeAds();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                cargando = false;
                mSwipeRefreshLayout.setRefreshing(false);
                // The positive button calls cargarNoticias again, which sets cargando and sends a
                // new tagged request.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Error al cargar las noticias").setTitle("Error");
                builder.setPositiveButton("Cargar de nuevo", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        cargarNoticias();
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The click parameter is also named dialog, so FindPeopleFragment.this is
                        // needed to reach the progress dialog field.
                        if(FindPeopleFragment.this.dialog.isShowing()){
                            FindPeopleFragment.this.dialog.dismiss();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                Log.d("json_version", "error: " + error.toString());
            }
        });
        NoticiasApplication.getInstance().addToRequestQueue(jsArrayRequest,"Noticias");
    }

    @Override
    public void onStop() {
        super.onStop();
        NoticiasApplication.getInstance().cancelPendingRequests("Noticias");
    }

    @Override
    public void onPause(){
        super.onPause();
        NoticiasApplication.getInstance().cancelPendingRequests("Noticias");
        // Only onResponse and onErrorResponse clear cargando, so it is still true when a request
        // is cancelled here while in flight; cargaCancelada thus records whether a load was lost.
        cargaCancelada = cargando;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        NoticiasApplication.getInstance().cancelPendingRequests("Noticias");
    }

    @Override
    public void onResume(){
        super.onResume();
        if (cargaCancelada) {
            // Cleared before reloading, so a later resume does not send a second request.
            cargaCancelada = false;
            cargarNoticias();
        }
    }

    @Override
    public void doBack() {
        // Opens the home screen as a new task, putting the app in the background rather than
        // leaving this fragment.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
