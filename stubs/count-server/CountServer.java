/*
 * Stand-in for the counting service that the app posts its pictures to, which can't be reached
 * here. Run: java stubs/count-server/CountServer.java PORT (0 takes a free port); it listens on
 * 127.0.0.1 and prints "listening on PORT" once it is up.
 *
 * It takes the app's POST, a JSON body {"images":["<base64 of the picture>"]}, and finds the
 * objects in the first picture: the connected regions of pixels that stand apart from the colour
 * of the picture's border, leaving out specks. It answers with a box per object, in pixels of the
 * picture: {"data":[{"result":[{"location":{"point":{"x":..,"y":..},"width":..,"height":..}}]}]}.
 * A body that it can't read gets status 400.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class CountServer {
    private static final Pattern FIRST_IMAGE = Pattern.compile("\"images\"\\s*:\\s*\\[\\s*\"([^\"]*)\"");
    /** How far, summed over red, green and blue, a pixel's colour must be from the border's. */
    private static final int COLOUR_DISTANCE = 120;
    /** Regions of fewer pixels than this share of the picture are specks. */
    private static final double SPECK_SHARE = 0.0005;

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", CountServer::handle);
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "{\"error\":\"POST only\"}");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            BufferedImage image = readImage(body);
            if (image == null) {
                reply(exchange, 400, "{\"error\":\"no readable picture in images\"}");
                return;
            }
            StringBuilder result = new StringBuilder();
            for (int[] box : findObjects(image)) {
                result.append(result.length() == 0 ? "" : ",").append(String.format(
                        "{\"location\":{\"point\":{\"x\":%d,\"y\":%d},\"width\":%d,\"height\":%d}}",
                        box[0], box[1], box[2], box[3]));
            }
            reply(exchange, 200, "{\"data\":[{\"result\":[" + result + "]}]}");
        }
    }

    private static BufferedImage readImage(String body) {
        Matcher matcher = FIRST_IMAGE.matcher(body);
        if (!matcher.find()) {
            return null;
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(matcher.group(1).replace("\\/", "/"));
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    /** Boxes {x, y, width, height} of the regions that differ from the border colour. */
    static List<int[]> findObjects(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] background = borderColour(image);
        boolean[] object = new boolean[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                int distance = Math.abs((rgb >> 16 & 0xff) - background[0]) + Math.abs((rgb >> 8 & 0xff) - background[1])
                        + Math.abs((rgb & 0xff) - background[2]);
                object[y * width + x] = distance > COLOUR_DISTANCE;
            }
        }
        int minArea = Math.max(4, (int) (width * height * SPECK_SHARE));
        List<int[]> boxes = new ArrayList<>();
        boolean[] seen = new boolean[width * height];
        int[] queue = new int[width * height];
        for (int start = 0; start < object.length; start++) {
            if (!object[start] || seen[start]) {
                continue;
            }
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            seen[start] = true;
            int minX = width, minY = height, maxX = -1, maxY = -1;
            while (head < tail) {
                int at = queue[head++];
                int x = at % width;
                int y = at / width;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                int[] neighbours = {x > 0 ? at - 1 : -1, x < width - 1 ? at + 1 : -1, y > 0 ? at - width : -1, y < height - 1 ? at + width : -1};
                for (int next : neighbours) {
                    if (next >= 0 && object[next] && !seen[next]) {
                        seen[next] = true;
                        queue[tail++] = next;
                    }
                }
            }
            if (tail >= minArea) {
                boxes.add(new int[]{minX, minY, maxX - minX + 1, maxY - minY + 1});
            }
        }
        return boxes;
    }

    /** The mean colour of the picture's outermost pixels, as {red, green, blue}. */
    private static int[] borderColour(BufferedImage image) {
        long[] sum = new long[3];
        int count = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (x == 0 || y == 0 || x == image.getWidth() - 1 || y == image.getHeight() - 1) {
                    int rgb = image.getRGB(x, y);
                    sum[0] += rgb >> 16 & 0xff;
                    sum[1] += rgb >> 8 & 0xff;
                    sum[2] += rgb & 0xff;
                    count++;
                }
            }
        }
        return new int[]{(int) (sum[0] / count), (int) (sum[1] / count), (int) (sum[2] / count)};
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
