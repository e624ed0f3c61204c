package archivo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the news archive server (https://noticias.example), which can't be had here: serves
 * the files of a folder under /api-noticias/api/archivo/ on 127.0.0.1, and 404 for any other. The
 * sample archive is the folder "muestra" beside this file.
 */
public class ServidorArchivo {
    public static final String RUTA = "/api-noticias/api/archivo/";

    private final HttpServer server;

    /** Serves carpeta on puerto, or on a free port when puerto is 0. */
    public ServidorArchivo(final File carpeta, int puerto) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        server.createContext(RUTA, exchange -> {
            File archivo = new File(carpeta, exchange.getRequestURI().getPath().substring(RUTA.length()));
            byte[] cuerpo = archivo.isFile() ? Files.readAllBytes(archivo.toPath()) : null;
            if (cuerpo == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, cuerpo.length);
                try (OutputStream salida = exchange.getResponseBody()) {
                    salida.write(cuerpo);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** The address that takes the place of https://noticias.example (the "servidor" setting). */
    public String getDireccion() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void detener() {
        server.stop(0);
    }
}
