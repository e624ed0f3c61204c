/*
 * Lists the articles of one news source. onCreateView takes the Fuente stored under "fuente" in
 * the arguments, derives the feed URL from its id, attaches the RecyclerView adapter and the
 * swipe-to-refresh listener, and loads when the device is online. cargarNoticias sends a JSON
 * array request tagged "Noticias". The answer is parsed into Noticia items in Array_Noticias
 * behind a newly built adapter, and a failure shows a dialog offering another try. Only onDestroy
 * cancels the request, so a load is not cancelled on pause or stop, and doBack swaps this fragment
 * for a FuentesFragment in frame_container.
 */
package com.peltatix.rssnoticias;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

public class FuenteNoticiasFragment extends Fragment implements MainActivity.OnBackPressedListener, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView lista;
    private Noticias_Adapter adapter;
    /**
     * Raw list shared by reference with each adapter; onRefresh replaces it, and the adapter shown
     * keeps the old list until onResponse wraps the new one.
     */
    public ArrayList Array_Noticias = new ArrayList();

    Fuente fuenteActual= new Fuente();

    /**
     * onCreateView appends the source id and ".json" to it in URL; id 12 gives
     * ".../archivo/fuente12.json".
     */
    private static final String URL_FUENTE = "https://noticias.example/api-noticias/api/archivo/fuente";
    private String URL = URL_FUENTE;
    private ProgressDialog dialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public static final int CANTIDAD_ADS         = 7;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        // Requires arguments holding a Fuente under "fuente"; without arguments the call on bundle
        // throws NullPointerException, and without the key the getId call on the next line does.
        Fuente fuente = (Fuente) bundle.getSerializable("fuente");
        URL = URL_FUENTE + fuente.getId() + ".json";
        // The same progress dialog is shown by rellenarNoticias, closed in onResponse, and closed
        // by the cancel button of the error dialog.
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

        // Runs after lista, adapter and mSwipeRefreshLayout are set, since the response and error
        // callbacks use all three.
        rellenarNoticias();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(fuente.getNombre());
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After this call the fragment registers as MainActivity's back-press listener, which
        // requires the host to be a MainActivity.
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)getActivity()).setOnBackPressedListener(this);
    }

    private void rellenarNoticias(){
        // When offline only a toast appears and nothing is requested; a later swipe reaches
        // cargarNoticias without this check.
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
        // A fresh list makes the reload start empty instead of adding to what is shown.
        Array_Noticias = new ArrayList();
        cargarNoticias();
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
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
        // The request carries the tag "Noticias", which onDestroy uses to cancel it, so no answer
        // reaches a fragment that has left.
        final JsonArrayRequest jsArrayRequest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            if (!dialog.isShowing()) {
                                dialog.setMessage("Cargando...");
                                dialog.show();
                            }
                            // The adapter is built with the application context and attached
                            // before the loop, so it shows the list being filled.
                            adapter = new Noticias_Adapter(getActivity().getApplicationContext(),Array_Noticias);
                            lista.setAdapter(adapter);
                            for (int i = 0; i < response.length(); i++) {
                                Noticia noticia = new Noticia();

                                JSONObject jsonObject = response.getJSONObject(i);

                                // ar_id is a string that is parsed to an int; every getString key
                                // must be present or JSONException ends parsing, while missing
                                // optString keys become "".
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

                                // Entries with ar_relevante "2" go to index 0. With X and Y
                                // featured and Z plain, arriving as Z, X, Y, the result is Y, X,
                                // Z.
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
                            // Parsing stops at the first bad entry; earlier entries remain in the
                            // list, and the dialog and refresh indicator close.
                            dialog.dismiss();
                            mSwipeRefreshLayout.setRefreshing(false);
                            e.printStackTrace();
                        }

                        // Reached after both the normal and the JSONException path, so the adapter
                        // always sees whatever was added.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                // The positive button resends the same request through cargarNoticias; the
                // negative one only closes the progress dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Error al cargar las noticias").setTitle("Error");
                builder.setPositiveButton("Cargar de nuevo", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        cargarNoticias();
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The click parameter shadows the dialog field, hence the qualified
                        // FuenteNoticiasFragment.this.dialog.
                        if(FuenteNoticiasFragment.this.dialog.isShowing()){
                            FuenteNoticiasFragment.this.dialog.dismiss();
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
    }

    @Override
    public void onPause(){
        // Nothing is cancelled here, so an answer can still arrive while paused and update the
        // list.
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancels the request by its tag when the fragment is destroyed.
        NoticiasApplication.getInstance().cancelPendingRequests("Noticias");
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void doBack() {
        // The replacement is not added to the back stack, so this fragment is dropped rather than
        // kept for a return.
        Fragment objFragment = new FuentesFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, objFragment);
        // commit only schedules the swap, so the title lines below run before the new
        // FuentesFragment's onCreateView, which then sets its own title "Fuentes".
        transaction.commit();

        try{
            // A ClassCastException when the host is not a MainActivity, or a NullPointerException
            // when there is no action bar, is caught and printed.
            MainActivity actividad = (MainActivity) getActivity();
            actividad.getSupportActionBar().setDisplayShowTitleEnabled(true);
            actividad.getSupportActionBar().setTitle("Titulo");
        }catch (RuntimeException error){
            error.printStackTrace();
        }
    }
}
