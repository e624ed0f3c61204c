/*
 * A serializable holder for one news item, filled through setters. Being Serializable lets
 * Activity_Webview receive it whole through getSerializableExtra. id, link_fuente and googleshort
 * have setters only, so they can't be read back through this class.
 */
package com.peltatix.rssnoticias.model;

import java.io.Serializable;

/**
 * A news item of a fuenteN.json file.
 */
public class Noticia implements Serializable {
    /**
     * Stays 0 when never set.
     */
    private int id;
    private String titulo;
    private String enlace;
    private String link_fuente;
    private String imagen;
    /**
     * Kept as text, and this class does no date parsing.
     */
    private String fecha;
    private String destacado;
    private String nombre_fuente;
    private String googleshort;
    private String imagen_fuente;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getEnlace() {
        return enlace;
    }

    public void setEnlace(String enlace) {
        this.enlace = enlace;
    }

    public void setLink_fuente(String link_fuente) {
        this.link_fuente = link_fuente;
    }

    public String getImagen() {
        return imagen;
    }

    /**
     * The setter is named setImage while the getter is getImagen. Both use the imagen field, so
     * any caller matching by name must use this spelling.
     */
    public void setImage(String imagen) {
        this.imagen = imagen;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getDestacado() {
        return destacado;
    }

    public void setDestacado(String destacado) {
        this.destacado = destacado;
    }

    public String getNombre_fuente() {
        return nombre_fuente;
    }

    public void setNombre_fuente(String nombre_fuente) {
        this.nombre_fuente = nombre_fuente;
    }

    public void setGoogleshort(String googleshort) {
        this.googleshort = googleshort;
    }

    public String getImagen_fuente() {
        return imagen_fuente;
    }

    public void setImagen_fuente(String imagen_fuente) {
        this.imagen_fuente = imagen_fuente;
    }
}
