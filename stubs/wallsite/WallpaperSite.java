/*
 * Stand-in for the wallpaper site that the app scrapes (FindFragment, WallActivity), which cannot be
 * reached here. It serves a local folder of pictures, sorted by name, with pages built from them:
 *   <base>/ and <base>/N.html   list pages, 24 pictures a page (an empty list past the last page); the
 *                               element with class="egeli_pic_m center" holds div > dl > dd > a[href] > img[src]
 *   <base>/detail/<name>.html   the picture's page: img[src] inside class="arc_main_pic_img"
 *   <base>/pic/<name>           the picture itself
 * All links are absolute, to the server itself (http://127.0.0.1:<port>/).
 * By hand: java stubs/wallsite/WallpaperSite.java <folder> <port>
 * From code: WallpaperSite site = WallpaperSite.start(folder, 0); site.getBaseUrl(); site.stop();
 */
package wallsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WallpaperSite {

    public static final int PER_PAGE = 24;

    private final HttpServer mServer;
    private final File mFolder;
    private final String mBaseUrl;

    private WallpaperSite(File folder, int port) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * Starts the site on the folder and port (0 = any free port).
     */
    public static WallpaperSite start(File folder, int port) throws IOException {
        return new WallpaperSite(folder, port);
    }

    /**
     * e.g. http://127.0.0.1:8080/ (the list's page 1; page N is base + N + ".html")
     */
    public String getBaseUrl() {
        return mBaseUrl;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WallpaperSite site = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Wallpaper site on " + site.getBaseUrl() + " serving " + new File(args[0]).getAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/")) {
                sendPage(exchange, listPage(1));
            } else if (path.matches("/\\d+\\.html")) {
                sendPage(exchange, listPage(Integer.parseInt(path.substring(1, path.length() - 5))));
            } else if (path.startsWith("/detail/") && path.endsWith(".html")) {
                String name = path.substring("/detail/".length(), path.length() - 5);
                if (pictures().contains(name)) {
                    sendPage(exchange, detailPage(name));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/pic/") && pictures().contains(path.substring(5))) {
                String name = path.substring(5);
                send(exchange, 200, contentType(name), Files.readAllBytes(new File(mFolder, name).toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The folder's pictures, sorted by name.
     */
    private List<String> pictures() {
        List<String> list = new ArrayList<>();
        String[] names = mFolder.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (contentType(name) != null && new File(mFolder, name).isFile()) {
                    list.add(name);
                }
            }
        }
        return list;
    }

    private String listPage(int page) {
        List<String> pics = pictures();
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>壁纸 ").append(page)
                .append("</title></head><body>\n<div class=\"egeli_pic_m center\">\n");
        for (int i = (page - 1) * PER_PAGE; i >= 0 && i < pics.size() && i < page * PER_PAGE; i++) {
            String name = encode(pics.get(i));
            sb.append("<div><dl><dd><a href=\"").append(mBaseUrl).append("detail/").append(name).append(".html\">")
                    .append("<img src=\"").append(mBaseUrl).append("pic/").append(name).append("\"></a></dd></dl></div>\n");
        }
        sb.append("</div>\n</body></html>\n");
        return sb.toString();
    }

    private String detailPage(String name) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>壁纸</title></head><body>\n"
                + "<div class=\"arc_main_pic_img\"><img src=\"" + mBaseUrl + "pic/" + encode(name) + "\"></div>\n"
                + "</body></html>\n";
    }

    private static String encode(String name) {
        return URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String contentType(String name) {
        String end = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (end) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "bmp":
                return "image/bmp";
            default:
                return null;
        }
    }

    private static void sendPage(HttpExchange exchange, String html) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
